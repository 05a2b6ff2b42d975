/*
 * Given to the update dialog; proceed reports the task's URL result through notifyCallback.
 */
package unnamed;

final class DialogConfirmCallback implements Callback {

	private final ChannelLoadTask mTask;

	DialogConfirmCallback(ChannelLoadTask chantask) {
		super();
		mTask = chantask;
	}

	@Override
	public final void proceed() {
		mTask.notifyCallback();
	}
}
