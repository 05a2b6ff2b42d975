/*
 * Loads a column's videos off the UI thread. doInBackground fetches them from the column info's
 * contentUrl into the activity's item list. onPostExecute hides the progress bar and refreshes the
 * detail view when something arrived.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import galmevel.travel.ColumnDetailActivity;

import java.util.ArrayList;

public final class ColumnVideosLoadTask extends AsyncTask {

    final ColumnDetailActivity activity;

    private ColumnVideosLoadTask(ColumnDetailActivity columndetailactivity) {
        activity = columndetailactivity;
    }

    public ColumnVideosLoadTask(ColumnDetailActivity columndetailactivity, byte b) {
        this(columndetailactivity);
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        ArrayList videos = null;
        // Without column info nothing is fetched and null is returned, so onPostExecute only hides
        // the progress bar.
        if(ColumnDetailActivity.getColumnInfo(activity) != null)
        {
            ColumnDetailActivity.setItems(activity, ApiParser.fetchVideos(ColumnDetailActivity.getColumnInfo(activity).contentUrl, SdkEnvironment.getUrlCache()));
            videos = ColumnDetailActivity.getItems(activity);
        }
        return videos;
    }

    @Override
    protected void onPostExecute(Object result) {
        ArrayList videos = (ArrayList) result;
        ColumnDetailActivity.getProgressBar(activity).setVisibility(View.GONE);
        // A null or empty list leaves the detail view as it was.
        if(videos != null && videos.size() > 0)
            ColumnDetailActivity.refreshDetail(activity);
    }
}
