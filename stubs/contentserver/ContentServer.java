/*
 * A stand-in for the app's content server, which cannot be had: a small HTTP/HTTPS server (JDK
 * only) on 127.0.0.1 that answers the requests the app's code makes, in the shapes its parsers
 * read, computed from each request and from the catalogue file stubs/contentserver/catalogue.txt.
 *
 * The app names host names (api.tvstream.example, udp.videoapp.example, passport.media.example,
 * ...); runs and tests point them at 127.0.0.1 with -Djdk.net.hosts.file=stubs/contentserver/hosts,
 * so this server listens on the ports their URLs imply: 80 for http, 443 for https. Answers
 * depend on the path, not on the host name:
 *
 *   GET  /dns/getapi?apiurl=U                   DNS-style remap of an API address
 *   GET  /templates.json/recomm/lanmu           the column tabs
 *   GET  /templates.json/recomm/{list}          the videos/channels of a list
 *   GET  /channels/{id}/epgs?startdate=D        a channel's programmes per day (or Startdate_In[]=D...)
 *   GET  /currentepgs/?vids[]=N...              the programme on air and the next, per channel
 *   GET  /versions/{version}a/upgrade           the upgrade check
 *   GET  /download/app-{version}.apk            the release's package the upgrade answer names
 *   GET  /channels                              the channel list
 *   GET  /channels/{id}/links                   play addresses
 *   GET  /channels.json/{id}/links, /programmes.json/{id}/links   signed play addresses
 *   GET  /videolink/{id}                        one play address
 *   GET  /publish/{publishId}/8/cn/{AllLiveList,cplist,conf}.xml  the XML lists
 *   GET  /logo/{id}.png, /picture/{id}.jpg, /tab/{id}.png, /tab/{id}-wide.jpg  the images the lists
 *        name (a small PNG, one colour a picture)
 *   GET  /track/{videoIdentifying}?fri=N        the live track service: the channel's picture and
 *        its image list in one packet (PNG, list JSON, "#", 8-digit length of JSON and trailer)
 *   POST .../api.php  {"a":action,"p":[...]}    the JSON actions (getTestUrl, getVideoUrl,
 *        getVideoTickets, getVideoPrice, getCurrentEpg, getVideoWeiboInfo, getAllUrls,
 *        userInfo, addPost, cutVideo)
 *
 * Run it standalone:  java contentserver.ContentServer [httpPort [cataloguePath [httpsPort [keyDir]]]]
 * (defaults 80, stubs/contentserver/catalogue.txt, 443, target/contentserver; httpsPort 0 = no
 * https). Tests call ContentServer.start() and ContentServer.stop() in-process. The https key
 * (keyDir/server.p12) and the trust store clients use (keyDir/trust.p12, password "changeit") are
 * made by keytool in the Maven build, or by start() when they are missing; keyDir/server.pem is the
 * certificate in PEM form (for curl --cacert).
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ContentServer implements HttpHandler {

	public static final int HTTP_PORT = 80;
	public static final int HTTPS_PORT = 443;
	public static final String CATALOGUE = "stubs/contentserver/catalogue.txt";
	public static final String KEY_DIR = "target/contentserver";
	/** Password of keyDir/server.p12 and keyDir/trust.p12. */
	public static final String KEY_PASSWORD = "changeit";
	/** The https host names the key is made for (the same list as the pom's keytool call). */
	public static final String KEY_NAMES = "dns:udp.videoapp.example,dns:api.videoapp.example,"
			+ "dns:passport.media.example,dns:api.media.example,dns:libs.example,dns:localhost,ip:127.0.0.1";

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[] DATE_FORMATS = { "yyyy-MM-dd", "yyyyMMdd", "yyyy/MM/dd", "yyyy.MM.dd" };

	private static HttpServer http;
	private static HttpsServer https;
	private static ExecutorService workers;
	private static boolean verbose;
	/** The server running now. */
	private static ContentServer current;

	private final Catalogue catalogue;
	/** Posts received through addPost, in arrival order. */
	private final List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();

	private ContentServer(Catalogue catalogue) {
		this.catalogue = catalogue;
	}

	public static void main(String[] args) throws IOException {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : HTTP_PORT;
		String cataloguePath = args.length > 1 ? args[1] : CATALOGUE;
		int httpsPort = args.length > 2 ? Integer.parseInt(args[2]) : HTTPS_PORT;
		String keyDir = args.length > 3 ? args[3] : KEY_DIR;
		verbose = true;
		start(httpPort, cataloguePath, httpsPort, keyDir);
		System.out.println("content server stand-in: http on 127.0.0.1:" + httpPort
				+ (httpsPort > 0 ? ", https on 127.0.0.1:" + httpsPort : "") + ", catalogue " + cataloguePath);
	}

	/** Starts on ports 80 and 443 with the default catalogue and keys (paths relative to the project). */
	public static void start() throws IOException {
		start(HTTP_PORT, CATALOGUE, HTTPS_PORT, KEY_DIR);
	}

	/** Starts the server unless it runs already. httpsPort 0 starts no https side. */
	public static synchronized void start(int httpPort, String cataloguePath, int httpsPort, String keyDir)
			throws IOException {
		if (http != null) {
			return;
		}
		ContentServer handler = new ContentServer(Catalogue.load(cataloguePath));
		current = handler;
		workers = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "content-server");
				t.setDaemon(true);
				return t;
			}
		});
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
			http.createContext("/", handler);
			http.setExecutor(workers);
			if (httpsPort > 0) {
				https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyDir)));
				https.createContext("/", handler);
				https.setExecutor(workers);
			}
		} catch (IOException e) {
			stop();
			throw e;
		}
		http.start();
		if (https != null) {
			https.start();
		}
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
		if (https != null) {
			https.stop(0);
			https = null;
		}
		if (workers != null) {
			workers.shutdownNow();
			workers = null;
		}
	}

	/** The params of each addPost the running server received, in arrival order. */
	public static List<List<?>> posts() {
		List<List<?>> params = new ArrayList<List<?>>();
		if (current != null) {
			synchronized (current.posts) {
				for (Map<String, Object> post : current.posts) {
					params.add((List<?>) post.get("p"));
				}
			}
		}
		return params;
	}

	/** The server's TLS context, from keyDir/server.p12; makes the key and trust store first when missing. */
	public static SSLContext sslContext(String keyDir) throws IOException {
		File keyFile = new File(keyDir, "server.p12");
		if (!keyFile.exists()) {
			makeKeys(keyDir);
		}
		char[] password = KEY_PASSWORD.toCharArray();
		try {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(keyFile);
			try {
				keys.load(in, password);
			} finally {
				in.close();
			}
			SSLContext context = tlsContext();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException("cannot read " + keyFile + ": " + e, e);
		}
	}

	/**
	 * A TLS context of Conscrypt where it is on the class path, else of the JDK. Robolectric puts
	 * Conscrypt first among the security providers, and in such a JVM the JDK's own TLS engine
	 * fails to initialise (its EC groups are then looked up in Conscrypt).
	 */
	private static SSLContext tlsContext() throws GeneralSecurityException {
		try {
			Provider conscrypt = (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
			return SSLContext.getInstance("TLS", conscrypt);
		} catch (ReflectiveOperationException e) {
			return SSLContext.getInstance("TLS");
		} catch (LinkageError e) {
			return SSLContext.getInstance("TLS");
		}
	}

	/** Makes keyDir/server.p12 (self-signed, for KEY_NAMES) and keyDir/trust.p12 (its certificate) with keytool. */
	private static void makeKeys(String keyDir) throws IOException {
		new File(keyDir).mkdirs();
		String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		String server = new File(keyDir, "server.p12").getPath();
		String cert = new File(keyDir, "server.pem").getPath();
		String trust = new File(keyDir, "trust.p12").getPath();
		new File(trust).delete();
		run(keytool, "-genkeypair", "-keystore", server, "-storetype", "PKCS12", "-storepass", KEY_PASSWORD,
				"-alias", "contentserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=contentserver", "-ext", "SAN=" + KEY_NAMES);
		run(keytool, "-exportcert", "-rfc", "-keystore", server, "-storetype", "PKCS12", "-storepass", KEY_PASSWORD,
				"-alias", "contentserver", "-file", cert);
		run(keytool, "-importcert", "-noprompt", "-keystore", trust, "-storetype", "PKCS12", "-storepass",
				KEY_PASSWORD, "-alias", "contentserver", "-file", cert);
	}

	private static void run(String... command) throws IOException {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(readAll(p.getInputStream()), UTF8);
		try {
			if (p.waitFor() != 0) {
				throw new IOException(Arrays.toString(command) + " failed: " + out);
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	// ---------------------------------------------------------------- requests

	/** One answer: status, content type, body. */
	private static final class Answer {
		final int status;
		final String type;
		final String body;
		/** A binary body (an image); null for a text one. */
		final byte[] data;

		Answer(int status, String type, String body) {
			this.status = status;
			this.type = type;
			this.body = body;
			this.data = null;
		}

		Answer(String type, byte[] data) {
			this.status = 200;
			this.type = type;
			this.body = "";
			this.data = data;
		}
	}

	private static Answer json(int status, Object value) {
		return new Answer(status, "application/json; charset=utf-8", Json.write(value));
	}

	private static Answer json(Object value) {
		return json(200, value);
	}

	private static Answer xml(String body) {
		return new Answer(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body);
	}

	private static Answer error(int status, String message) {
		return json(status, Json.obj("CODE", "ERROR", "MSG", message));
	}

	public void handle(HttpExchange exchange) throws IOException {
		Answer answer;
		try {
			String query = exchange.getRequestURI().getRawQuery();
			byte[] body = readAll(exchange.getRequestBody());
			answer = route(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
					parseQuery(query), new String(body, UTF8));
		} catch (RuntimeException e) {
			answer = error(500, String.valueOf(e));
		}
		if (verbose) {
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
					+ exchange.getRequestURI() + " -> " + answer.status);
		}
		byte[] bytes = answer.data != null ? answer.data : answer.body.getBytes(UTF8);
		exchange.getResponseHeaders().set("Content-Type", answer.type);
		exchange.sendResponseHeaders(answer.status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private Answer route(String method, String path, Map<String, List<String>> query, String body) {
		List<String> parts = new ArrayList<String>();
		for (String part : path.split("/")) {
			if (part.length() > 0) {
				parts.add(decode(part));
			}
		}
		int n = parts.size();
		if (path.endsWith("api.php")) {
			return action(body, query);
		}
		if (!method.equals("GET")) {
			return error(405, "method " + method + " not served on " + path);
		}
		if (path.equals("/dns/getapi")) {
			return getApi(first(query, "apiurl"));
		}
		if (n == 3 && parts.get(0).equals("templates.json") && parts.get(1).equals("recomm")) {
			return parts.get(2).equals("lanmu") ? tabs() : videos(parts.get(2));
		}
		if (n == 1 && parts.get(0).equals("channels")) {
			return channels();
		}
		if (n == 3 && parts.get(0).equals("channels") && parts.get(2).equals("epgs")) {
			List<String> days = new ArrayList<String>(values(query, "startdate"));
			days.addAll(values(query, "Startdate_In[]"));
			return epgs(parts.get(1), days);
		}
		if (n == 1 && parts.get(0).equals("currentepgs")) {
			return currentEpgs(values(query, "vids[]"));
		}
		if (n == 3 && parts.get(0).equals("versions") && parts.get(2).equals("upgrade")) {
			return upgrade(parts.get(1));
		}
		if (n == 3 && parts.get(2).equals("links") && (parts.get(0).equals("channels")
				|| parts.get(0).equals("channels.json") || parts.get(0).equals("programmes.json"))) {
			return links(parts.get(0), parts.get(1), first(query, "appKey"), first(query, "signedRequest"));
		}
		if (n == 2 && parts.get(0).equals("videolink")) {
			return videoLink(parts.get(1));
		}
		if (n == 5 && parts.get(0).equals("publish") && parts.get(3).equals("cn")) {
			return publishedList(parts.get(1), parts.get(4));
		}
		if (n == 2 && parts.get(0).equals("download")) {
			return download(parts.get(1));
		}
		if (n == 2 && (parts.get(0).equals("logo") || parts.get(0).equals("picture") || parts.get(0).equals("tab"))) {
			return image(parts.get(0), parts.get(1));
		}
		if (n == 2 && parts.get(0).equals("track")) {
			return track(parts.get(1));
		}
		return error(404, "no such path " + path);
	}

	// ---------------------------------------------------------------- GET answers

	/** {"ret":"ok","newapi":U'} for a remapped address, newapi "" (keep it) for any other. */
	private Answer getApi(String apiUrl) {
		if (apiUrl == null || apiUrl.length() == 0) {
			return json(400, Json.obj("ret", "fail", "msg", "no apiurl"));
		}
		String newApi = catalogue.remaps.get(apiUrl);
		return json(Json.obj("ret", "ok", "apiurl", apiUrl, "newapi", newApi == null ? "" : newApi));
	}

	private Answer tabs() {
		List<Object> rows = new ArrayList<Object>();
		String timestamp = String.valueOf(catalogue.today().atStartOfDay(catalogue.zone).toEpochSecond());
		for (Catalogue.Tab tab : catalogue.tabs) {
			String image = "http://" + catalogue.imageHost + "/tab/" + tab.id + ".png";
			rows.add(Json.obj("tabId", tab.id, "tabName", tab.name, "tabDesc", tab.description,
					"image", image, "timestamp", timestamp, "tabletType", tab.tabletType, "type", tab.type,
					"api", "/templates.json/recomm/" + tab.list,
					"contentPictrues", "http://" + catalogue.imageHost + "/tab/" + tab.id + "-wide.jpg"));
		}
		return json(Json.obj("total", rows.size(), "rows", rows));
	}

	/** The id the lists give an item (videoIdentifying), which the track service is asked by. */
	private static String identifying(Catalogue.Item item) {
		return (item.onDemand ? "vod-" : "live-") + item.id;
	}

	private Map<String, Object> videoRow(Catalogue.Item item) {
		long created = catalogue.today().minusDays(item.publishedDaysAgo).atStartOfDay(catalogue.zone).toEpochSecond();
		return Json.obj("videoId", item.id, "videoName", item.name, "image", catalogue.imageUrl(item),
				"playType", item.playType, "createTime", created,
				"videoIdentifying", identifying(item),
				"contentPictrues", catalogue.pictureUrl(item), "shareUrl", catalogue.shareUrl(item),
				"cpId", item.cpId, "cpName", item.cpName);
	}

	private Answer videos(String list) {
		if (!catalogue.isList(list)) {
			return error(404, "no list " + list);
		}
		List<Object> rows = new ArrayList<Object>();
		for (Catalogue.Item item : catalogue.itemsInList(list)) {
			rows.add(videoRow(item));
		}
		return json(Json.obj("total", rows.size(), "rows", rows));
	}

	/** The live channels (the channel list of api.media.example). */
	private Answer channels() {
		List<Object> rows = new ArrayList<Object>();
		for (Catalogue.Item item : catalogue.items.values()) {
			if (!item.onDemand) {
				rows.add(videoRow(item));
			}
		}
		return json(Json.obj("total", rows.size(), "rows", rows));
	}

	private Map<String, Object> programmeRow(Catalogue.Programme p) {
		return Json.obj("epgId", p.epgId, "epgName", p.name, "startTime", p.start, "endTime", p.end,
				"videoId", p.channelId, "showId", p.showId);
	}

	/** rows: each asked day (as written in the request) to its programmes; no day asked means today. */
	private Answer epgs(String id, List<String> days) {
		Catalogue.Item item = catalogue.item(toInt(id, -1));
		if (item == null || item.onDemand) {
			return error(404, "no channel " + id);
		}
		if (days.isEmpty()) {
			days = Arrays.asList(catalogue.today().toString());
		}
		Map<String, Object> rows = new LinkedHashMap<String, Object>();
		for (String day : days) {
			LocalDate date = parseDate(day);
			if (date == null) {
				return error(400, "bad date " + day);
			}
			List<Object> list = new ArrayList<Object>();
			for (Catalogue.Programme p : catalogue.programmes(item.id, date)) {
				list.add(programmeRow(p));
			}
			rows.put(day, list);
		}
		return json(Json.obj("channelId", item.id, "rows", rows));
	}

	/** rows: each asked channel with a schedule to {"current":..., "next":...} at this moment. */
	private Answer currentEpgs(List<String> vids) {
		Map<String, Object> rows = new LinkedHashMap<String, Object>();
		long now = catalogue.nowSeconds();
		for (String vid : new LinkedHashSet<String>(vids)) {
			int id = toInt(vid, -1);
			if (!catalogue.hasSchedule(id)) {
				continue;
			}
			Catalogue.Programme[] onAir = catalogue.onAir(id, now);
			Map<String, Object> entry = new LinkedHashMap<String, Object>();
			if (onAir[0] != null) {
				entry.put("current", programmeRow(onAir[0]));
			}
			if (onAir[1] != null) {
				entry.put("next", programmeRow(onAir[1]));
			}
			rows.put(String.valueOf(id), entry);
		}
		return json(Json.obj("rows", rows));
	}

	/**
	 * The app asks with its version name and an "a" after it; an update is offered when it is older
	 * than the release, forced (isUpdate 1) when the release says so.
	 */
	private Answer upgrade(String asked) {
		String version = asked.endsWith("a") ? asked.substring(0, asked.length() - 1) : asked;
		if (version.length() == 0) {
			return error(404, "no version");
		}
		boolean older = Catalogue.compareVersions(version, catalogue.version) < 0;
		String apk = "http://api.tvstream.example/download/app-" + catalogue.version + ".apk";
		return json(Json.obj("id", catalogue.releaseId, "appId", catalogue.appId, "appVersion", catalogue.version,
				"description", catalogue.releaseNotes, "isUpdate", older ? catalogue.forceUpdate : 0, "createTime", catalogue.releaseDate,
				"appOs", "android",
				"updateMessage", older ? "Version " + catalogue.version + " is out (you have " + version + ")" : "",
				"appSource", older ? apk : ""));
	}

	/** The release's package (app-{version}.apk): a zip of its release notes, made from the catalogue. */
	private Answer download(String file) {
		if (!file.equals("app-" + catalogue.version + ".apk")) {
			return error(404, "no package " + file);
		}
		return new Answer("application/vnd.android.package-archive", apk());
	}

	/** The package's bytes: one entry, release.txt, with the release's id, version and notes. */
	private byte[] apk() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		try {
			ZipEntry entry = new ZipEntry("release.txt");
			entry.setTime(0L);
			zip.putNextEntry(entry);
			zip.write(("release " + catalogue.releaseId + "\nversion " + catalogue.version + " (" + catalogue.versionCode
					+ ")\n" + catalogue.releaseNotes + "\n").getBytes(UTF8));
			zip.closeEntry();
			zip.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/**
	 * Play addresses of one item. /channels/{id}/links gives them as the passport actions do;
	 * channels.json and programmes.json need an appKey (else 400, the bad request the app handles)
	 * and give TYPE 2 (signed) when a signedRequest came with the request, 1 otherwise.
	 */
	private Answer links(String kind, String id, String appKey, String signedRequest) {
		boolean jsonKind = !kind.equals("channels");
		if (jsonKind && (appKey == null || appKey.length() == 0 || appKey.equals("null"))) {
			return error(400, "appKey missing");
		}
		Catalogue.Item item = catalogue.item(toInt(id, -1));
		if (item == null) {
			return error(404, "no video " + id);
		}
		List<Object> urls = new ArrayList<Object>();
		for (int level = 1; level <= catalogue.levels(item); level++) {
			String url = catalogue.streamUrl(item, level);
			if (jsonKind) {
				if (signedRequest != null) {
					url += "?signedRequest=" + signedRequest;
				}
				urls.add(Json.obj("TITLE", catalogue.levelTitle(level), "URL", url, "URLLEVEL", level,
						"POSITION", level - 1, "TYPE", signedRequest != null ? 2 : 1));
			} else {
				urls.add(Json.obj("URLLEVEL", String.valueOf(level), "URL", url, "TITLE",
						catalogue.levelTitle(level), "POSITION", level - 1));
			}
		}
		Map<String, Object> data = jsonKind ? Json.obj("URLS", urls) : Json.obj("TIMEOUT", 0, "URLS", urls);
		return json(Json.obj("CODE", "SUCCESS", "DATA", data));
	}

	private Answer videoLink(String id) {
		Catalogue.Item item = catalogue.item(toInt(id, -1));
		if (item == null) {
			return json(404, Json.obj("location", "", "linkTitle", "", "MSG", "no video " + id));
		}
		return json(Json.obj("location", catalogue.streamUrl(item, 1), "linkTitle", item.name));
	}

	/** AllLiveList.xml (the live channels), cplist.xml (their providers), conf.xml (the release). */
	private Answer publishedList(String publishId, String file) {
		if (toInt(publishId, -1) < 0) {
			return error(404, "no publish id " + publishId);
		}
		StringBuilder sb = new StringBuilder();
		if (file.equals("AllLiveList.xml")) {
			sb.append("<livelist publish=\"").append(publishId).append("\">\n");
			for (Catalogue.Item item : catalogue.items.values()) {
				if (item.onDemand) {
					continue;
				}
				sb.append("  <channel id=\"").append(item.id).append("\" name=\"").append(attr(item.name))
						.append("\" type=\"").append(item.playType).append("\" price=\"").append(item.price)
						.append("\" cpid=\"").append(item.cpId).append("\" cpname=\"").append(attr(item.cpName))
						.append("\" image=\"").append(attr(catalogue.imageUrl(item)))
						.append("\" url=\"").append(attr(catalogue.streamUrl(item, 1))).append("\"/>\n");
			}
			sb.append("</livelist>\n");
		} else if (file.equals("cplist.xml")) {
			Map<Integer, List<Catalogue.Item>> providers = new LinkedHashMap<Integer, List<Catalogue.Item>>();
			for (Catalogue.Item item : catalogue.items.values()) {
				if (!providers.containsKey(item.cpId)) {
					providers.put(item.cpId, new ArrayList<Catalogue.Item>());
				}
				providers.get(item.cpId).add(item);
			}
			sb.append("<cplist publish=\"").append(publishId).append("\">\n");
			for (List<Catalogue.Item> items : providers.values()) {
				StringBuilder ids = new StringBuilder();
				for (Catalogue.Item item : items) {
					ids.append(ids.length() > 0 ? "," : "").append(item.id);
				}
				sb.append("  <cp id=\"").append(items.get(0).cpId).append("\" name=\"")
						.append(attr(items.get(0).cpName)).append("\" videos=\"").append(ids).append("\"/>\n");
			}
			sb.append("</cplist>\n");
		} else if (file.equals("conf.xml")) {
			String apk = "http://api.tvstream.example/download/app-" + catalogue.version + ".apk";
			sb.append("<conf softversion=\"").append(catalogue.versionCode).append("\" content=\"")
					.append(attr(catalogue.releaseNotes)).append("\" url=\"").append(attr(apk))
					.append("\" share_timespan=\"").append(catalogue.shareMinutes).append("\" force_update=\"")
					.append(catalogue.forceUpdate).append("\"/>\n");
		} else {
			return error(404, "no list " + file);
		}
		return xml(sb.toString());
	}

	/**
	 * The image a list names: a logo or picture of a catalogue item, or a tab's image; the number
	 * the file name starts with is the id. A 64x48 PNG of one colour, made from the path.
	 */
	private Answer image(String kind, String file) {
		int end = 0;
		while (end < file.length() && Character.isDigit(file.charAt(end))) {
			end++;
		}
		int id = toInt(file.substring(0, end), -1);
		boolean known = false;
		if (kind.equals("tab")) {
			for (Catalogue.Tab tab : catalogue.tabs) {
				known |= tab.id == id;
			}
		} else {
			known = catalogue.item(id) != null;
		}
		if (!known) {
			return error(404, "no image " + kind + "/" + file);
		}
		return new Answer("image/png", png(64, 48, (kind + "/" + file).hashCode() & 0xFFFFFF));
	}

	/**
	 * A track packet for a member id ("live-" or "vod-" and the item's id): the item's picture,
	 * the list text, then '#' and the length of the list text with that trailer in 8 digits. The
	 * receiver reads the last length bytes as text and the bytes before them as image.
	 */
	private Answer track(String memId) {
		for (Catalogue.Item item : catalogue.items.values()) {
			if (memId.equals(identifying(item))) {
				byte[] picture = image("picture", item.id + ".jpg").data;
				String list = Json.write(Json.obj("imageCount", 1, "imageLen", picture.length,
						"imageList", Arrays.asList(item.id)));
				byte[] text = (list + "#" + String.format("%08d", list.length() + 9)).getBytes(UTF8);
				byte[] packet = Arrays.copyOf(picture, picture.length + text.length);
				System.arraycopy(text, 0, packet, picture.length, text.length);
				return new Answer("application/octet-stream", packet);
			}
		}
		return error(404, "no track of " + memId);
	}

	/** A PNG of width x height pixels, all of colour rgb (0xRRGGBB). */
	static byte[] png(int width, int height, int rgb) {
		byte[] rows = new byte[height * (1 + 3 * width)];
		for (int y = 0, i = 0; y < height; y++) {
			rows[i++] = 0; // filter: none
			for (int x = 0; x < width; x++) {
				rows[i++] = (byte) (rgb >> 16);
				rows[i++] = (byte) (rgb >> 8);
				rows[i++] = (byte) rgb;
			}
		}
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		writeInt(header, width);
		writeInt(header, height);
		header.write(8); // bits a sample
		header.write(2); // RGB
		header.write(0);
		header.write(0);
		header.write(0);
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(zipped);
		try {
			deflater.write(rows);
			deflater.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x89);
		out.write('P');
		out.write('N');
		out.write('G');
		out.write('\r');
		out.write('\n');
		out.write(0x1A);
		out.write('\n');
		pngChunk(out, "IHDR", header.toByteArray());
		pngChunk(out, "IDAT", zipped.toByteArray());
		pngChunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] name = type.getBytes(Charset.forName("US-ASCII"));
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		writeInt(out, data.length);
		out.write(name, 0, name.length);
		out.write(data, 0, data.length);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	// ---------------------------------------------------------------- api.php actions

	/**
	 * A JSON action {"a":name,"p":[params]} (and "m" for getAllUrls of AppInterface). The JSON is
	 * the raw body, or any form field (of the body or the query) whose value is a JSON object.
	 * The params are read by position, in the order the app's callers put them.
	 */
	private Answer action(String body, Map<String, List<String>> query) {
		Map<?, ?> request = findRequest(body.trim());
		if (request == null && body.indexOf('=') >= 0) {
			request = findRequest(parseQuery(body.trim()));
		}
		if (request == null) {
			request = findRequest(query);
		}
		if (request == null) {
			return error(400, "no JSON request {\"a\":...,\"p\":[...]}");
		}
		String a = String.valueOf(request.get("a"));
		Object pValue = request.get("p");
		List<?> p = pValue instanceof List ? (List<?>) pValue : new ArrayList<Object>();
		if (a.equals("getTestUrl")) {
			// p: appId, channelId, session, deviceId
			return playUrls(intAt(p, 1), 0, null, "preview=" + catalogue.previewSeconds);
		}
		if (a.equals("getVideoUrl")) {
			// p: appId, 0, channelType, channelId, session, signExpiry, sign, deviceId
			return playUrls(intAt(p, 3), longAt(p, 5), stringAt(p, 6), null);
		}
		if (a.equals("getVideoTickets")) {
			// p: appId, channelId, cpId, type, session
			Catalogue.Item item = catalogue.item(intAt(p, 1));
			if (item == null) {
				return error(200, "no channel " + p);
			}
			long expires = catalogue.nowSeconds() + catalogue.ticketSeconds;
			List<Object> data = new ArrayList<Object>();
			data.add(Json.obj("SIGN", catalogue.sign(item.id, expires), "DURATION", expires));
			return json(Json.obj("CODE", "SUCCESS", "DATA", data));
		}
		if (a.equals("getVideoPrice")) {
			// p: appId, channelId, userType
			Catalogue.Item item = catalogue.item(intAt(p, 1));
			if (item == null) {
				return error(200, "no channel " + p);
			}
			long expires = catalogue.nowSeconds() + catalogue.ticketSeconds;
			return json(Json.obj("CODE", "SUCCESS", "DATA",
					Json.obj("PRICE", item.price, "SIGN", catalogue.sign(item.id, expires), "DURATION", expires)));
		}
		if (a.equals("getCurrentEpg")) {
			// p: userType, 1 (current only) or 2 (current and next)
			return currentEpg(intAt(p, 1) == 2);
		}
		if (a.equals("getVideoWeiboInfo")) {
			// p: shareId, channelId
			return shareInfo(p);
		}
		if (a.equals("getAllUrls")) {
			// p: loginState, userType; with "m":"AppInterface": loginState, appKey, userType
			return allUrls(intAt(p, 0) != 0);
		}
		if (a.equals("userInfo")) {
			// p: softVer, appVer, userToken, timeout, host, inetType, appId
			String token = stringAt(p, 2);
			boolean known = token != null && token.length() > 0 && !token.equals("null");
			return json(Json.obj("CODE", "SUCCESS", "DATA", Json.obj("USERTOKEN", known ? token : "",
					"LOGIN", known ? 1 : 0,
					"NICKNAME", known ? "viewer-" + Catalogue.digest(token).substring(0, 6) : "guest",
					"APPVER", stringAt(p, 1), "LATESTVER", catalogue.version)));
		}
		if (a.equals("addPost")) {
			// p: userToken, appId, topicType, topicId, parentId, topicUser, price, msgType, timeout, host, tail
			synchronized (posts) {
				posts.add(Json.obj("p", p));
				return json(Json.obj("CODE", "SUCCESS", "DATA", Json.obj("POSTID", posts.size(),
						"TOPICID", stringAt(p, 3))));
			}
		}
		if (a.equals("cutVideo")) {
			// p: stream address without its query, [ranges]
			String url = stringAt(p, 0);
			if (url == null || url.length() == 0) {
				return error(200, "no video address");
			}
			String id = Catalogue.digest(url + p.subList(1, p.size())).substring(0, 12);
			return json(Json.obj("CODE", "SUCCESS", "DATA", Json.obj(
					"MICRO_VIDEO_URL", "http://" + catalogue.streamHost + "/clip/" + id + ".mp4",
					"MICRO_VIDEO_ID", id)));
		}
		return error(200, "unknown action " + a);
	}

	/**
	 * Play addresses of a channel. With a sign (getVideoUrl), TIMEOUT is 1 when the sign has run out
	 * or does not match the channel and expiry, and the addresses carry the sign.
	 */
	private Answer playUrls(int channelId, long expires, String sign, String extra) {
		Catalogue.Item item = catalogue.item(channelId);
		if (item == null) {
			return error(200, "no channel " + channelId);
		}
		int timeout = 0;
		if (sign != null) {
			boolean valid = expires > catalogue.nowSeconds() && sign.equals(catalogue.sign(item.id, expires));
			timeout = valid ? 0 : 1;
			extra = "sign=" + sign + "&expires=" + expires;
		}
		List<Object> urls = new ArrayList<Object>();
		for (int level = 1; level <= catalogue.levels(item); level++) {
			urls.add(Json.obj("URLLEVEL", String.valueOf(level), "URL", catalogue.streamUrl(item, level) + "?" + extra,
					"TITLE", catalogue.levelTitle(level), "POSITION", level - 1));
		}
		return json(Json.obj("CODE", "SUCCESS", "DATA", Json.obj("TIMEOUT", timeout, "URLS", urls)));
	}

	/** DATA: each live channel with a schedule to its CURRENT (and NEXT) programme at this moment. */
	private Answer currentEpg(boolean withNext) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		long now = catalogue.nowSeconds();
		for (Catalogue.Item item : catalogue.items.values()) {
			if (!catalogue.hasSchedule(item.id)) {
				continue;
			}
			Catalogue.Programme[] onAir = catalogue.onAir(item.id, now);
			Map<String, Object> entry = new LinkedHashMap<String, Object>();
			if (onAir[0] != null) {
				entry.put("CURRENT", upperRow(onAir[0]));
			}
			if (withNext && onAir[1] != null) {
				entry.put("NEXT", upperRow(onAir[1]));
			}
			data.put(String.valueOf(item.id), entry);
		}
		return json(Json.obj("CODE", "SUCCESS", "DATA", data));
	}

	private Map<String, Object> upperRow(Catalogue.Programme p) {
		return Json.obj("EPG_ID", p.epgId, "EPG_NAME", p.name, "STARTTIME", time(p.start), "ENDTIME", time(p.end));
	}

	private String time(long seconds) {
		return ZonedDateTime.ofInstant(java.time.Instant.ofEpochSecond(seconds), catalogue.zone).format(TIME);
	}

	/** Share texts for the channel named by the second param (the first when that names none). */
	private Answer shareInfo(List<?> p) {
		Catalogue.Item item = catalogue.item(intAt(p, 1));
		if (item == null) {
			item = catalogue.item(intAt(p, 0));
		}
		if (item == null) {
			return error(200, "no channel " + p);
		}
		String showing = "";
		if (catalogue.hasSchedule(item.id)) {
			Catalogue.Programme current = catalogue.onAir(item.id, catalogue.nowSeconds())[0];
			if (current != null) {
				showing = " - now: " + current.name;
			}
		}
		String url = catalogue.shareUrl(item);
		String msg = "Watching " + item.name + showing;
		// SIGNURL: the picture a post carries.
		String picture = catalogue.pictureUrl(item);
		return json(Json.obj("CODE", "SUCCESS", "DATA", Json.obj("SHAREMSG", msg, "SIGNURL", picture,
				"SIGNTEXT", item.name, "SHAREMSG_QQ", msg + " " + url, "SIGNURL_QQ", picture + "?via=qq",
				"SIGNTEXT_QQ", item.name + " (" + item.cpName + ")")));
	}

	/** DATA: channel id to its play addresses; a logged-out user (loginState 0) gets the free channels only. */
	private Answer allUrls(boolean loggedIn) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for (Catalogue.Item item : catalogue.items.values()) {
			if (item.onDemand || (!loggedIn && item.price > 0)) {
				continue;
			}
			List<Object> urls = new ArrayList<Object>();
			for (int level = 1; level <= catalogue.levels(item); level++) {
				urls.add(Json.obj("URLLEVEL", String.valueOf(level), "URL", catalogue.streamUrl(item, level)));
			}
			data.put(String.valueOf(item.id), Json.obj("URLS", urls, "SHAREIMG", catalogue.pictureUrl(item),
					"TYPE", String.valueOf(item.playType)));
		}
		return json(Json.obj("CODE", "SUCCESS", "DATA", data));
	}

	// ---------------------------------------------------------------- helpers

	private static Map<?, ?> findRequest(String text) {
		if (!text.startsWith("{")) {
			return null;
		}
		try {
			Object value = Json.parse(text);
			return value instanceof Map && ((Map<?, ?>) value).containsKey("a") ? (Map<?, ?>) value : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Map<?, ?> findRequest(Map<String, List<String>> fields) {
		for (List<String> values : fields.values()) {
			for (String value : values) {
				Map<?, ?> request = findRequest(value.trim());
				if (request != null) {
					return request;
				}
			}
		}
		return null;
	}

	private static Map<String, List<String>> parseQuery(String query) {
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		if (query == null) {
			return map;
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
			if (!map.containsKey(key)) {
				map.put(key, new ArrayList<String>());
			}
			map.get(key).add(value);
		}
		return map;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static List<String> values(Map<String, List<String>> query, String key) {
		List<String> values = query.get(key);
		return values == null ? new ArrayList<String>() : values;
	}

	private static String first(Map<String, List<String>> query, String key) {
		List<String> values = query.get(key);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	private static LocalDate parseDate(String text) {
		for (String format : DATE_FORMATS) {
			try {
				return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern(format));
			} catch (DateTimeParseException e) {
				// try the next format
			}
		}
		return null;
	}

	private static int toInt(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static long longAt(List<?> p, int i) {
		if (i >= p.size() || p.get(i) == null) {
			return 0;
		}
		Object v = p.get(i);
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		try {
			return Long.parseLong(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int intAt(List<?> p, int i) {
		return (int) longAt(p, i);
	}

	private static String stringAt(List<?> p, int i) {
		return i < p.size() && p.get(i) != null ? String.valueOf(p.get(i)) : null;
	}

	private static String attr(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
