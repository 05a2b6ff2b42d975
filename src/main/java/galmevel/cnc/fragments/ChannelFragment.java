/*
 * Shows a custom list view that is inflated once and reused whenever the fragment's view is
 * recreated. On each start, the list's adapter is asked to redraw if the list already has rows.
 */
package galmevel.cnc.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import galmevel.customview.CustomListView;
import galmevel.travel.R;

public class ChannelFragment extends Fragment
{
    private CustomListView listView;
    private View rootView;

    public void onAttach(Activity activity)
    {
        super.onAttach(activity); // 随便写个fragment一定要写这行代码
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // rootView lives as long as the fragment; when reused, it must first be detached from its
        // old parent, because a view can have only one parent.
        if (null == rootView)
        {
            rootView = inflater.inflate(R.layout.fragment_channel, container, false);
            listView = (CustomListView)rootView.findViewById(R.id.customlistview);
        }
        else
        {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // getChildCount counts laid-out rows, so an empty list skips the redraw; the cast requires
        // the adapter to be a BaseAdapter.
        if (listView.getChildCount() > 0)
        {
            ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
        }
    }
}
