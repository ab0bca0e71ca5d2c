package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's statistics servers (int.nornenix.example, stats.vendor.example,
 * stats.example: GET /sj/userstatrequest.ashx?imei=&version=&unionid=&os=&model=&type=) and
 * its bookmark click report (int.vendor.example: GET /sj/urlrepquest.ashx?uid=&pid=), port 80.
 * It keeps the parameters of each request and answers 200.
 */
public class StatsServer implements HttpHandler {
	private static StatsServer instance;
	public final List<Map<String, String>> pings = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<Map<String, String>> clicks = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public static synchronized StatsServer start() {
		if (instance == null) {
			instance = new StatsServer();
			Http.on(80).createContext("/sj/userstatrequest.ashx", instance);
			Http.on(80).createContext("/sj/urlrepquest.ashx", instance);
		}
		instance.pings.clear();
		instance.clicks.clear();
		return instance;
	}

	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> query = Http.query(ex.getRequestURI().getRawQuery());
		query.put("host", ex.getRequestHeaders().getFirst("Host"));
		(ex.getRequestURI().getPath().endsWith("urlrepquest.ashx") ? clicks : pings).add(query);
		Http.reply(ex, 200, "text/plain", "OK".getBytes("UTF-8"));
	}
}
