package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the ad links that are not web pages (market:, tel:, an app's own scheme...) in the app
 * that takes them. Web links (http, https) and links no app takes are left to the caller, which
 * shows them in the ad browser.
 */
public final class UrlSchemeHandler {
	private static UrlSchemeHandler instance;
	/**
	 * Starts the apps; the caller sets it before each handle.
	 */
	public Context context;

	public static synchronized UrlSchemeHandler getInstance() {
		if (instance == null) {
			instance = new UrlSchemeHandler();
		}
		return instance;
	}

	/**
	 * True when the link was handed to an app.
	 */
	public final boolean handle(SchemeRequest request) {
		Uri uri = Uri.parse(request.url);
		String scheme = uri.getScheme();
		if (context == null || scheme == null || scheme.equalsIgnoreCase("http")
				|| scheme.equalsIgnoreCase("https")) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
