/*
 * Receives polled response strings on its looper's thread and parses each into a push payload. A
 * payload reaches the listener only when it has alert text and either an end time of 0 or an end
 * time not yet past.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public final class PollHandler extends Handler {
    private PushListener listener;

    public PollHandler() {

    }

    /**
     * @param newlistener newlistener
     */
    public final void setListener(final PushListener newlistener) {
        this.listener = newlistener;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        String data = (String) msg.obj;

        if (data != null && listener != null) {
            final PushPayload message = PollingClient.parseMessage(data);
            // Payloads with no alert text, including ones whose JSON failed to parse before that
            // point, are dropped.
            if (message.alertText != null 
                    && (message.endTime == 0 
                        || message.endTime >= System.currentTimeMillis())) {
                listener.onMessage(message);
            }
        }
    }
}
