/*
 * Posted two seconds after a connect request, and removed if the TV answers first. When it runs it
 * clears connecting; with an activity set, it also marks the attempt failed and swaps the loading
 * dialog for a non-cancelable prompt that closes itself after two seconds.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

import galmevel.travel.R;

final class ConnectFailRunnable implements Runnable {

	private final TVController controller;

	private Activity activity;
	private Dialog dialog;
	int errorCode = -1;

	private ConnectFailRunnable(TVController controller) {
		this.controller = controller;
	}

	ConnectFailRunnable(TVController controller, byte unused) {
		this(controller);
	}

	public final void setActivity(Activity activity) {
		this.activity = activity;
	}

	public final void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public final void run() {
		this.controller.connecting = false;
		if (this.activity != null) {
			this.controller.connectFailed = true;
			// Code 2, stored by TVController.onError, selects the already-connected text; any
			// other value, including the reset value -1, gives the generic failure text.
			String text = this.errorCode == 2 ? this.activity.getString(R.string.error_device_already_connected) : this.activity.getString(R.string.failToConnect);
			if (this.dialog != null) {
				this.dialog.dismiss();
			}
			new CustomDialog(this.activity, R.layout.dialog_prompt, (byte) 0).setMessage(text).setNotCancelable().setAutoDismiss(2000L).show();
		}
	}
}
