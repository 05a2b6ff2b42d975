/*
 * Builds the Authorization header for one request. sign collects the oauth_ parameters with a
 * fresh nonce and timestamp, then merges them with the query's and form's parameters, encoded and
 * sorted. It joins them into the base string and signs that with HMAC-SHA1, keyed by the consumer
 * and token secrets. The signer keeps only the key and secret, so one instance can sign many
 * requests.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request under OAuth 1.0 (RFC 5849, HMAC-SHA1) with the app's key and secret and, when
 * given, a token: the signature covers the method, the address without its query, and every
 * parameter (the oauth_ ones, the query's and the form's). sign returns the Authorization header.
 */
public final class OAuthSigner {
	private static final SecureRandom random = new SecureRandom();

	private final String consumerKey;
	private final String consumerSecret;

	public OAuthSigner(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	public String sign(String method, String url, ArrayList<PostParameter> params, OAuthToken token) {
		ArrayList<PostParameter> oauth = new ArrayList<PostParameter>();
		oauth.add(new PostParameter("oauth_consumer_key", consumerKey));
		// A random 64-bit nonce in hex, so two requests in the same second still differ.
		oauth.add(new PostParameter("oauth_nonce", Long.toHexString(random.nextLong())));
		oauth.add(new PostParameter("oauth_signature_method", "HMAC-SHA1"));
		oauth.add(new PostParameter("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
		if (token != null)
			oauth.add(new PostParameter("oauth_token", token.token));
		oauth.add(new PostParameter("oauth_version", "1.0"));

		// Names and values are encoded before the sort, so the order is that of the encoded forms,
		// by PostParameter's own ordering.
		ArrayList<PostParameter> all = new ArrayList<PostParameter>();
		for (PostParameter p : oauth)
			all.add(new PostParameter(encode(p.getName()), encode(p.getValue())));
		String base = url;
		int query = url.indexOf('?');
		if (query >= 0) {
			base = url.substring(0, query);
			for (String pair : url.substring(query + 1).split("&")) {
				if (pair.length() == 0)
					continue;
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				// Decoding first keeps an already encoded query value from being encoded twice:
				// "b%20c" decodes to "b c" and encodes back to "b%20c". A pair without '=' gets an
				// empty value.
				all.add(new PostParameter(encode(decode(name)), encode(decode(value))));
			}
		}
		if (params != null) {
			for (PostParameter p : params)
				all.add(new PostParameter(encode(p.getName()), encode(p.getValue())));
		}
		Collections.sort(all);
		StringBuilder normalized = new StringBuilder();
		for (PostParameter p : all) {
			if (normalized.length() > 0)
				normalized.append('&');
			normalized.append(p.getName()).append('=').append(p.getValue());
		}
		// The normalized string is encoded once more, so '&' between pairs becomes %26 and '='
		// becomes %3D.
		String baseString = method.toUpperCase() + "&" + encode(base) + "&" + encode(normalized.toString());
		// With no token or no token secret, the key still ends in '&', e.g. "cs&".
		String key = encode(consumerSecret) + "&" + (token != null && token.secret != null ? encode(token.secret) : "");

		StringBuilder header = new StringBuilder("OAuth ");
		// The header carries only the oauth_ parameters, with the signature last.
		for (PostParameter p : oauth)
			header.append(encode(p.getName())).append("=\"").append(encode(p.getValue())).append("\", ");
		header.append("oauth_signature=\"").append(encode(hmacSha1(key, baseString))).append('"');
		return header.toString();
	}

	private static String hmacSha1(String key, String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Failures are rethrown unchecked, so sign declares no exceptions.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** RFC 3986 percent-encoding: unreserved characters stay, a space is %20. */
	static String encode(String s) {
		try {
			// URLEncoder does form encoding, so the replaces bring it to RFC 3986: "a b*~" becomes
			// "a+b*%7E", then "a%20b%2A~".
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
