package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's feedback server (www.feedback.example, port 80):
 * POST /service/feedback.aspx?aid=6&code=FLPhone with form fields concat (e-mail) and cont
 * (message). It keeps each form it received and answers 200; anything else is 400.
 */
public class FeedbackServer implements HttpHandler {
	private static FeedbackServer instance;
	/** The forms received, query parameters and form fields together. */
	public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public static synchronized FeedbackServer start() {
		if (instance == null) {
			instance = new FeedbackServer();
			Http.on(80).createContext("/service/feedback.aspx", instance);
		}
		instance.received.clear();
		return instance;
	}

	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> form = Http.query(ex.getRequestURI().getRawQuery());
		form.putAll(Http.query(new String(Http.read(ex.getRequestBody()), "ISO-8859-1")));
		boolean ok = "POST".equals(ex.getRequestMethod()) && form.containsKey("cont") && form.containsKey("concat");
		if (ok) received.add(form);
		Http.reply(ex, ok ? 200 : 400, "text/plain", "OK".getBytes("UTF-8"));
	}
}
