/*
 * Adapter that shows one icon per name in EmojiMap.expressionNames. Each name is mapped to a
 * drawable resource id through the map from EmojiMap.getExpressionMap, and recycled rows keep
 * their ImageView as the view tag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import galmevel.travel.R;

import java.util.HashMap;

public final class ExpressionAdapter
extends BaseAdapter
{

    private Context context;
    private String names[];
    private HashMap iconMap;

    public ExpressionAdapter(Context ctx)
    {
        context = ctx;
        names = EmojiMap.expressionNames;
        iconMap = EmojiMap.getExpressionMap(ctx);
    }

    @Override
    public final int getCount()
    {
        // A null names array gives an empty list instead of a crash.
        return names != null ? names.length : 0;
    }

    @Override
    public final Object getItem(int position)
    {
        // Always returns null, so callers need the position to look up the name in
        // expressionNames.
        return null;
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ImageView signal;
        View view;
        if(convertView == null)
        {
            view = View.inflate(context, R.layout.item_expression, null);
            signal = (ImageView)view.findViewById(R.id.expressionSignal);
            // Keeping the ImageView as the tag saves repeating findViewById when the row is
            // recycled.
            view.setTag(signal);
        } else
        {
            view = convertView;
            signal = (ImageView)view.getTag();
        }
        // Only names present in the map set an image; the map's values are resource ids boxed as
        // Integer.
        if(iconMap.containsKey(EmojiMap.expressionNames[position]))
            signal.setImageResource(((Integer)iconMap.get(EmojiMap.expressionNames[position])).intValue());
        return view;
    }
}
