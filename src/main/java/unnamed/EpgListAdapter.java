/*
 * List adapter for one day's EPG programs, shown inside a pager page. EpgDataTask supplies the
 * items through setItems. Each row is coloured and given an action by comparing the program's
 * times with the current clock, and findCurrentIndex picks the on-air row to scroll to.
 * Reservation state is read from the app data store's database, keyed by start time and column id.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galmevel.travel.EPGActivity;
import galmevel.travel.R;

import java.util.ArrayList;

public final class EpgListAdapter extends BaseAdapter {
    final EPGActivity activity;
    private String date;
    private ArrayList items;
    private Context context;

    /**
     * This is static so the row click listener can use it too. With no database, every program
     * reads as not reserved.
     */
    static boolean isReserved(EpgListAdapter adapter, EpgItem item) {
        AlarmScheduler manager = EPGActivity.getApp(adapter.activity).getDataStore();
        Log.i("", "rinfo.startTimeAsLong" + item.startTime + " rinfo.columnid" + item.columnId);
        return manager.database != null ? manager.database.exists(item.startTime, item.columnId) : false;
    }

    public EpgListAdapter(EPGActivity epgactivity, Context context1) {
        super();
        activity = epgactivity;
        context = context1;
    }

    /**
     * Stores the list reference as given; null is allowed and shows an empty list.
     */
    public final void setItems(ArrayList arraylist) {
        items = arraylist;
        notifyDataSetChanged();
    }

    public final String getDate() {
        return date;
    }

    /**
     * Returns the first on-air item in list order. With null items getCount is 0, so the result is
     * -1, as it is when nothing is on air.
     */
    public final int findCurrentIndex() {
        for (int i = 0; i < getCount(); i++)
            if (EPGActivity.isOnAir((EpgItem) items.get(i)))
                return i;

        return -1;
    }


    @Override
    public final int getCount() {
        int i;
        if (items != null)
            i = items.size();
        else
            i = 0;
        return i;
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    /**
     * Every row reports itself disabled, so only the play area's own click listener reacts to
     * taps.
     */
    @Override
    public final boolean isEnabled(int i) {
        return false;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        EpgItem epgitem = (EpgItem) items.get(i);
        int action = 0;
        int color;
        int tag;
        ColorDrawable colordrawable;
        // Recycled rows carry an Integer tag. A view tagged 1 is not reused, and a freshly
        // inflated row is tagged 0.
        if (view != null)
            tag = ((Integer) view.getTag()).intValue();
        else
            tag = 0;
        if ((view == null) || (tag == 1)) {
            view = View.inflate(context, R.layout.itemview_epg, null);
            view.setTag(Integer.valueOf(0));
        }

        TextView epgTimeView = (TextView) view.findViewById(R.id.tv_epgtime);
        TextView epgNameView = (TextView) view.findViewById(R.id.tv_epgname);
        RelativeLayout layoutplay = (RelativeLayout) view.findViewById(R.id.layout_play);
        // A new state drawable is built on every bind: orange while pressed, transparent
        // otherwise.
        StateListDrawable statelistdrawable = new StateListDrawable();
        ColorDrawable pressedDrawable = new ColorDrawable(context.getResources().getColor(R.color.text_orange));
        statelistdrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
        colordrawable = new ColorDrawable(0);
        statelistdrawable.addState(StateSet.WILD_CARD, colordrawable);
        layoutplay.setBackgroundDrawable(statelistdrawable);
        ImageView playIcon = (ImageView) view.findViewById(R.id.img_play);
        // One clock reading serves all three checks. For example, with start 10:00, end 11:00 and
        // now 10:30, the row falls to the on-air branch.
        long l = System.currentTimeMillis();
        // Bounds are inclusive: a program that starts or ends exactly now counts as on air. Only a
        // program already over hides the play area.
        if (epgitem.endTime < l) {
            // already over
            color = context.getResources().getColor(R.color.text_gray);
            layoutplay.setVisibility(4);
        } else if (epgitem.startTime > l) {
            // not started yet: can be reserved or the reservation cancelled
            color = context.getResources().getColor(R.color.text_gray);
            layoutplay.setVisibility(0);
            playIcon.setImageResource(isReserved(this, epgitem) ? R.drawable.btn_reservationed : R.drawable.btn_reservation);
            action = 2;
        } else {
            // currently on air: can be played
            color = context.getResources().getColor(R.color.text_green);
            layoutplay.setVisibility(0);
            playIcon.setImageResource(R.drawable.btn_play);
            action = 1;
        }

        // A new listener is attached on each bind, so a recycled row never keeps the previous
        // program's action.
        layoutplay.setOnClickListener(new EpgItemClickListener(this, action, epgitem, playIcon));

        epgTimeView.setTextColor(color);
        epgNameView.setTextColor(color);
        // The row shows only the program's start time and its name.
        epgTimeView.setText(TimeUtils.formatHourMinute(epgitem.startTime));
        epgNameView.setText(epgitem.name);
        return view;
    }
}
