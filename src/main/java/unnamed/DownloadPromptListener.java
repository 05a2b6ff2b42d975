/*
 * Turns a click on the prompt into a view intent for the stored address, which the system hands to
 * whatever app handles it.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The download button of the ad browser's download prompt: opens the app's address.
 */
final class DownloadPromptListener implements DialogInterface.OnClickListener {
	final Context context;
	final String url;

	DownloadPromptListener(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Android needs the new-task flag to start an activity from a context that is not an
		// activity.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
