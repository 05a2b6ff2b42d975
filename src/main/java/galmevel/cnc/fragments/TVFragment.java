/*
 * TV channel browser. A ViewFlow pages through category pages supplied by TVGridAdapter, and a
 * TitleFlowIndicator shows page titles taken from the same adapter. LoadColumnTask fills the
 * categories when the view is first built, and again on any start where the adapter is still
 * empty. loadSelectedChannel fills the selected page's list from dataCache, keyed by the
 * category's api string, or else refreshes and loads that category with a DataLoadCallback. Page
 * switches go to TVPageSelectListener; the static accessors let these helper classes read and
 * change the fragment's private state.
 */
package galmevel.cnc.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import galmevel.travel.MainActivity;
import galmevel.travel.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.taptwo.android.widget.TitleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

import unnamed.CategoryNode;
import unnamed.DataAdapter;
import unnamed.DataLoadCallback;
import unnamed.ListController;
import unnamed.ListHolder;
import unnamed.LoadColumnTask;
import unnamed.TVGridAdapter;
import unnamed.TVPageSelectListener;
import unnamed.ViewSwitchCallback;

public class TVFragment extends Fragment{

	private MainActivity mainActivity;
	
	private ViewFlow viewFlow;
	private TitleFlowIndicator indicator;
	private TVGridAdapter flowAdapter;

	/**
	 * Built with this fragment so page switches can call back into loadSelectedChannel and the
	 * accessors.
	 */
	private ViewSwitchCallback viewSwitchCallback = new TVPageSelectListener(this);
	private View currentView = null;
	
	/**
	 * Maps a category's api string to its loaded item list; loadSelectedChannel only reads it, and
	 * getDataCache hands out the same map.
	 */
	private HashMap dataCache = new HashMap();
	private View rootView;
	
	/**
	 * Stores the view and returns it, so a caller can assign and use it in one expression.
	 */
	public static View setCurrentView(TVFragment fragment, View view){
		fragment.currentView = view;
		return view;
	}
	
	public static TVGridAdapter getFlowAdapter(TVFragment fragment){
		return fragment.flowAdapter;
	}
	
	public static TitleFlowIndicator getIndicator(TVFragment fragment){
		return fragment.indicator;
	}
	
	public static ViewFlow getViewFlow(TVFragment fragment){
		return fragment.viewFlow;
	}
	
	/**
     * 取出当前选中页：有缓存数据则直接填充列表，
     * 否则刷新列表并请求该分类的数据。
     */
    public static void loadSelectedChannel(TVFragment fragment){
    	// This position indexes flowAdapter's items to find the category, so it must lie within
    	// that list.
    	int itemPosition = fragment.viewFlow.getSelectedItemPosition();
    	View view = fragment.viewFlow.getSelectedView();
    	
    	ListHolder viewHolder = (ListHolder)view.getTag();
        // A page view with no ListHolder tag is skipped entirely.
        if (null != viewHolder) {
        	viewHolder.emptyText.setVisibility(View.GONE);
        	
            ArrayList cache = (ArrayList)fragment.dataCache.get(((CategoryNode)fragment.flowAdapter.getItems().get(itemPosition)).api);
            // Only a non-empty cache counts as a hit; a missing or empty list falls through to a
            // network load.
            if (null != cache && cache.size() > 0) {
                DataAdapter adapter = (DataAdapter)viewHolder.listView.getAdapter();
                // A page whose list was never initialized gets its adapter created against the
                // main activity before the cached items are set.
                if (null == adapter) {
                	viewHolder.listView.initialize(fragment.mainActivity);
                	adapter = (DataAdapter)viewHolder.listView.getAdapter();
                }
                adapter.setItems(cache);
            }
            else{
            	ListController controller = viewHolder.listView.getHelper();
                // The list is refreshed before loadCategory, and the callback is built with this
                // fragment and the page's holder.
                controller.refresh();

                DataLoadCallback loadCallback = new DataLoadCallback(fragment, viewHolder);
            	Log.e("", "executeGetDataFromNetTask 1");
            	
                controller.loadCategory(((CategoryNode)fragment.flowAdapter.getItems().get(itemPosition)).api, loadCallback);
            }
        }
    }
    
    public static View getCurrentView(TVFragment fragment){
    	return fragment.currentView;
    }
    
    public static HashMap getDataCache(TVFragment fragment){
    	return fragment.dataCache;
    }
    
    public static MainActivity getMainActivity(TVFragment fragment){
    	return fragment.mainActivity;
    }
    
    public void onAttach(Activity activity){
        super.onAttach(activity); //随便写个fragment一定要写这行代码
        // The cast requires the host to be MainActivity; this reference is used to initialize page
        // lists.
        this.mainActivity = (MainActivity)activity;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	if (null == rootView){
    		rootView = inflater.inflate(R.layout.fragment_tv, container, false);
    		viewFlow = (ViewFlow)rootView.findViewById(R.id.viewflow);
            viewFlow.setOnViewSwitchListener(viewSwitchCallback);
            
            // set adapter
            flowAdapter = new TVGridAdapter(this, (byte) 0);
            // The adapter starts at position 0, and the indicator is then wired to read titles
            // from the same adapter.
            viewFlow.setAdapter(flowAdapter, 0);
            
            // set indicator view
            indicator = (TitleFlowIndicator)rootView.findViewById(R.id.indicator);
            indicator.setTitleProvider(flowAdapter);
            viewFlow.setFlowIndicator(indicator);
            
            // load data
            new LoadColumnTask(this, (byte) 0).execute();
    	}
    	else{
    		ViewGroup parent = (ViewGroup)rootView.getParent();
    		parent.removeView(rootView);
    	}
        return rootView;
    }
    
    public void onStart(){
        super.onStart();
        
        // Each start with an empty adapter launches another LoadColumnTask; a filled adapter is
        // left as it is.
        if (flowAdapter.getCount() == 0){
        	new LoadColumnTask(this, (byte) 0).execute();
        }
    }
}
