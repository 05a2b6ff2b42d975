/*
 * Posted by ShakeListener on a detected shake. It starts AdActivity from the listener's context
 * and logs a message.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import galmevel.travel.AdActivity;

final class ShakeAdRunnable implements Runnable {

	private final ShakeListener listener;

	ShakeAdRunnable(ShakeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		Intent adIntent = new Intent(listener.context, AdActivity.class);
		listener.context.startActivity(adIntent);
		Log.i(ShakeListener.class.getSimpleName(), "检测到摇晃，执行操作！");
	}
}
