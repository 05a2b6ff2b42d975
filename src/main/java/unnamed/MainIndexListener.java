/*
 * On tab selection, it clears the main activity's back stack first and then shows the chosen tab,
 * so the tab opens with no earlier entries.
 */
package unnamed;

import galmevel.travel.MainActivity;

public final class MainIndexListener implements TabSelectionListener {
    final MainActivity activity;

    public MainIndexListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onTabSelected(int position) {
        activity.clearBackStack();
        MainActivity.showTab(activity, position);
    }
}
