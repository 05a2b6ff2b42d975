/*
 * Click handler for a row's EPG icon. It reads the row position from the clicked view's tag, looks
 * the item up in the adapter's videos list and opens EPGActivity with that item under the
 * "EPGFragment" extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import galmevel.travel.EPGActivity;

final class VideoItemClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;

    VideoItemClickListener(VideoListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // The tag is the Integer position that VideoListAdapter.getView stores on the EPG icon
        // each time it binds a row.
        int position = ((Integer)v.getTag()).intValue();
        Channel item = (Channel)this.adapter.videos.get(position);
        if(item != null) {
            Intent intent = new Intent(v.getContext(), EPGActivity.class);
            intent.putExtra("EPGFragment", item);
            v.getContext().startActivity(intent);
        }
    }
}
