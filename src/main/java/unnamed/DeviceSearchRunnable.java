/*
 * Runs two seconds after showDeviceDialog sends search and uses whatever the connector has found
 * by then. Found devices fill the picker list, whose taps go to DeviceItemClickListener. With none
 * found, a prompt offers retry or close, and both buttons clear connecting.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import galmevel.travel.R;

final class DeviceSearchRunnable implements Runnable {
	final TVController controller;
	final CustomDialog loadingDialog;
	final ListView listView;
	final Activity activity;
	final Dialog dialog;

	DeviceSearchRunnable(TVController controller, CustomDialog loadingDialog, ListView listView, Activity activity, Dialog dialog) {
		this.controller = controller;
		this.loadingDialog = loadingDialog;
		this.listView = listView;
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void run() {
		// The searching prompt closes in both outcomes.
		this.loadingDialog.dismiss();
		if (controller.connector.getSearchResults().length > 0) {
			// DeviceItemClickListener reads this runnable's fields, so it dismisses the same
			// dialogs that were built for this search.
			this.listView.setAdapter(new DeviceListAdapter(this.controller, this.activity, this.controller.connector.getSearchResults()));
			this.listView.setOnItemClickListener(new DeviceItemClickListener(this));
			this.dialog.show();
		} else if (this.controller.connector.getSearchResults().length == 0) {
			new CustomDialog(this.activity, R.layout.dialog_no_available_device).setPositiveButton(this.activity.getString(R.string.tryAgain),
					new NoDeviceRetryListener(this)).setNegativeButton(this.activity.getString(R.string.close), new NoDeviceCloseListener(this)).show();
		}
	}
}
