package unnamed;

import android.view.View;

import galmevel.travel.MainActivity;

public final class MainLoadingCallback extends AdListener {
    final MainActivity activity;

    public MainLoadingCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The ad view is hidden both when an ad is dismissed and when it is shown.
     */
    @Override
    public final void onAdDismissed() {
        MainActivity.getAdView(activity).setVisibility(View.GONE);
    }

    @Override
    public final void onAdShown() {
        MainActivity.getAdView(activity).setVisibility(View.GONE);
    }
}
