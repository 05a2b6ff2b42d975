package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import galmevel.travel.R;

/**
 * The "all channels" panel of the video screen: a full-size list of every channel, built in code.
 * Picking one tells the select callback; its close button tells the panel callback.
 */
public final class ChannelPanelView {

	/** The panel's view, which its owner adds to the screen. */
	public final View rootView;
	public PanelCallback panelCallback;

	private ChannelSelectCallback selectCallback;
	private ArrayList channels;
	final ListView listView;
	private final ArrayAdapter adapter;

	public ChannelPanelView(Activity activity) {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundResource(R.color.video_panel);
		root.setClickable(true);

		LinearLayout header = new LinearLayout(activity);
		header.setOrientation(LinearLayout.HORIZONTAL);
		TextView title = new TextView(activity);
		title.setText(R.string.video_all_channels);
		title.setTextColor(activity.getResources().getColor(R.color.video_text));
		title.setTextSize(18f);
		header.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		Button close = new Button(activity);
		close.setText(R.string.video_close);
		close.setTextColor(activity.getResources().getColor(R.color.video_text));
		close.setBackgroundResource(R.drawable.video_button);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (panelCallback != null)
					panelCallback.onPanelDismissed(ChannelPanelView.this);
			}
		});
		header.addView(close);
		root.addView(header);

		adapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, new ArrayList());
		listView = new ListView(activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				if (selectCallback != null)
					selectCallback.onChannelSelected((Channel) channels.get(position));
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		root.setVisibility(View.GONE);
		rootView = root;
	}

	public final void setSelectCallback(ChannelSelectCallback callback) {
		selectCallback = callback;
	}

	/** The channels to list, each as its number and name; null lists none. */
	public final void setChannels(ArrayList channels) {
		this.channels = channels;
		adapter.clear();
		if (channels != null) {
			for (int i = 0; i < channels.size(); i++) {
				Channel channel = (Channel) channels.get(i);
				adapter.add(channel.id + " " + channel.name);
			}
		}
		adapter.notifyDataSetChanged();
	}

	public final void show() {
		rootView.setVisibility(View.VISIBLE);
		rootView.bringToFront();
	}

	public final void hide() {
		rootView.setVisibility(View.GONE);
	}

	public final boolean isShown() {
		return rootView.getVisibility() == View.VISIBLE;
	}

	/** Slides the panel in from the right. */
	public final void startAnimation() {
		TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f);
		slide.setDuration(300);
		rootView.startAnimation(slide);
	}

	/** Back to the top of the list for the next opening. */
	public final void reset() {
		listView.setSelection(0);
	}
}
