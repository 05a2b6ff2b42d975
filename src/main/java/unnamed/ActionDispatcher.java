package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an ad's link in the app its scheme names (market:, tel:, an app's own scheme...). Web
 * links are not its business: for them, and for links no app takes, it answers false and the
 * caller shows the page in its own ad browser.
 */
public final class ActionDispatcher {
	private static ActionDispatcher instance;

	/** Where the app is started from; set by the caller before each handle. */
	public Context context;

	public static synchronized ActionDispatcher getInstance() {
		if (instance == null) {
			instance = new ActionDispatcher();
		}
		return instance;
	}

	public boolean handle(ActionRequest request) {
		Uri uri = Uri.parse(request.url);
		String scheme = uri.getScheme();
		if (scheme == null || scheme.equals("http") || scheme.equals("https")) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			return false;
		}
		context.startActivity(intent);
		return true;
	}
}
