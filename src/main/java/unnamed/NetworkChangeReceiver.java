/*
 * Watches connectivity changes and warns once when the active network switches to a mobile
 * connection, offering to exit or continue. The first change with an active network only records
 * its type name, and later changes are compared against that name.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import galmevel.MediaPlay.VideoActivity;

public final class NetworkChangeReceiver extends BroadcastReceiver {
	final VideoActivity activity;

	/**
	 * Set only at the first check and never updated, so every later change is compared with the
	 * starting network.
	 */
	private String lastNetworkType;
	/**
	 * Set once the warning has been shown; every later change then returns early, so the dialog
	 * appears at most once per receiver.
	 */
	private boolean dialogShown = false;

	private NetworkChangeReceiver(VideoActivity activity)
	{
		this.activity = activity;
	}

	public NetworkChangeReceiver(VideoActivity activity, byte dummy)
	{
		this(activity);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		AlertDialog.Builder builder;
		if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

			// With no active network nothing happens and the first-check flag stays set.
			if (networkInfo != null)
			{
				if (VideoActivity.isFirstNetworkCheck(this.activity)) {
					this.lastNetworkType = networkInfo.getTypeName();
					VideoActivity.clearFirstNetworkCheck(this.activity);
				} else {
					// Example: starting on WIFI, a switch to MOBILE shows the dialog, while a
					// switch to another non-mobile type does nothing.
					if ((this.dialogShown) || (this.lastNetworkType == null) || (this.lastNetworkType.equals(networkInfo.getTypeName()))) {
						return;
					}

					// warn only once when the connection switches to a mobile network
					if (networkInfo.getTypeName().equalsIgnoreCase("mobile")) {
						this.dialogShown = true;

						builder = new AlertDialog.Builder(this.activity);
						// Not cancelable, so the user has to pick exit or continue.
						builder.setTitle(ResourceLoader.getLocalizedText(15)).setMessage(ResourceLoader.getLocalizedText(25)).setCancelable(false).setPositiveButton(ResourceLoader.getLocalizedText(26), new MobileNetworkExitListener(this)).setNegativeButton(ResourceLoader.getLocalizedText(27), new MobileDataContinueListener(this));

						AlertDialog dialog = builder.create();
						dialog.show();
					}
				}
			}
		}
	}
}
