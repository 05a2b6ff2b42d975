package unnamed;

/**
 * The caller's hook on one DisplayRequest (its callback field). No caller sets one, and the image
 * code only passes it along, so it names no method.
 */
public interface LoadCallback {
}
