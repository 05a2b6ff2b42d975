package unnamed;

/**
 * Both callbacks do nothing by default; override only what is needed. The ad view's UI handler
 * calls them.
 */
public class AdListener {
    /**
     * Functions should be executed on UI thread. 
     */
    public void onAdShown() {
    }

    /**
     * Functions should be executed on UI thread. 
     */
    public void onAdDismissed() {
    }
}
