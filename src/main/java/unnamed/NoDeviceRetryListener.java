/*
 * Try-again button of the no-device prompt. It dismisses the prompt and clears connecting before
 * calling showDeviceDialog, which ignores calls while connecting is set.
 */
package unnamed;

import android.content.DialogInterface;

final class NoDeviceRetryListener implements DialogInterface.OnClickListener {

	final DeviceSearchRunnable search;

	NoDeviceRetryListener(DeviceSearchRunnable search) {
		this.search = search;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		(search).controller.connecting = false;
		(search).controller.showDeviceDialog(this.search.activity);
	}
}
