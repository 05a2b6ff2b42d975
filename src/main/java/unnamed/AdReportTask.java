/*
 * Sends an exposure report for an ad view off the UI thread. It runs only when the manager's cache
 * exists and the ad has a statistics URL. It passes the ad name, the caller's first argument, the
 * ad params and the view's context, with the channel's cp id and id or "0" for both. It returns no
 * result.
 */
package unnamed;

import android.os.AsyncTask;

import galmevel.support.ad.AdView;

/**
 * Report exposure.
 */
public final class AdReportTask extends AsyncTask<String, Integer, Object> {
    /**
     * The ad content and channel are read when the task runs, not when it is built.
     */
    final AdView adView;

    private AdReportTask(final AdView parent) {
        super();
        this.adView = parent;
    }

    /**
     * The byte argument is ignored; it only selects this public constructor.
     */
    public AdReportTask(final AdView parent, final byte marker) {
        this(parent);
    }

    @Override
    protected final Object doInBackground(final String... params) {
        // Reports only when AdManager is initialized and the ad has a statistics address.
        // params[0] is passed through unchanged.
        if (AdManager.getAdCache() != null) {
            // adContent must be non-null here, because it is read without a check.
            if (adView.adContent.statisticsUrl != null) {
                if (adView.channel != null) {
                    AdClient.reportExposure(
                            AdManager.getAdCache(),
                            adView.adContent.statisticsUrl,
                            String.valueOf(adView.channel.cpId),
                            String.valueOf(adView.channel.id), 
                            adView.adContent.name, 
                            params[0],
                            adView.adContent.params, 
                            adView.getContext());  
                } else {
                    // With no channel the cp and video ids are sent as "0" and "0".
                    AdClient.reportExposure(
                            AdManager.getAdCache(),
                            adView.adContent.statisticsUrl,
                            "0",
                            "0",
                            adView.adContent.name, 
                            params[0],
                            adView.adContent.params, 
                            adView.getContext());
                }
            }
        }
        return null;
    }

}
