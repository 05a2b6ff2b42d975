package galmevel.cnc.utils;

import android.content.Intent;

import unnamed.AlarmScheduler;

/**
 * Intent built from the given action string that also keeps the scheduler passed in.
 */
public class ReserveManager$1 extends Intent {
	final AlarmScheduler manager;
	public ReserveManager$1(AlarmScheduler scheduler, String string) {
		super(string);
		this.manager = scheduler;
	}

}
