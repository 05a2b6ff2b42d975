package unnamed;

import galmevel.travel.MainActivity;

public final class MainLoadingCallback extends AdListener {
    final MainActivity activity;

    public MainLoadingCallback(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }

    /**
     * The ad view is hidden (8 is View.GONE) both when an ad is dismissed and when it is shown.
     */
    @Override
    public final void onAdDismissed() {
        MainActivity.getAdView(activity).setVisibility(8);
    }

    @Override
    public final void onAdShown() {
        MainActivity.getAdView(activity).setVisibility(8);
    }
}
