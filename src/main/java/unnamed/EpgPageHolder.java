/*
 * Holds one EPG pager page's list, progress bar and day position, and is stored as the page view's
 * tag. The byte constructor only delegates to the private one.
 */
package unnamed;

import android.widget.ListView;
import android.widget.ProgressBar;

import galmevel.travel.EPGActivity;

public final class EpgPageHolder {

    public ListView list;
    public ProgressBar progress;
    public int position;
    final EPGActivity activity;

    private EpgPageHolder(EPGActivity epgactivity) {
        super();
        activity = epgactivity;
    }

    EpgPageHolder(EPGActivity epgactivity, byte byte0) {
        this(epgactivity);
    }
}
