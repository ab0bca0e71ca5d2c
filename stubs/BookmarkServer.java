package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's bookmark catalogue server (apps.example:8080).
 * GET /app/getAppVersion.action answers the catalogue's version as text;
 * GET /app/getApps.action?ids=a,b answers, as a gb2312 JSON array, the changes against the ids
 * that the phone holds: {"del":true,"id":…} for a held id that the catalogue lacks, the whole
 * entry for a catalogue id that the phone lacks; GET /icon/ID.png serves an entry's icon.
 * With {@link #failing} set, the changes request answers 500.
 */
public class BookmarkServer implements HttpHandler {
	private static BookmarkServer instance;
	public volatile String version = "1";
	public volatile boolean failing;
	/** Catalogue entries by id: appId, appName, appUrl, parId, sortId. */
	public final Map<String, String[]> entries = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
	public final Map<String, byte[]> icons = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public static synchronized BookmarkServer start() {
		if (instance == null) {
			instance = new BookmarkServer();
			Http.on(8080).createContext("/", instance);
		}
		instance.version = "1";
		instance.failing = false;
		instance.entries.clear();
		instance.icons.clear();
		instance.requests.clear();
		return instance;
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		requests.add(ex.getRequestURI().toString());
		if (path.equals("/app/getAppVersion.action")) {
			Http.reply(ex, 200, "text/plain", version.getBytes("UTF-8"));
		} else if (path.equals("/app/getApps.action") && !failing) {
			String ids = Http.query(ex.getRequestURI().getRawQuery()).get("ids");
			List<String> held = ids == null || ids.length() == 0 ? new ArrayList<String>() : Arrays.asList(ids.split(","));
			StringBuilder json = new StringBuilder("[");
			for (String id : held) {
				if (!entries.containsKey(id)) json.append(json.length() > 1 ? "," : "").append("{\"del\":true,\"id\":\"").append(id).append("\"}");
			}
			synchronized (entries) {
				for (Map.Entry<String, String[]> e : entries.entrySet()) {
					if (held.contains(e.getKey())) continue;
					String[] v = e.getValue();
					json.append(json.length() > 1 ? "," : "").append("{\"del\":false,\"id\":\"").append(e.getKey())
							.append("\",\"appId\":\"").append(v[0]).append("\",\"appName\":\"").append(v[1])
							.append("\",\"appUrl\":\"").append(v[2]).append("\",\"parId\":\"").append(v[3])
							.append("\",\"sortId\":").append(v[4]).append(",\"iconUrl\":\"http://apps.example:8080/icon/")
							.append(e.getKey()).append(".png\"}");
				}
			}
			Http.reply(ex, 200, "text/plain; charset=gb2312", json.append("]").toString().getBytes("GB2312"));
		} else if (path.startsWith("/icon/") && icons.containsKey(path.substring(6, path.length() - 4))) {
			Http.reply(ex, 200, "image/png", icons.get(path.substring(6, path.length() - 4)));
		} else {
			Http.reply(ex, path.equals("/app/getApps.action") ? 500 : 404, "text/plain", new byte[0]);
		}
	}
}
