/*
 * Adapter for the EPG day pager, with one page per day label from the activity. Each page is a
 * full-size list with a centred spinner. Pages are recycled through their EpgPageHolder tag and
 * reset to the loading state on every bind. EpgDataTask later finds a page by its holder position
 * and fills its list. Titles come from the same day labels.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import galmevel.travel.EPGActivity;
import galmevel.travel.R;

public final class EpgPagerAdapter extends BaseAdapter implements TitleProvider {
    final EPGActivity activity;

    private EpgPagerAdapter(EPGActivity epgactivity) {
        super();
        activity = epgactivity;
    }

    public EpgPagerAdapter(EPGActivity epgactivity, byte byte0) {
        this(epgactivity);
    }

    @Override
    public final int getCount() {
        return EPGActivity.getDayLabels(activity).length;
    }

    @Override
    public final Object getItem(int i) {
        return EPGActivity.getDayLabels(activity)[i];
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        View page;
        EpgPageHolder epgpageholder;
        // A recycled page reuses its holder. A new page builds the list and progress bar and
        // attaches the holder as its tag.
        if (view != null) {
            epgpageholder = (EpgPageHolder) view.getTag();
            page = view;
        } else {
            // one page: a program list with a centered progress bar
            epgpageholder = new EpgPageHolder(activity, (byte) 0);
            epgpageholder.list = new ListView(activity);
            epgpageholder.list.setDividerHeight(0);
            epgpageholder.list.setVerticalScrollBarEnabled(false);
            epgpageholder.list.setCacheColorHint(0);
            epgpageholder.progress = new ProgressBar(activity);
            epgpageholder.progress.setScrollbarFadingEnabled(true);
            // The list is added with -1 for both sizes, which is MATCH_PARENT, so it fills the
            // page.
            page = new RelativeLayout(activity);
            ((ViewGroup) page).addView(epgpageholder.list, -1, -1);
            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.progress_bar_width), (int) activity.getResources().getDimension(R.dimen.progress_bar_width));
            layoutparams.addRule(13, -1);
            ((ViewGroup) page).addView(epgpageholder.progress, layoutparams);
            page.setTag(epgpageholder);
        }
        // Every bind hides the list and shows the spinner, so a recycled page never shows another
        // day's programs before its task fills it.
        epgpageholder.list.setVisibility(4);
        epgpageholder.progress.setVisibility(0);
        // EpgDataTask uses this position to index the date strings and match its own date.
        epgpageholder.position = i;
        return page;
    }

    @Override
    public final String getTitle(int i) {
        return EPGActivity.getDayLabels(activity)[i];
    }
}
