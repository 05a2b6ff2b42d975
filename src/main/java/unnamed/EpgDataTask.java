/*
 * Loads one day's EPG programs in the background for the channel shown by the EPG activity.
 * doInBackground reads the activity's per-date program cache, fetches from the API only on a miss,
 * and stores the result back. onPostExecute finds the pager page whose date matches, fills its
 * list adapter, swaps the spinner for the list and scrolls near the current program. The task then
 * removes itself from the activity's task list under the activity's lock. The cache, view flow,
 * date strings and task list are all shared with the activity.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import galmevel.travel.EPGActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class EpgDataTask extends AsyncTask {
    final EPGActivity activity;
    /**
     * The day this task loads. It is the cache key and is compared with each page's date string.
     */
    private String date;

    public EpgDataTask(EPGActivity epgactivity, String date) {
        super();
        activity = epgactivity;
        this.date = date;
    }

    public final String getDate() {
        return date;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {

        ArrayList programs = null;
        Log.i("EPGFragment", (new StringBuilder("GetDataTask.doInBackground() date=")).append(date)
                .append(" mChannel=").append(EPGActivity.getChannel(activity)).toString());
        // With no date or no channel the result is null; onPostExecute hands that to the adapter,
        // whose getCount then returns 0.
        if (date != null && EPGActivity.getChannel(activity) != null) {
            Log.i("EPGFragment",
                    (new StringBuilder("mActivity=")).append(this)
                            .append(" mChannel=")
                            .append(EPGActivity.getChannel(activity))
                            .append(" mDate=")
                            .append(date).toString());
            ArrayList dates = new ArrayList();
            dates.add(date);
            // The cache map is created lazily, on the background thread.
            if (EPGActivity.getProgramCache(activity) == null)
                EPGActivity.setProgramCache(activity, new HashMap());
            ArrayList days = (ArrayList) EPGActivity.getProgramCache(activity).get(date);
            // An empty cached list counts as a miss, so an empty day is fetched again on every
            // load.
            if (days == null || days.size() == 0)
                days = ApiParser.fetchEpgs(EPGActivity.getChannel(activity).id, dates, SdkEnvironment.getUrlCache());
            if (days != null && days.size() > 0) {
                EPGActivity.getProgramCache(activity).put(date, days);
                // Only the first returned day supplies the programs, although the whole list is
                // cached under this date.
                programs = ((EpgDay) days.get(0)).programs;
            }
        }
        return programs;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        ArrayList programs = (ArrayList) obj;
        super.onPostExecute(programs);
        // A cancelled task neither touches the views nor removes itself from the task list.
        if (!isCancelled()) {
            int len = EPGActivity.getViewFlow(activity).getChildCount();
            // Pages are recycled views, so each holder's position is mapped to a date string and
            // compared with this task's date. The first match is filled and the loop stops.
            for (int i = 0; i < len; i++) {
                EpgPageHolder epgpageholder = (EpgPageHolder) EPGActivity.getViewFlow(activity).getChildAt(i).getTag();
                EpgListAdapter epglistadapter = (EpgListAdapter) epgpageholder.list.getAdapter();
                Log.i("EPGFragment", (new StringBuilder("date=")).append(EPGActivity.getDateStrings(activity)[epgpageholder.position]).append(" cur_date=").append(date).append(" mPosition=").append(epgpageholder.position).append(" mDataPos=").append(EPGActivity.getSelectedDay(activity)).toString());
                if (EPGActivity.getDateStrings(activity)[epgpageholder.position].equals(date)) {
                    if (epglistadapter == null) {
                        epglistadapter = new EpgListAdapter(activity, activity);
                        epgpageholder.list.setAdapter(epglistadapter);
                    }
                    epglistadapter.setItems(programs);
                    epgpageholder.list.setVisibility(0);
                    epgpageholder.progress.setVisibility(4);
                    int current = epglistadapter.findCurrentIndex();
                    // This keeps two earlier rows above the on-air program. For example, an on-air
                    // index of 5 selects row 3.
                    epgpageholder.list.setSelection(current - 2);
                    break;
                }
            }

            // Removal happens under the lock shared with the activity. remove returns false when
            // the task is already gone, and then nothing is logged.
            synchronized (EPGActivity.getLock(activity)) {
                Log.i("EPGFragment", (new StringBuilder("task(date=")).append(date).append(") is finished.").toString());
                if (EPGActivity.getTasks(activity).remove(this))
                    Log.i("EPGFragment", (new StringBuilder("task(date=")).append(date).append(") is removed. current size is ").append(EPGActivity.getTasks(activity).size()).toString());
            }
        } else
            Log.i("EPGFragment", (new StringBuilder("task is cancel . date=")).append(date).toString());
    }
}
