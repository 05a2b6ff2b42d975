/*
 * Dispatches clicks in the "more" list by item id, which the adapter supplies as string resource
 * ids. clearCache starts a ClearCacheTask, checkUpdate starts a CheckUpdateTask, and any other id
 * is ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import galmevel.cnc.fragments.MoreFragment;
import galmevel.travel.R;

public final class MoreItemClickListener implements AdapterView.OnItemClickListener {
    final MoreFragment fragment;

    public MoreItemClickListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch ((int) parent.getItemIdAtPosition(position)) {
            case R.string.clearCache:
                // A new task is created per click because an AsyncTask instance can execute only
                // once.
                new ClearCacheTask(fragment, (byte) 0).execute(new Void[0]);
                break;
            case R.string.checkUpdate:
                new CheckUpdateTask(fragment, (byte) 0).execute(new Void[0]);
                break;
        }
    }
}
