package galmevel.travel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import galmevel.cnc.fragments.ColumnFragment;
import galmevel.cnc.fragments.HomeFragment;
import galmevel.cnc.fragments.TVFragment;
import galmevel.cnc.fragments.TabFragment;

import unnamed.MainIndexListener;

/**
 * The launcher: the tab bar at the bottom and the selected tab's screen above it.
 */
public class MainActivity extends FragmentActivity {

    private TabFragment tabFragment;
    private boolean tabChosen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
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
        }
        if (screen != null) {
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, screen).commit();
        }
    }
}
