/*
 * When the home data adapter finishes loading, makes the host MainActivity visible and passes the
 * adapter's item count to the image control. The cast assumes the gallery's context is a
 * MainActivity.
 */
package unnamed;

import galmevel.cnc.fragments.HomeFragment;
import galmevel.travel.MainActivity;

public final class HomeCountListener implements LoadListener {

    final HomeFragment fragment;

    public HomeCountListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoaded(DataAdapter adapter) {
        MainActivity hostActivity = (MainActivity) HomeFragment.getGallery(fragment).getContext();

        hostActivity.setVisible(true);

        HomeFragment.getImageControl(fragment).setCount(adapter.getCount());
    }
}
