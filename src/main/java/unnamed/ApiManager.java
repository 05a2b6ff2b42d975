package unnamed;

import android.content.Context;

import galmevel.travel.R;

/**
 * The social networks the player shares to, by apiType 1 to 5 (see SignApi), with the app's key
 * and secret at each from the app's resources (values/share.xml; an empty key leaves the network
 * out) and the sessions kept from before (SessionManager).
 */
public final class ApiManager {
	/** The networks' addresses, by apiType. */
	private static final String[] ADDRESSES = { null, "http://sina.social.example", "http://qq.social.example",
			"http://renren.social.example", "http://facebook.social.example", "http://twitter.social.example" };

	private static ApiManager instance;

	private final SignApi[] clients = new SignApi[ADDRESSES.length];

	private ApiManager(Context context) {
		String[] keys = context.getResources().getStringArray(R.array.share_app_keys);
		String[] secrets = context.getResources().getStringArray(R.array.share_app_secrets);
		for (int apiType = 1; apiType < ADDRESSES.length; apiType++) {
			clients[apiType] = apiType == 5
					? new OAuth1SignApi(apiType, ADDRESSES[apiType], keys[apiType - 1], secrets[apiType - 1])
					: new SignApi(apiType, ADDRESSES[apiType], keys[apiType - 1], secrets[apiType - 1]);
			SessionManager.getInstance().restoreSession(context, clients[apiType]);
		}
	}

	public static synchronized ApiManager getInstance() {
		if (instance == null) {
			instance = new ApiManager(SdkEnvironment.getContext());
		}
		return instance;
	}

	/** The network apiType (1 to 5); null for any other. */
	public SignApi getClient(int apiType) {
		return apiType > 0 && apiType < clients.length ? clients[apiType] : null;
	}
}
