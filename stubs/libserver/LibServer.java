/*
 * A stand-in for the server of the native player's libraries, which cannot be had: a small HTTPS
 * server (JDK only) that serves, under the names unnamed.NativeLibLoader asks for, placeholder
 * files in place of the two libraries (they are no libraries: DPlayer never loads them here).
 *
 * The app asks https://libs.example/native_player/lib/{abi}/{name}; runs and tests point that host
 * at 127.0.0.5 with -Djdk.net.hosts.file=stubs/contentserver/hosts, so this server listens there
 * on port 443, the port the URL implies, beside the other stand-ins, with the content-server
 * stand-in's key (ContentServer.KEY_NAMES has libs.example). It answers
 *
 *   HEAD /native_player/lib/{abi}/libffmpeg_{abi}.so     200 with the Content-Length of the file
 *   GET  the same (or libPlayer_jni_{abi}.so)             the file; "Range: bytes=N-" gives 206
 *                                                         with the rest
 *
 * and 404 for anything else. Each file is SIZE bytes (body(name)), sent CHUNK bytes at a time with
 * PAUSE_MS between, so that a download shows its progress and can be cancelled half-way.
 *
 * Run it standalone:  java libserver.LibServer [port]   (default 443). Tests call LibServer.start()
 * / stop() in-process.
 */
package libserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import contentserver.ContentServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LibServer implements HttpHandler {

	public static final int PORT = 443;
	static final String HOST = "127.0.0.5";
	public static final int SIZE = 96 * 1024;
	static final int CHUNK = 4096;
	static final int PAUSE_MS = 20;

	private static final Pattern PATH = Pattern.compile("/native_player/lib/([^/]+)/((libffmpeg|libPlayer_jni)_\\1\\.so)");

	private static HttpsServer http;
	private static ExecutorService workers;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		start(port);
		System.out.println("native-library server stand-in: https on " + HOST + ":" + port);
	}

	public static void start() throws IOException {
		start(PORT);
	}

	public static synchronized void start(int port) throws IOException {
		if (http != null) {
			return;
		}
		workers = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "lib-server");
				t.setDaemon(true);
				return t;
			}
		});
		http = HttpsServer.create(new InetSocketAddress(HOST, port), 0);
		http.setHttpsConfigurator(new HttpsConfigurator(ContentServer.sslContext(ContentServer.KEY_DIR)));
		http.createContext("/", new LibServer());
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

	/** The placeholder served under name: a line naming it, then a byte pattern up to SIZE. */
	public static byte[] body(String name) {
		byte[] body = new byte[SIZE];
		byte[] head = ("placeholder for " + name + " (native-library server stand-in)\n").getBytes(Charset.forName("US-ASCII"));
		for (int i = 0; i < SIZE; i++) {
			body[i] = i < head.length ? head[i] : (byte) (i * 31 + name.length());
		}
		return body;
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			Matcher matcher = PATH.matcher(exchange.getRequestURI().getPath());
			if (!matcher.matches()) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = body(matcher.group(2));
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			if (exchange.getRequestMethod().equals("HEAD")) {
				exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
				exchange.sendResponseHeaders(200, -1);
				return;
			}
			int from = 0;
			String range = exchange.getRequestHeaders().getFirst("Range");
			if (range != null && range.matches("bytes=\\d+-")) {
				from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), body.length);
				exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
			}
			exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
			OutputStream out = exchange.getResponseBody();
			for (int i = from; i < body.length; i += CHUNK) {
				out.write(body, i, Math.min(CHUNK, body.length - i));
				out.flush();
				Thread.sleep(PAUSE_MS);
			}
			out.close();
		} catch (InterruptedException e) {
			// stopped while sending
		} catch (IOException e) {
			// the client went away (a cancelled download)
		} finally {
			exchange.close();
		}
	}
}
