package galmevel.cnc.utils;

import android.content.Intent;

import galmevel.cnc.broadcastReceiver.ReserveReceiver;
import unnamed.AlarmScheduler;

/**
 * Intent built from the given action string that also keeps the scheduler passed in. It names
 * ReserveReceiver, as the platform delivers no implicit broadcast to a manifest receiver.
 */
public class ReserveIntent extends Intent {
	final AlarmScheduler scheduler;
	public ReserveIntent(AlarmScheduler scheduler, String action) {
		super(action);
		this.scheduler = scheduler;
		setClass(scheduler.context, ReserveReceiver.class);
	}

}
