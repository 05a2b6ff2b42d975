package galmevel.travel;

import android.app.Activity;
import android.os.Bundle;

import galmevel.support.ad.StartingAdView;

import unnamed.FinishClickListener;

/**
 * The ad screen a shake on the remote screen opens (ShakeAdRunnable): the stored ad, shown the way
 * the splash shows it (StartingAdView, with its countdown), and a close button that ends the
 * screen.
 */
public class AdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        findViewById(R.id.ad_close).setOnClickListener(new FinishClickListener(this));
        ((StartingAdView) findViewById(R.id.ad_view)).startAd();
    }
}
