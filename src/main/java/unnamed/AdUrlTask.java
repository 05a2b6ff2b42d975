/*
 * Fetches a URL off the UI thread. A non-empty first argument becomes the URL of the view's stats
 * object, which the manager's cache then fetches as a string.
 */
package unnamed;

import android.os.AsyncTask;

import galmevel.support.ad.AdView;

/**
 * Report exposure.
 */
public final class AdUrlTask extends AsyncTask<String, Integer, Object> {
    final AdView adView;

    private AdUrlTask(final AdView parent) {
        super();
        this.adView = parent;
    }

    public AdUrlTask(final AdView parent, final byte marker) {
        this(parent);
    }

    @Override
    protected final Object doInBackground(final String... params) {
        // A null or empty URL does nothing.
        if (params[0] != null && params[0].length() > 0) {
            AdView.getAdStats(this.adView).url = params[0];
            if (AdManager.getAdCache() != null) {
                AdManager.getAdCache().fetchString(AdView.getAdStats(adView));
            }
        }
        return null;
    }

}
