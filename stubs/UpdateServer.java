package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the maker's update server (update.example, www.appvendor.example,
 * www.updates.example, update.vendor.example on port 80). It publishes the release kept in a
 * folder: "version" (e.g. 2.0.1), "notes.txt" (release notes) and "release.apk" (the package).
 * With no version file it answers 404, as a server without a release would.
 */
public class UpdateServer implements HttpHandler {
	private static UpdateServer instance;
	private File release;
	/** Paths with queries of the requests received, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public static synchronized UpdateServer start(File releaseDir) {
		if (instance == null) {
			instance = new UpdateServer();
			Http.on(80).createContext("/service/SJUpdate.aspx", instance);
			Http.on(80).createContext("/service/SJUpdateDiscription.aspx", instance);
			Http.on(80).createContext("/download/", instance);
		}
		instance.release = releaseDir;
		instance.requests.clear();
		return instance;
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		requests.add(ex.getRequestURI().toString());
		File version = new File(release, "version");
		if (!version.exists()) {
			Http.reply(ex, 404, "text/plain", new byte[0]);
		} else if (path.endsWith("SJUpdate.aspx")) {
			String host = ex.getRequestHeaders().getFirst("Host");
			String body = "Version:" + text(version) + "\r\nUrl:http://" + host + "/download/release.apk";
			Http.reply(ex, 200, "text/plain; charset=utf-8", body.getBytes("UTF-8"));
		} else if (path.endsWith("SJUpdateDiscription.aspx")) {
			Http.reply(ex, 200, "text/plain; charset=utf-8", text(new File(release, "notes.txt")).getBytes("UTF-8"));
		} else {
			File file = new File(release, path.substring("/download/".length()));
			if (file.isFile()) Http.reply(ex, 200, "application/vnd.android.package-archive", bytes(file));
			else Http.reply(ex, 404, "text/plain", new byte[0]);
		}
	}

	private static String text(File f) throws IOException {
		return f.exists() ? new String(bytes(f), "UTF-8").trim() : "";
	}

	private static byte[] bytes(File f) throws IOException {
		FileInputStream in = new FileInputStream(f);
		try {
			return Http.read(in);
		} finally {
			in.close();
		}
	}
}
