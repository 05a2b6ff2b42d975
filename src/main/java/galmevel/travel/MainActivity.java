package galmevel.travel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import galmevel.cnc.fragments.TabFragment;
import galmevel.support.ad.StartingAdView;

import unnamed.AdManager;
import unnamed.DataUtils;
import unnamed.MainIndexListener;
import unnamed.MainLoadingCallback;

/**
 * The launcher: the tab bar at the bottom and the selected tab's screen above it.
 */
public class MainActivity extends FragmentActivity {

    private TabFragment tabFragment;
    private boolean tabChosen;
    private StartingAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The ad SDK runs while the launcher lives; the splash ad shows over the screen, then hides.
        AdManager.init(getApplicationContext(), DataUtils.getAppKey(this));
        adView = (StartingAdView) findViewById(R.id.main_ad);
        adView.setAdListener(new MainLoadingCallback(this));
        adView.startAd();
        tabFragment = new TabFragment();
        tabFragment.setSelectionListener(new MainIndexListener(this));
        getSupportFragmentManager().beginTransaction().add(R.id.main_menu, tabFragment).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getSupportFragmentManager().executePendingTransactions();
        // The app opens on the Home tab; later starts keep the tab the user chose.
        if (!tabChosen) {
            tabChosen = true;
            tabFragment.selectTab(TabFragment.TAB_HOME);
        }
    }

    @Override
    protected void onDestroy() {
        AdManager.shutdown();
        super.onDestroy();
    }

    public static StartingAdView getAdView(MainActivity activity) {
        return activity.adView;
    }

    public void clearBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        while (manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate();
        }
    }

    /**
     * Puts the screen of a tab (the ids TabClickListener sends) into the content area.
     */
    public static void showTab(MainActivity activity, int tabId) {
        Fragment screen = null;
        // The tab screens join here as they are built.
        if (screen != null) {
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, screen).commit();
        }
    }
}
