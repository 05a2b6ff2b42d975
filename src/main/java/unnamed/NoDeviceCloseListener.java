/*
 * Close button of the no-device prompt. It dismisses the prompt and clears connecting, so a later
 * showDeviceDialog call can search again.
 */
package unnamed;

import android.content.DialogInterface;

final class NoDeviceCloseListener implements DialogInterface.OnClickListener {

	final DeviceSearchRunnable search;

	NoDeviceCloseListener(DeviceSearchRunnable search) {
		this.search = search;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		(search).controller.connecting = false;
	}
}
