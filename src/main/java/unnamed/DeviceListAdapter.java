/*
 * Adapts an array of Device objects to a list with one row per device showing its deviceName. Only
 * the array reference is stored, so later changes to its elements appear on the next redraw.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galmevel.travel.R;

final class DeviceListAdapter extends BaseAdapter
{
    final TVController controller;
    Context context;
    Device[]devices;

    public DeviceListAdapter(TVController controller,Context context,Device[]devices)
	{
	    super();

	    this.controller = controller;
	    this.devices = devices; 
	    this.context = context; 
	}

    @Override
    public final int getCount()
	{
	    Log.i("TVController", "[DeviceListAdapter.getCount] count is " + devices.length);
	    return devices.length;
	}

    @Override
    public final Object getItem(int position)
	{
	    return devices[position];
	}

    @Override
    public final long getItemId(int position)
	{
	    // Every row reports id 0, so item ids cannot tell rows apart.
	    return 0;
	}

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
	{
	    View row;
	    
	    // The inflated root is cast to RelativeLayout, so item_device needs a RelativeLayout root
	    // or this throws ClassCastException. Recycled rows are reused as they are, and only the
	    // name text is reset.
	    if(convertView == null)
		{
		    row = (RelativeLayout)LayoutInflater.from(context).inflate( R.layout.item_device , null);
		}
	    else row = convertView;

	    Log.i("TVController", "[DeviceListAdapter.getView]");
	    TextView nameText = (TextView)row.findViewById(R.id.deviceName);
	    nameText.setText(devices[position].deviceName);

	    return row;
	}
}
