package unnamed;

import java.util.ArrayList;

/**
 * The listeners of a PollingClient. It is itself the listener its PollHandler calls, and hands
 * each message to every added listener in the order they were added.
 */
public final class PushListenerGroup implements PushListener {

    private final ArrayList<PushListener> listeners = new ArrayList<PushListener>();

    public final synchronized void add(PushListener listener) {
        listeners.add(listener);
    }

    @Override
    public final void onMessage(PushPayload message) {
        ArrayList<PushListener> copy;
        synchronized (this) {
            copy = new ArrayList<PushListener>(listeners);
        }
        for (PushListener listener : copy) {
            listener.onMessage(message);
        }
    }
}
