/*
 * Bottom tab bar with five clickable areas; clicks go to a TabClickListener that receives this
 * fragment. selectTab records the previous and new tab ids, clears the old tab's highlight, sets
 * the new one's, and then reports the new id to the TabSelectionListener, if one is set.
 * TAB_CHANNEL and TAB_COLUMN both drive the column icon, label and area, and TAB_RECORD drives the
 * live area, so six ids map onto five areas.
 */
package galmevel.cnc.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import galmevel.travel.R;

import unnamed.TabClickListener;
import unnamed.TabSelectionListener;

public class TabFragment extends Fragment
{

	/**
	 * These are the tab ids accepted by selectTab; TAB_NONE means no tab is selected.
	 */
	public static final int TAB_NONE = -1;
	public static final int TAB_HOME = 0;
	public static final int TAB_CHANNEL = 1;
	public static final int TAB_SUBJECT = 2;
	public static final int TAB_RECORD = 3;
	public static final int TAB_SETTINGS = 4;
	public static final int TAB_COLUMN = 5;
	
	//tab UI
    public ImageView homeIcon, liveIcon;
    private ImageView columnIcon, subjectIcon, settingIcon;
    private TextView homeLabel, columnLabel, subjectLabel, liveLabel, settingLabel;
    private LinearLayout homeLayout, liveLayout, columnLayout, subjectLayout, settingLayout;

	private TabSelectionListener selectionListener;
	private View rootView;
	
	/**
	 * These fields are package-private, so classes in this package can read them. previousTab
	 * holds the tab that was selected before the last successful selectTab.
	 */
	int previousTab, selectedTab;
	private View.OnClickListener clickListener = new TabClickListener(this);
	
    public TabFragment(){
    	// Both fields start at TAB_NONE, so the first selectTab has nothing to deselect.
    	previousTab = TAB_NONE;
		selectedTab = TAB_NONE;
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent and rebuilt on every call, so the view fields always point at
		// the latest layout.
		rootView = inflater.inflate(R.layout.layout_menu, null, false);
		homeIcon = (ImageView)rootView.findViewById(R.id.iv_menu_home);
	    columnIcon = (ImageView)rootView.findViewById(R.id.iv_menu_column);
	    subjectIcon = (ImageView)rootView.findViewById(R.id.iv_menu_subject);
	    liveIcon = (ImageView)rootView.findViewById(R.id.iv_menu_live);
	    settingIcon = (ImageView)rootView.findViewById(R.id.iv_menu_setting);
	
	    //tab UI
	    homeLabel = (TextView)rootView.findViewById(R.id.tv_menu_home);
	    columnLabel = (TextView)rootView.findViewById(R.id.tv_menu_column);
	    subjectLabel = (TextView)rootView.findViewById(R.id.tv_menu_subject);
	    liveLabel = (TextView)rootView.findViewById(R.id.tv_menu_live);
	    settingLabel = (TextView)rootView.findViewById(R.id.tv_menu_setting);
	
	    homeLayout = (LinearLayout)rootView.findViewById(R.id.layout_menu_home);
	    subjectLayout = (LinearLayout)rootView.findViewById(R.id.layout_menu_subject);
	    columnLayout = (LinearLayout)rootView.findViewById(R.id.layout_menu_column);
	    liveLayout = (LinearLayout)rootView.findViewById(R.id.layout_menu_live);
	    settingLayout = (LinearLayout)rootView.findViewById(R.id.layout_menu_setting);
	
	    // All five areas share one listener, which has to work out the tab from the clicked view.
	    homeLayout.setOnClickListener(clickListener);
	    liveLayout.setOnClickListener(clickListener);
	    columnLayout.setOnClickListener(clickListener);
	    subjectLayout.setOnClickListener(clickListener);
	    settingLayout.setOnClickListener(clickListener);
	
		return rootView;
	}

