/*
 * Shows a two-column grid of column categories. The grid is set up and ColumnLoadTask started only
 * on the first onCreateView; later calls reuse the cached view. The static addItems takes loaded
 * results, appends them to the grid adapter reached through the grid's ListController, and redraws
 * the grid.
 */
package galmevel.cnc.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import galmevel.customview.CustomGridView;
import galmevel.travel.R;

import java.util.ArrayList;

import unnamed.ColumnLoadTask;
import unnamed.ListController;

public class ColumnFragment extends Fragment
{ 
    private CustomGridView gridView;
    private View rootView;
	
    public static void addItems(ColumnFragment fragment, ArrayList items)
    {
        // gridView must already exist, so this may only be called after the fragment's first
        // onCreateView.
        ListController controller = fragment.gridView.getHelper();
        // If the controller has no adapter yet, the call does nothing and the items are not kept.
        if (null != controller.adapter){
            ArrayList adapterItems = controller.adapter.getItems();
            // If the adapter has no list yet, the passed list is handed over whole rather than
            // copied into a new one.
            if (null != adapterItems){
                adapterItems.addAll(items);
            }
            else{
                controller.adapter.setItems(items);
            }

            controller.adapter.notifyDataSetChanged();
        }
    }
    
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	// The load task is started only inside this branch, so it runs once per fragment instance,
    	// not on every view recreation.
    	if (null == rootView){
    		rootView = inflater.inflate(R.layout.fragment_column, container, false);
    		gridView = (CustomGridView)rootView.findViewById(R.id.column_gallery);
    		gridView.setNumColumns(2);
            gridView.setVerticalSpacing(5);
            gridView.setScrollbarFadingEnabled(true);
            
            //获取栏目分类数据并显示
            new ColumnLoadTask(this, (byte) 0).execute();
    	}
    	else{
    		// The cached view is detached from its previous parent before being returned, since a
    		// view can belong to only one parent.
    		ViewGroup parent = (ViewGroup)rootView .getParent();
    		parent.removeView(rootView);
    	}
        return rootView;
    }

    
    public void onAttach(Activity activity){
        super.onAttach(activity);
     }

    public void onStart(){
        super.onStart();
    }

    public void onDestroy(){
        super.onDestroy();
    }
    
    public View getView() {
    	
    	return super.getView();
    }
}
