/*
 * Posted by TVController.onStatus when the TV answers a connect: it ends the connect attempt,
 * dismisses the connecting dialog and shows a connected confirmation that closes after 1.5
 * seconds.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

import galmevel.travel.R;

final class ConnectedRunnable implements Runnable {

	private final TVController controller;

	private Activity activity;
	private Dialog dialog;

	private ConnectedRunnable(TVController controller) {
		this.controller = controller;
	}

	ConnectedRunnable(TVController controller, byte unused) {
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
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
		// The activity is set by showDeviceDialog, which runs before any connect is dispatched.
		new CustomDialog(this.activity, R.layout.dialog_connected).setAutoDismiss(1500L).show();
	}
}
