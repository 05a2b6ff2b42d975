/*
 * Runs on the ad view's worker looper. Message 1 loads the starting ad from the settings store
 * into the view, tells the UI handler to show or skip it with message 2, and asks the manager for
 * fresh ads. Message 7 writes the image store's list to disk and clears the store. It then quits
 * the worker thread, after which queued messages are not handled.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import galmevel.support.ad.StartingAdView;

public final class AdWorkerHandler extends Handler {
    final StartingAdView adView;

    /**
     * @param view display handler.
     * @param looper looper
     */
    public AdWorkerHandler(final StartingAdView view, final Looper looper) {
        super(looper);
        this.adView = view;
    }

    @Override
    public final void handleMessage(final Message msg) {
        Handler uiHandler;

        switch (msg.what) {
        case 1:
            AdDataOperator operator = AdDataOperator.getInstance();
            StartingAdView.getAdContext(adView);
            adView.adContent = operator.getStartingAd();
            uiHandler = StartingAdView.getUiHandler(this.adView);
            uiHandler.sendEmptyMessage(2);
            // This does nothing while a fetch is pending or the manager is disabled.
            AdManager.requestAd();
            break;
        case 7:
            if (StartingAdView.getImageCache(adView) != null) {
                ImageStore store = StartingAdView.getImageCache(adView);
                // persist the image list before releasing the store
                if (store.config != null) {
                    // Saved under the cache directory plus ".images". On a failed write the in-memory
                    // data is still cleared.
                    if (!ImageStore.writeFile(store.images, store.config.directory + ".images")) {
                        Log.w("ImageStore", "write file failed ,config data is lost.");
                    }
                    // With config cleared, a repeated message 7 skips the write.
                    store.config = null;
                    store.current = null;
                    if (store.images != null) {
                        store.images.clear();
                    }
                }
            }
            StartingAdView.getWorkerThread(adView).quit();
            break;
        default:
            break;
        }
    }
}
