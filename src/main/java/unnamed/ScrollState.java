/*
 * Scroll-state values; FlingRunnable writes 2 (fling) and 0 (idle) as literals.
 */
package unnamed;

public abstract interface ScrollState {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;
}
