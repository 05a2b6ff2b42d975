package unnamed;

import android.view.View;

/**
 * Told by a ViewFlow which page the user switched to.
 */
public interface ViewSwitchCallback {
    void onViewSwitched(View view, int position);
}
