package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One social network the player shares to, by apiType: 1 Sina Weibo, 2 Tencent Weibo, 3 Renren,
 * 4 Facebook (OAuth 2, here), 5 the fifth (OAuth 1.0, OAuth1SignApi). It holds the network's
 * address, the app's key and secret there (an empty key: the network is not offered), and the
 * session signed in: token, and key, the user's id at the network. Under OAuth 2 the user signs in
 * on the network's authorize page, which sends an authorization code to the redirect address; the
 * code is exchanged for an access token, which then reads the user and makes the posts.
 */
public class SignApi {
	public final int apiType;
	final String address;
	final String appKey;
	final String appSecret;
	/** The signed-in user's id at the network; null while signed out. */
	public String key;
	/** The session's token; null while signed out. An AccessToken under OAuth 2. */
	public OAuthToken token;

	SignApi(int apiType, String address, String appKey, String appSecret) {
		this.apiType = apiType;
		this.address = address;
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	/** A session is signed in at this network. */
	public boolean isEnabled() {
		return token != null;
	}

	/** The page the user signs in on; the network sends its answer to redirect. Not on the main thread. */
	public String authorizeUrl(String redirect) throws IOException, RequestException {
		return address + "/oauth2/authorize?client_id=" + encode(appKey) + "&redirect_uri=" + encode(redirect)
				+ "&response_type=code";
	}

	/**
	 * Reads the network's answer (the address it sent the user to): makes the session and keeps it
	 * (SessionManager). Returns the user signed in, or null when the user declined.
	 */
	public SocialUser signIn(Context context, String answer, String redirect) throws IOException, RequestException {
		String code = queryValue(answer, "code");
		if (code == null)
			return null;
		String reply = request(address + "/oauth2/access_token", "client_id=" + encode(appKey) + "&client_secret="
				+ encode(appSecret) + "&grant_type=authorization_code&code=" + encode(code) + "&redirect_uri="
				+ encode(redirect), null, null);
		AccessToken accessToken;
		try {
			JSONObject json = new JSONObject(reply);
			accessToken = new AccessToken(json.getString("access_token"),
					System.currentTimeMillis() + json.getLong("expires_in") * 1000);
		} catch (JSONException e) {
			throw new ApiResponseException(reply);
		}
		String userJson = request(address + "/users/show?access_token=" + encode(accessToken.token), null, null, null);
		SocialUser user;
		if (apiType == 1)
			user = new SinaUser(userJson);
		else if (apiType == 2)
			user = new QqUser(userJson);
		else if (apiType == 3)
			user = new RenrenUser(userJson);
		else
			user = new FacebookUser(userJson);
		if (user.id == null)
			throw new ApiResponseException(userJson);
		SessionManager.getInstance().saveSession(context, apiType, accessToken, user);
		return user;
	}

	/** Posts text. Returns the network's answer. */
	public String send(String text) throws IOException, RequestException {
		return post(text, null, null);
	}

	/** Posts text with a link (after it). */
	public String send(String text, String url) throws IOException, RequestException {
		return post(text + " " + url, null, null);
	}

	/** Posts text with a picture. */
	public String send(String text, byte[] image, String imageName) throws IOException, RequestException {
		return post(text, image, imageName);
	}

	String post(String text, byte[] image, String imageName) throws IOException, RequestException {
		String form = "access_token=" + encode(token.token) + "&status=" + encode(text);
		if (image == null)
			return request(address + "/statuses/update", form, null, null);
		return request(address + "/statuses/upload", form, image, imageName);
	}

	/**
	 * POSTs the form (a GET when form is null), as multipart/form-data with the picture "pic" when
	 * image is given. Returns the body of a 200 answer; any other answer is the network's error.
	 */
	static String request(String url, String form, byte[] image, String imageName) throws IOException, RequestException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(60000);
			if (form != null) {
				byte[] body;
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				if (image == null) {
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					body = form.getBytes("UTF-8");
				} else {
					String boundary = "----galmevel" + System.currentTimeMillis();
					connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					ByteArrayOutputStream parts = new ByteArrayOutputStream();
					for (String pair : form.split("&")) {
						int eq = pair.indexOf('=');
						parts.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.substring(0, eq)
								+ "\"\r\n\r\n" + URLDecoder.decode(pair.substring(eq + 1), "UTF-8") + "\r\n").getBytes("UTF-8"));
					}
					parts.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"" + imageName
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					parts.write(image);
					parts.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
					body = parts.toByteArray();
				}
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = connection.getResponseCode();
			InputStream in = status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
			String answer = "";
			if (in != null) {
				ByteArrayOutputStream read = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int n;
				while ((n = in.read(buffer)) != -1)
					read.write(buffer, 0, n);
				in.close();
				answer = new String(read.toByteArray(), "UTF-8");
			}
			if (status != HttpURLConnection.HTTP_OK)
				throw new ApiResponseException(answer);
			return answer;
		} finally {
			connection.disconnect();
		}
	}

	static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The decoded value of name in the query of url (or of a form), or null. */
	static String queryValue(String url, String name) {
		String query = url.indexOf('?') >= 0 ? url.substring(url.indexOf('?') + 1) : url;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				try {
					return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return null;
	}
}
