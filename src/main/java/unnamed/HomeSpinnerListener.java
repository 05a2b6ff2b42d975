/*
 * Keeps the home fragment's image control and name label in step with the selected spinner entry.
 * The position becomes the control's selected index, and the entry, cast to ChannelItem, supplies
 * the label text. Clearing the selection changes nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import galmevel.cnc.fragments.HomeFragment;

public final class HomeSpinnerListener implements AdapterView.OnItemSelectedListener {

    final HomeFragment fragment;

    public HomeSpinnerListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        HomeFragment.getImageControl(fragment).setSelectIndex(position);
        HomeFragment.getNameText(fragment).setText(((ChannelItem) parent.getItemAtPosition(position)).name);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }
}
