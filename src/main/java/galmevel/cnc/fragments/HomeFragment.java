/*
 * Home screen with a gallery of recommended items above a list, plus a name label and an image
 * control that other classes reach through static accessors. The views are inflated once and
 * reused. On start, each widget either loads its category from a template path (when it has no
 * rows yet) or redraws its existing data. For the list, the current items are also passed to
 * loadEpg. Gallery selection goes to HomeSpinnerListener, which receives this fragment.
 */
package galmevel.cnc.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import galmevel.cnc.widget.ImageControl;
import galmevel.customview.CustomGallery;
import galmevel.customview.CustomListView;
import galmevel.travel.R;

import unnamed.DataAdapter;
import unnamed.HomeCountListener;
import unnamed.HomeSpinnerListener;

public class HomeFragment extends Fragment
{
    private CustomListView listView;
    private View rootView;
    private CustomGallery gallery;
    private TextView nameText;
    private ImageControl imageControl;
    
    /**
     * These static accessors expose private views to listener classes in another package; they
     * return null until onCreateView has run.
     */
    public static ImageControl getImageControl(HomeFragment fragment){
    	return fragment.imageControl;
    }
    
    public static TextView getNameText(HomeFragment fragment){
    	return fragment.nameText;
    }
    
    public static CustomGallery getGallery(HomeFragment fragment){
    	return fragment.gallery;
    }

    public void onAttach(Activity activity){
        super.onAttach(activity); //随便写个fragment一定要写这行代码
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        if (null == rootView){
        	rootView = inflater.inflate(R.layout.fragment_home, container, false);
        	listView = (CustomListView)rootView.findViewById(R.id.customlistview);
            listView.setExpandSpec(CustomListView.DISPLAY_ALL);
            gallery = (CustomGallery)rootView.findViewById(R.id.customgallery);
            nameText = (TextView)rootView.findViewById(R.id.text_name);
            imageControl = (ImageControl)rootView.findViewById(R.id.viewGroup);
            // The listener receives this fragment, so it can reach the gallery, name label and
            // image control through the static accessors above.
            gallery.setOnItemSelectedListener(new HomeSpinnerListener(this));
        }
        else{
            ViewGroup parent = (ViewGroup)rootView.getParent();
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart(){
    	super.onStart();
    	
    	// An empty gallery triggers the first load, with a HomeCountListener as callback;
    	// otherwise the rows from an earlier start are kept and only redrawn.
    	if (gallery.getChildCount() <= 0){
            gallery.getHelper().loadCategory("/templates.json/recomm/top_recomm", new HomeCountListener(this));
        }
        else{
            ((BaseAdapter)gallery.getAdapter()).notifyDataSetChanged();
        }
    	
        // An empty list loads its category with no callback, then calls refresh on the same
        // helper.
        if (listView.getChildCount() <= 0){
            listView.getHelper().loadCategory("/templates.json/recomm/tv", null);
         // 刷新列表数据
            listView.getHelper().refresh();
        }
        else{
            // The cast requires the list's adapter to be a DataAdapter; its current items go to
            // loadEpg after the redraw is requested.
            DataAdapter adapter = (DataAdapter)listView.getAdapter();
            adapter.notifyDataSetChanged();
            listView.getHelper().loadEpg(adapter.getItems());
        }
    }
}
