package galmevel.travel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import galmevel.cnc.fragments.TabFragment;

import unnamed.MainIndexListener;

/**
 * The launcher: the tab bar at the bottom and the selected tab's screen above it.
 */
public class MainActivity extends FragmentActivity implements unnamed.ConnectionStateListener {

    private TabFragment tabFragment;
    private boolean tabChosen;
    private unnamed.TVController menuController;
    private android.view.View rightButton;
    private android.widget.RelativeLayout subjectMenuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabFragment = new TabFragment();
        tabFragment.setSelectionListener(new MainIndexListener(this));
        getSupportFragmentManager().beginTransaction().add(R.id.main_menu, tabFragment).commit();
        // The TV connect button: it searches and connects, or opens the remote of the TV.
        menuController = ControllerActivity.getTVController(this);
        menuController.stateListener = this;
        rightButton = findViewById(R.id.menu_right);
        subjectMenuView = (android.widget.RelativeLayout) findViewById(R.id.menu_connect);
        subjectMenuView.setOnClickListener(new unnamed.MainConnectClickListener(this));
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
    protected void onResume() {
        super.onResume();
        new unnamed.MenuRefreshRunnable(this).run();
    }

    /**
     * A TV was dropped: the connect button shows the disconnected state.
     */
    public void onStateChanged() {
        runOnUiThread(new unnamed.MenuRefreshRunnable(this));
    }

    public static unnamed.TVController getMenuController(MainActivity activity) {
        return activity.menuController;
    }

    public static android.view.View getRightButton(MainActivity activity) {
        return activity.rightButton;
    }

    public static android.widget.RelativeLayout getSubjectMenuView(MainActivity activity) {
        return activity.subjectMenuView;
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
