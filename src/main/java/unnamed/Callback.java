package unnamed;

/**
 * Single-method callback run when the user may go on: after the native-library prompt is answered,
 * or when no prompt is needed.
 */
public interface Callback {
    public abstract void proceed();
}
