/*
 * Dismisses the device picker on its close button and clears connecting, so showDeviceDialog may
 * start a new search.
 */
package unnamed;

import android.content.DialogInterface;

final class CloseClickListener implements DialogInterface.OnClickListener {

	private final TVController controller;

	CloseClickListener(TVController controller) {
		this.controller = controller;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.controller.connecting = false;
	}
}
