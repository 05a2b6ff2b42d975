package galmevel.travel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RelativeLayout;

import galmevel.cnc.fragments.ColumnFragment;
import galmevel.cnc.fragments.HomeFragment;
import galmevel.cnc.fragments.MoreFragment;
import galmevel.cnc.fragments.TVFragment;
import galmevel.cnc.fragments.TabFragment;
import galmevel.support.ad.StartingAdView;

import unnamed.AboutStatClickListener;
import unnamed.AdManager;
import unnamed.ConnectionStateListener;
import unnamed.CustomDialog;
import unnamed.DataUtils;
import unnamed.DismissOnlyListener;
import unnamed.ExitConfirmListener;
import unnamed.MainConnectClickListener;
import unnamed.MainIndexListener;
import unnamed.MainLoadingCallback;
import unnamed.MenuRefreshRunnable;
import unnamed.SdkEnvironment;
import unnamed.TVController;
import unnamed.UiUtils;
import unnamed.UpdateCheckOkListener;
import unnamed.UpdateCheckTask;
import unnamed.UpdateManager;

/**
 * The launcher: the tab bar at the bottom and the selected tab's screen above it.
 */
public class MainActivity extends FragmentActivity implements ConnectionStateListener {

    private TabFragment tabFragment;
    private boolean tabChosen;
    private TVController menuController;
    private View rightButton;
    private RelativeLayout connectButton;
    private StartingAdView adView;
    private boolean destroyed;
    private boolean finishRequested;
    private UpdateManager updateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The exit dialog stopped the SDK core and the process lived on: a new start brings it back.
        if (SdkEnvironment.getContext() == null)
            ((GalmevelApplication) getApplication()).startSdk();
        setContentView(R.layout.activity_main);
        // The ad SDK runs while the launcher lives; the splash ad shows over the screen, then hides.
        AdManager.init(getApplicationContext(), DataUtils.getAppKey(this));
        adView = (StartingAdView) findViewById(R.id.main_ad);
        adView.setAdListener(new MainLoadingCallback(this));
        adView.startAd();
        tabFragment = new TabFragment();
        tabFragment.setSelectionListener(new MainIndexListener(this));
        getSupportFragmentManager().beginTransaction().add(R.id.main_menu, tabFragment).commit();
        // The TV connect button: it searches and connects, or opens the remote of the TV.
        menuController = ControllerActivity.getTVController(this);
        menuController.stateListener = this;
        rightButton = findViewById(R.id.menu_right);
        connectButton = (RelativeLayout) findViewById(R.id.menu_connect);
        connectButton.setOnClickListener(new MainConnectClickListener(this));
        findViewById(R.id.main_about).setOnClickListener(new AboutStatClickListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        getSupportFragmentManager().executePendingTransactions();
        // The app opens on the Home tab once the update check lets it (buildLayoutFor); later
        // starts keep the tab the user chose.
        if (!tabChosen) {
            tabChosen = true;
            if (UiUtils.isNetworkAvailable(this))
                new UpdateCheckTask(this, (byte) 0).execute();
            else
                new CustomDialog(this, R.layout.dialog_no_network, (byte) 0).setMessage(getString(R.string.noNetwork))
                        .setNotCancelable().setPositiveButton(getString(R.string.ok), new UpdateCheckOkListener(this)).show();
        }
    }

    /** Back from the installer or the settings after a forced update was taken: the app closes. */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (finishRequested)
            finish();
    }

    /** Back on a tab screen asks whether to leave the app. */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        new CustomDialog(this, R.layout.dialog_exit, (byte) 0).setMessage(getString(R.string.exitPrompt))
                .setPositiveButton(getString(R.string.exit), new ExitConfirmListener(this))
                .setNegativeButton(getString(R.string.cancel), new DismissOnlyListener()).show();
    }

    /** No update (or one put off): the main screen shows, on the Home tab unless a tab was picked meanwhile. */
    public static void buildLayoutFor(MainActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        if (activity.getSupportFragmentManager().findFragmentById(R.id.main_content) == null)
            activity.tabFragment.selectTab(TabFragment.TAB_HOME);
    }

    public static boolean isDestroyed(MainActivity activity) {
        return activity.destroyed;
    }

    public static void markFinishRequested(MainActivity activity) {
        activity.finishRequested = true;
    }

    public static void setUpdateManager(MainActivity activity, UpdateManager manager) {
        activity.updateManager = manager;
    }

    public static UpdateManager getUpdateManager(MainActivity activity) {
        return activity.updateManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        new MenuRefreshRunnable(this).run();
    }

    /**
     * A TV was dropped: the connect button shows the disconnected state.
     */
    public void onStateChanged() {
        runOnUiThread(new MenuRefreshRunnable(this));
    }

    public static TVController getMenuController(MainActivity activity) {
        return activity.menuController;
    }

    public static View getRightButton(MainActivity activity) {
        return activity.rightButton;
    }

    public static RelativeLayout getConnectButton(MainActivity activity) {
        return activity.connectButton;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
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
        switch (tabId) {
            case TabFragment.TAB_HOME:
                screen = new HomeFragment();
                break;
            case TabFragment.TAB_CHANNEL:
                // The Column tab sends TAB_CHANNEL.
                screen = new ColumnFragment();
                break;
            case TabFragment.TAB_RECORD:
                // The Live tab sends TAB_RECORD.
                screen = new TVFragment();
                break;
            case TabFragment.TAB_SETTINGS:
                // The More tab.
                screen = new MoreFragment();
                break;
        }
        if (screen != null) {
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, screen).commit();
        }
    }
}
