/*
 * A stand-in for the app's ad server, which cannot be had: a small HTTP server (JDK only) on
 * 127.0.0.3 that answers the requests of the ad SDK (unnamed.AdRequest, AdReportTask, the image
 * downloads of AdNetworkManager, the click tracking of the ad browser).
 *
 * The SDK asks http://ads.example/ad/Adv/api.php; runs and tests point that host at 127.0.0.3
 * with -Djdk.net.hosts.file=stubs/contentserver/hosts, so this server listens there on port 80,
 * the port the URL implies, beside the content and push stand-ins. Answers depend on the path, not on the host name:
 *
 *   GET /ad/Adv/api.php?a=getallads&...   the ads: the text of the replies file (default
 *        stubs/adserver/ads.json), sent as read (the SDK gives its ad replies no encoding): the
 *        splash ad (STARTLOADING), the loading ads (LOADING) and the third-party rows (ADCHINA,
 *        ADTOUCH) in the JSON shape AdClient parses, with image URLs this server serves
 *   GET /ad/img/{name}                    an image file of this directory (image/png); names that
 *        start with "slow" are sent only after SLOW_SECONDS, like an ad server that is too slow
 *   GET /ad/stat.php?a=adexposure&...     the exposure report (the STATISTURL of the replies): {}
 *   GET /ad/track?...                     click and view tracking: {}
 *
 * Every request is logged, so a test can see what the app sent (requests()).
 *
 * Run it standalone:  java adserver.AdServer [port [repliesPath]]   (defaults 80 and
 * stubs/adserver/ads.json). Tests call AdServer.start() / stop() in-process, and answer(...) to
 * change the getallads reply.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class AdServer implements HttpHandler {

	public static final int PORT = 80;
	static final String HOST = "127.0.0.3";
	public static final String DIR = "stubs/adserver";
	public static final String REPLIES = DIR + "/ads.json";
	public static final int SLOW_SECONDS = 3;

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static HttpServer http;
	private static ExecutorService workers;
	private static String reply;
	private static String imageDir;
	private static final List<String> requests = new ArrayList<String>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		String replies = args.length > 1 ? args[1] : REPLIES;
		start(port, replies);
		System.out.println("ad server stand-in: http on " + HOST + ":" + port + ", replies " + replies);
	}

	/** Starts on port 80 with the default replies (paths relative to the project). */
	public static void start() throws IOException {
		start(PORT, REPLIES);
	}

	/** Starts the server unless it runs already; images are served from the replies file's directory. */
	public static synchronized void start(int port, String repliesPath) throws IOException {
		if (http != null) {
			return;
		}
		File replies = new File(repliesPath);
		reply = new String(Files.readAllBytes(replies.toPath()), UTF8);
		imageDir = replies.getAbsoluteFile().getParent();
		synchronized (requests) {
			requests.clear();
		}
		workers = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "ad-server");
				t.setDaemon(true);
				return t;
			}
		});
		http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
		http.createContext("/", new AdServer());
		http.setExecutor(workers);
		http.start();
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
		if (workers != null) {
			workers.shutdownNow();
			workers = null;
		}
	}

	/** From now on getallads is answered with body (as given; "" answers with an empty body). */
	public static synchronized void answer(String body) {
		reply = body;
	}

	/** The requests so far, as "path?query", oldest first. */
	public static List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			synchronized (requests) {
				requests.add(query == null ? path : path + "?" + query);
			}
			if (path.equals("/ad/Adv/api.php") && query != null && query.matches("(.*&)?a=getallads(&.*)?")) {
				String body;
				synchronized (AdServer.class) {
					body = reply;
				}
				send(exchange, 200, "application/json; charset=UTF-8", body.getBytes(UTF8));
			} else if (path.startsWith("/ad/img/")) {
				String name = path.substring("/ad/img/".length());
				File file = new File(imageDir, name);
				if (name.contains("/") || !name.endsWith(".png") || !file.isFile()) {
					send(exchange, 404, "text/plain", new byte[0]);
					return;
				}
				if (name.startsWith("slow")) {
					Thread.sleep(SLOW_SECONDS * 1000L);
				}
				send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
			} else if (path.equals("/ad/stat.php") || path.equals("/ad/track")) {
				send(exchange, 200, "application/json; charset=UTF-8", "{}".getBytes(UTF8));
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
		} catch (InterruptedException e) {
			// stopped while holding a slow image
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
