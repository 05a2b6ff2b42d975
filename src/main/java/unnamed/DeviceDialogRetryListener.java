/*
 * Try-again button of the device picker. It dismisses the picker and clears connecting first,
 * because showDeviceDialog does nothing while connecting is true.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class DeviceDialogRetryListener implements DialogInterface.OnClickListener {

	private final TVController controller;
	private final Activity activity;

	DeviceDialogRetryListener(TVController controller, Activity activity) {
		this.controller = controller;
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		this.controller.connecting = false;
		this.controller.showDeviceDialog(this.activity);
	}
}
