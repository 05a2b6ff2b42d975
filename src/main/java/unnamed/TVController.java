/*
 * Drives the connection to a TV through a DeviceController and registers itself as that
 * controller's search, status, removal and error listener. showDeviceDialog sends search, and two
 * seconds later DeviceSearchRunnable shows the found devices. Picking one sends connect and posts
 * connectFailTask, which onStatus cancels in favour of connectedTask when the TV answers. The
 * connecting flag blocks overlapping attempts until a dialog button or one of the result tasks
 * clears it. Commands go only to the first connected device, and the TV's answers update the
 * shared ControlState.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;

import galmevel.travel.R;

public final class TVController implements SearchListener, StatusListener, DeviceRemovedListener, ConnectErrorListener {

	public DeviceController connector;
	/**
	 * True from the start of showDeviceDialog until the attempt ends. It is cleared by the picker
	 * and prompt buttons and by both result tasks.
	 */
	boolean connecting;
	/**
	 * Set by connectFailTask when it shows its prompt, and reset when a device is picked.
	 */
	boolean connectFailed = false;
	Handler handler;
	/**
	 * One task object is reused across attempts. Its errorCode and dialog carry state between
	 * onError, the item click and its run.
	 */
	ConnectFailRunnable connectFailTask;
	private ConnectedRunnable connectedTask;
	ConnectionCallback connectionListener;
	public ControlState scanner;
	public ConnectionStateListener stateListener;

	public TVController(Context context) {
		this.connector = new DeviceController(context, Build.BRAND + " " + Build.MODEL);
		this.connector.searchListener = this;
		this.connector.statusListener = this;
		this.connector.removeListener = this;
		this.connector.errorListener = this;

		this.connecting = false;
		// The Handler binds to the constructing thread's looper. Every posted task shows or
		// dismisses dialogs, so this constructor must run on the UI thread.
		this.handler = new Handler();
		this.scanner = new ControlState(this);
		this.connectFailTask = new ConnectFailRunnable(this, (byte) 0);
		this.connectedTask = new ConnectedRunnable(this, (byte) 0);
	}

	/**
	 * Searches for devices and shows the found ones in a picker dialog.
	 */
	public final void showDeviceDialog(final Activity activity) {
		// A second call while an attempt is running does nothing.
		if (!connecting) {
			connecting = true;
			Dialog deviceDialog = new CustomDialog(activity, R.layout.dialog_select_device).setPositiveButton(activity.getString(R.string.tryAgain),
					new DeviceDialogRetryListener(this, activity)).setNegativeButton(activity.getString(R.string.close), new CloseClickListener(this));
			final CustomDialog loadingDialog = new CustomDialog(activity, R.layout.dialog_doing, (byte) 0).setNotCancelable();
			final ListView listView = (ListView) deviceDialog.findViewById(R.id.deviceList);

			loadingDialog.setMessage(activity.getString(R.string.searchingDevice)).show();

			// Both result tasks get this attempt's activity and loading dialog;
			// DeviceItemClickListener later reuses the same dialog for the connecting message.
			this.connectFailTask.setActivity(activity);
			this.connectFailTask.setDialog(loadingDialog);
			this.connectedTask.setActivity(activity);
			this.connectedTask.setDialog(loadingDialog);

			// The picker is filled from whatever the connector has found two seconds after search
			// is sent.
			this.handler.postDelayed(new DeviceSearchRunnable(this, loadingDialog, listView, activity, deviceDialog), 2000L);
			this.connector.dispatch(RemoteCommand.fromAction("search"), (Device) null);
		}
	}

	public final Device getCurrentDevice() {
		// The first connected device is the target of every command; the result is null when none
		// is connected.
		return this.connector.getConnectedDevices().length > 0 ? this.connector.getConnectedDevices()[0] : null;
	}

	public final boolean isConnected() {
		return getCurrentDevice() != null;
	}

	public final void getVolume() {
		if (isConnected()) {
			connector.dispatch(RemoteCommand.fromAction("get_volumn"), getCurrentDevice());
		}
	}

	public final void viewMedia(String url) {
		if (isConnected()) {
			RemoteCommand cmd = RemoteCommand.fromAction("view");
			cmd.args = new String[] { url };
			connector.dispatch(cmd, getCurrentDevice());
		}
	}

	public final void sendMessage(String message) {
		if (isConnected()) {
			RemoteCommand cmd = RemoteCommand.fromAction("message");
			cmd.strArg = message;
			connector.dispatch(cmd, getCurrentDevice());
		}
	}

	/**
	 * An accepted connect ends the wait for the connect: the fail prompt is dropped and the
	 * connected confirmation shown. The TV's other answers carry its state into the scanner: the
	 * response value is the new flag, and get_volumn_response has the volume in its int argument
	 * and the mute flag as its response.
	 */
	public final void onStatus(Device dev, RemoteCommand answer) {
		String action = answer.action;
		// A missing argument, or any text other than true in any letter case, gives false.
		boolean flag = answer.arg != null && Boolean.parseBoolean(answer.arg.value);
		if (action == "connect_response") {
			// Removing the pending fail task first stops a fail prompt from appearing after a
			// success.
			handler.removeCallbacks(connectFailTask);
			handler.post(connectedTask);
		} else if (action == "pause_response") {
			scanner.playing = flag;
		} else if (action == "mute_response" || action == "unmute_response") {
			scanner.muted = flag;
		} else if (action == "get_volumn_response") {
			scanner.volume = answer.intArg;
			scanner.muted = flag;
		} else if (action == "full_screen_response" || action == "origin_response" || action == "check_full_screen_response") {
			scanner.fullScreen = flag;
		} else if (action == "start_chat_response" || action == "stop_chat_response") {
			scanner.chatting = flag;
		}
	}

	/**
	 * A refused connect: the code picks the text of the fail prompt that the connect wait shows.
	 */
	public final void onError(Device dev, int code) {
		// Only records the code. Nothing is shown until connectFailTask runs, and a
		// connect_response before then cancels it.
		connectFailTask.errorCode = code;
	}

	public final void onDeviceRemoved(Device dev) {
		Log.i("TVController", "[onDeviceDisconnected] dev is " + dev.deviceName);
		// Logs each device still connected, then notifies stateListener once, if one is set.
		Device[] connectedDevices = connector.getConnectedDevices();
		int i = 0;
		do {
			if (i >= connectedDevices.length) {
				if (stateListener != null) {
					stateListener.onStateChanged();
				}
				break;
			}
			Log.i("TVController", "connnected : " + connectedDevices[i].deviceName);
			i++;
		} while (true);
	}
}