	/**
	* 设置标签选择监听
	* @param listener 实现TabSelectionListener监听接口的类
	*/
	public final void setSelectionListener(final TabSelectionListener listener)
	{
		this.selectionListener = listener;
	}

	/**
	 * Returns false without touching views or notifying the listener when tabId is already
	 * selected; otherwise returns true. Must run after onCreateView, because both switches use the
	 * view fields. An id outside the constants still becomes selectedTab and is reported, but
	 * changes no highlight.
	 */
	public final boolean selectTab(final int tabId)
	{
		if (selectedTab == tabId)
		{
			return false;
		}
	
		// Example: selectTab(TAB_COLUMN) while on TAB_CHANNEL sets previousTab 1 and selectedTab
		// 5; the first switch clears the column area, the second highlights it again, and the call
		// returns true.
		previousTab = selectedTab;
		selectedTab = tabId;
	
		// unselect
		// Deselecting must come before selecting. TAB_CHANNEL and TAB_COLUMN drive the same column
		// views, so the reverse order would leave them cleared when switching between these two.
		switch (previousTab)
		{
			case TAB_NONE:
			{
				break;
			}
			case TAB_HOME:
			{
				homeIcon.setSelected(false);
				homeLabel.setSelected(false);
				// Passing null removes the menu_press background that selection sets on the area.
				homeLayout.setBackgroundDrawable(null);
				break;
			}
			case TAB_CHANNEL:
			{
				columnIcon.setSelected(false);
				columnLabel.setSelected(false);
				columnLayout.setBackgroundDrawable(null);
				break;
			}
			case TAB_SUBJECT:
			{
				subjectIcon.setSelected(false);
				subjectLabel.setSelected(false);
				subjectLayout.setBackgroundDrawable(null);
				break;
			}
			case TAB_COLUMN:
			{
				columnIcon.setSelected(false);
				columnLabel.setSelected(false);
				columnLayout.setBackgroundDrawable(null);
				break;
			}
			case TAB_RECORD:
			{
				liveIcon.setSelected(false);
				liveLabel.setSelected(false);
				liveLayout.setBackgroundDrawable(null);
				break;
			}
			case TAB_SETTINGS:
			{
				settingIcon.setSelected(false);
				settingLabel.setSelected(false);
				settingLayout.setBackgroundDrawable(null);
				break;
			}
		}
		//select
		switch (selectedTab)
		{
			// Selecting TAB_NONE only clears the previous highlight, leaving no tab marked.
			case TAB_NONE:
			{
				break;
			}
			case TAB_HOME:
			{
				homeIcon.setSelected(true);
				homeLabel.setSelected(true);
				homeLayout.setBackgroundResource(R.drawable.menu_press);
				break;
			}
			case TAB_CHANNEL:
			{
				columnIcon.setSelected(true);
				columnLabel.setSelected(true);
				columnLayout.setBackgroundResource(R.drawable.menu_press);
				break;
			}
			case TAB_SUBJECT:
			{
				subjectIcon.setSelected(true);
				subjectLabel.setSelected(true);
				break;
			}
			case TAB_COLUMN:
			{
				columnIcon.setSelected(true);
				columnLabel.setSelected(true);
				columnLayout.setBackgroundResource(R.drawable.menu_press);
				break;
			}
			case TAB_RECORD:
			{
				liveIcon.setSelected(true);
				liveLabel.setSelected(true);
				liveLayout.setBackgroundResource(R.drawable.menu_press);
				break;
			}
			case TAB_SETTINGS:
			{
				settingIcon.setSelected(true);
				settingLabel.setSelected(true);
				settingLayout.setBackgroundResource(R.drawable.menu_press);
				break;
			}
		}
		
		// The listener is told only after both switches have run, so it sees the bar already in
		// its new state.
		if (null != selectionListener)
		{
		this.selectionListener.onTabSelected(selectedTab);
		}
		
		return true;
	}
}
