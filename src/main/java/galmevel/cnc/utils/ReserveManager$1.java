package galmevel.cnc.utils;

import android.content.Intent;

import galmevel.cnc.broadcastReceiver.ReserveReceiver;
import unnamed.AlarmScheduler;

/**
 * Intent built from the given action string that also keeps the scheduler passed in. It names
 * ReserveReceiver, as the platform delivers no implicit broadcast to a manifest receiver.
 */
public class ReserveManager$1 extends Intent {
	final AlarmScheduler manager;
	public ReserveManager$1(AlarmScheduler scheduler, String string) {
		super(string);
		this.manager = scheduler;
		setClass(scheduler.context, ReserveReceiver.class);
	}

}
