/*
 * Handles a tap on a found device: sends connect to it, swaps the picker for a connecting prompt,
 * and arms the fail task.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import galmevel.travel.R;

final class DeviceItemClickListener implements AdapterView.OnItemClickListener {
	final DeviceSearchRunnable search;

	DeviceItemClickListener(DeviceSearchRunnable search) {
		this.search = search;
	}

	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		this.search.controller.connector.dispatch(RemoteCommand.fromAction("connect"), (Device) adapterView.getItemAtPosition(position));
		this.search.loadingDialog.setMessage(this.search.activity.getString(R.string.duringConnection)).show();
		this.search.dialog.dismiss();
		this.search.controller.connectFailed = false;
		// A refusal code from an earlier attempt does not carry over.
		this.search.controller.connectFailTask.errorCode = -1;
		// onStatus removes this callback on connect_response, so the fail prompt shows only if no
		// answer comes within two seconds.
		this.search.controller.handler.postDelayed(this.search.controller.connectFailTask, 2000L);
	}
}
