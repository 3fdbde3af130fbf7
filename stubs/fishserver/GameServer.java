// Stand-in for the game's servers (not rebuilt), on this machine only: the update and notice server
// (update.example:9800) and the stats server (stats.example:60000). stubs/hosts maps both names here.
package fishserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
	private static final String BASE = "http://update.example:9800/fish/";

	private final HttpServer update;
	private final HttpServer stats;
	/** Each "order" form value that notify.php was sent. */
	public final List<String> orders = new CopyOnWriteArrayList<String>();

	/**
	 * Serves the channel's newest versionCode with its APK file, and the notice (its URL and its
	 * statu, "ok" to show it).
	 */
	public GameServer(final String channel, final int newestVersion, final Path apk, final String news,
			final String statu) throws IOException {
		update = HttpServer.create(new InetSocketAddress("127.0.0.1", 9800), 0);
		stats = HttpServer.create(new InetSocketAddress("127.0.0.1", 60000), 0);
		update.createContext("/fish/checkversion.php", exchange -> {
			boolean known = channel.equals(form(exchange).get("Channal_Id"));
			reply(exchange, (known ? BASE + "version.xml" : "channelid_error").getBytes("UTF-8"));
		});
		update.createContext("/fish/showNews.php", exchange -> {
			boolean known = channel.equals(form(exchange).get("Channal_Id"));
			reply(exchange, (known ? BASE + "news.xml" : "channelid_error").getBytes("UTF-8"));
		});
		update.createContext("/fish/version.xml", exchange -> reply(exchange,
				("<root apk=\"" + BASE + "game.apk\" ver=\"" + newestVersion + "\"/>").getBytes("UTF-8")));
		update.createContext("/fish/news.xml", exchange -> reply(exchange,
				("<root news=\"" + news + "\" statu=\"" + statu + "\"/>").getBytes("UTF-8")));
		update.createContext("/fish/game.apk", exchange -> reply(exchange, Files.readAllBytes(apk)));
		stats.createContext("/fish_tongji/notify.php", exchange -> {
			orders.add(form(exchange).get("order"));
			reply(exchange, "success".getBytes("UTF-8"));
		});
		update.start();
		stats.start();
	}

	public void stop() {
		update.stop(0);
		stats.stop(0);
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
