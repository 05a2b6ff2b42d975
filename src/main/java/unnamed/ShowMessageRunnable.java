/*
 * Runs on the UI thread for PlayerErrorListener and shows the captured error message through
 * DeviceUtils.showDialog.
 */
package unnamed;

final class ShowMessageRunnable implements Runnable {
    final PlayerErrorListener owner;
    final String message;

    ShowMessageRunnable(PlayerErrorListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        DeviceUtils.showDialog(owner.activity, message);
    }
}
