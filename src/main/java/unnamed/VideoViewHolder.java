/*
 * Holds the child views of one video row, found once when the row is inflated and stored in its
 * tag so that recycled rows can be rebound directly; it also keeps a reference to its adapter.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class VideoViewHolder {
    public ImageView checkView;
    public TextView currentText;
    public ImageView editView;
    public ImageView epgView;
    final VideoListAdapter adapter;
    public ImageView logoView;
    public TextView nameText;
    public TextView nextText;

    public VideoViewHolder(VideoListAdapter videoListAdapter) {
        this.adapter = videoListAdapter;
    }
}
