/*
 * Settings-style screen with two lists inside a scroll view: one of personal entries and one of
 * software information. onAttach keeps the host activity as a Context. onCreateView inflates a
 * fresh layout on every call, and onActivityCreated looks up both lists in that layout and gives
 * each its adapter. Both lists share one MoreItemClickListener, which receives this fragment.
 */
package galmevel.cnc.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import galmevel.cnc.widget.ListViewNoScroll;
import galmevel.travel.R;

import unnamed.MoreAdapter;
import unnamed.MoreItemClickListener;
import unnamed.SettingsAdapter;

public class MoreFragment extends Fragment
{
    private View rootView;
    private Context hostContext;
    private ListView personalList;
    private ListViewNoScroll softwareInfoList;
    /**
     * Starts false; it is read through the static isLoaded.
     */
    private boolean loaded = false;
    /**
     * One listener instance serves both lists, so it has to tell them apart itself.
     */
    private AdapterView.OnItemClickListener itemClickListener = new MoreItemClickListener(this);
    
    public static Context getHostContext(MoreFragment fragment){
    	return fragment.hostContext;
    }
    
    public static boolean isLoaded(MoreFragment fragment){
    	return fragment.loaded;
    }
    
    public MoreFragment(){
    	
    }

    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Stored so other classes can get a Context through getHostContext; it stays null before
        // onAttach.
        hostContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflated without a parent and rebuilt on each call, unlike the other fragments, which
        // cache their view; the cast requires the layout root to be a ScrollView.
        rootView = (ScrollView)inflater.inflate(R.layout.fragment_more, null, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        
        //个人类列表
        personalList = ((ListViewNoScroll)rootView.findViewById(R.id.listview_personal));
        // Dividers and vertical scroll bars are turned off for both lists, and each gets its
        // adapter after the shared click listener is set.
        personalList.setDivider(null);
        personalList.setOnItemClickListener(itemClickListener);
        personalList.setAdapter(new MoreAdapter(this, (byte) 0));
        personalList.setVerticalScrollBarEnabled(false);
        
        //关于类列表
        softwareInfoList = ((ListViewNoScroll)rootView.findViewById(R.id.listview_software_info));
        softwareInfoList.setDivider(null);
        softwareInfoList.setOnItemClickListener(itemClickListener);
        softwareInfoList.setAdapter(new SettingsAdapter(this, (byte) 0));
        softwareInfoList.setVerticalScrollBarEnabled(false);
    }
}
