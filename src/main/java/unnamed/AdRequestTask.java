/*
 * Runs on the manager's worker thread. It fetches ads using the manager's context and cache, and
 * if a response arrives it replaces all stored ad data with it. It then clears the pending flag so
 * another request can be posted.
 */
package unnamed;

import android.content.Context;

/**
 * Fetch Ad data and update local settings. 
 */
final class AdRequestTask implements Runnable {
    public final void run() {
        // Requires AdManager.instance to still be set when the task runs.
        final Context ctx = AdManager.instance.context;
        try {
            AdResponse response = AdClient.fetchAds(ctx, AdManager.getAdCache());
            if (response != null) {
                // useful data been fetched.
                AdDataOperator.getInstance().clearAll();
                AdDataOperator.getInstance().saveAdResponse(response);
            }

            AdManager.instance.requestPending = false;
        } catch (AdException e) {
        }
    }
}
