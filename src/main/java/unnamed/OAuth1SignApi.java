package unnamed;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The network signed with OAuth 1.0 (apiType 5): a request token first, the user authorizes it on
 * the network's page, whose answer (a verifier) buys the access token and the user's id and name.
 * Every request is signed through HttpHelper, whose consumer (OAuthConsumer) and token
 * (HttpHelper.atoken) are shared statics: a request sets them and holds the lock meanwhile.
 */
final class OAuth1SignApi extends SignApi {
	private HttpHelper http;
	private OAuthToken requestToken;

	OAuth1SignApi(int apiType, String address, String appKey, String appSecret) {
		super(apiType, address, appKey, appSecret);
	}

	@Override
	public String authorizeUrl(String redirect) throws IOException, RequestException {
		String reply = call(address + "/oauth/request_token?oauth_callback=" + encode(redirect), null, null);
		requestToken = new OAuthToken(queryValue(reply, "oauth_token"), queryValue(reply, "oauth_token_secret"));
		if (requestToken.token == null)
			throw new ApiResponseException(reply);
		return address + "/oauth/authorize?oauth_token=" + encode(requestToken.token);
	}

	@Override
	public SocialUser signIn(Context context, String answer, String redirect) throws IOException, RequestException {
		String verifier = queryValue(answer, "oauth_verifier");
		if (verifier == null)
			return null;
		String reply = call(address + "/oauth/access_token?oauth_verifier=" + encode(verifier), null, requestToken);
		OAuthToken accessToken = new OAuthToken(queryValue(reply, "oauth_token"), queryValue(reply, "oauth_token_secret"));
		TwitterUser user = new TwitterUser();
		user.id = queryValue(reply, "user_id");
		user.name = queryValue(reply, "screen_name");
		if (accessToken.token == null || user.id == null)
			throw new ApiResponseException(reply);
		SessionManager.getInstance().saveSession(context, apiType, accessToken, user);
		return user;
	}

	@Override
	String post(String text, byte[] image, String imageName) throws IOException, RequestException {
		ArrayList<PostParameter> params = new ArrayList<PostParameter>();
		params.add(new PostParameter("status", text));
		if (image != null)
			params.add(new PostParameter("media_data", Base64.encodeToString(image, Base64.NO_WRAP)));
		return call(address + "/statuses/update", params, token);
	}

	/** One signed POST; a refused request's answer becomes the network's error. */
	private String call(String url, ArrayList<PostParameter> params, OAuthToken with) throws IOException, RequestException {
		synchronized (HttpHelper.class) {
			OAuthConsumer.consumerKey = appKey;
			OAuthConsumer.consumerSecret = appSecret;
			HttpHelper.atoken = with;
			if (http == null)
				http = new HttpHelper();
			try {
				return http.sendRequest(url, params, "POST");
			} catch (HttpException e) {
				// HttpHelper gives the answer's body after the exception's name.
				String message = String.valueOf(e.getMessage());
				if (message.indexOf('{') >= 0)
					throw new ApiResponseException(message.substring(message.indexOf('{')));
				throw new IOException(message);
			}
		}
	}
}
