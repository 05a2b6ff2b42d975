/*
 * Handles taps on rows of a CustomListView. In normal mode a tap starts playback of the adapter's
 * whole item list from the tapped position. In edit mode it toggles that row's selection through
 * the list's helper controller instead.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import galmevel.customview.CustomListView;
import galmevel.travel.GalmevelApplication;

import java.util.ArrayList;

public final class ListViewItemClickListener implements AdapterView.OnItemClickListener {
    final CustomListView listView;

    public ListViewItemClickListener(CustomListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (!CustomListView.isEditMode(listView)) {
            // Assumes the list's adapter is a DataAdapter; any other adapter makes this cast
            // throw.
            DataAdapter adapter = (DataAdapter) parent.getAdapter();
            ArrayList channels = adapter.getItems();
            if (channels != null) {
                GalmevelApplication.playFromList((Activity) parent.getContext(), channels, position);
            }
        } else {
            ListController controller = CustomListView.getHelperOf(listView);
            // A controller without an adapter ignores edit-mode taps.
            if (controller.adapter != null) {
                controller.adapter.toggleSelection(position);
            }
        }
    }
}
