package unnamed;

import android.os.Binder;

/**
 * What a client bound to the push service may do: start or stop polling and set the interval.
 */
public abstract class ServiceControl extends Binder {
    public abstract void start();

    public abstract void stop();

    public abstract void setInterval(int interval);
}
