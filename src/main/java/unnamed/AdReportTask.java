package unnamed;

import android.os.AsyncTask;

import galmevel.support.ad.AdView;

/**
 * Report exposure.
 */
public final class AdReportTask extends AsyncTask<String, Integer, Object> {
    final AdView adView;

    private AdReportTask(final AdView parent) {
        super();
        this.adView = parent;
    }

    /**
     * The marker byte is not used; it only selects this public constructor.
     */
    public AdReportTask(final AdView parent, final byte marker) {
        this(parent);
    }

    @Override
    protected final Object doInBackground(final String... params) {
        // Reports only when AdManager is initialized and the ad has an id. params[0] is passed
        // through unchanged.
        if (AdManager.getAdCache() != null) {
            if (adView.adItem.id != null) {
                if (adView.position != null) {
                    AdClient.reportExposure(
                            AdManager.getAdCache(),
                            adView.adItem.id,
                            String.valueOf(adView.position.x),
                            String.valueOf(adView.position.y), 
                            adView.adItem.spaceId, 
                            params[0],
                            adView.adItem.tag, 
                            adView.getContext());  
                } else {
                    // With no known position the coordinates are sent as "0" and "0".
                    AdClient.reportExposure(
                            AdManager.getAdCache(),
                            adView.adItem.id,
                            "0",
                            "0",
                            adView.adItem.spaceId, 
                            params[0],
                            adView.adItem.tag, 
                            adView.getContext());
                }
            }
        }
        return null;
    }

}
