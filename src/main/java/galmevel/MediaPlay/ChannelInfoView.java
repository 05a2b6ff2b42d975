package galmevel.MediaPlay;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import galmevel.travel.R;
import unnamed.Channel;

/**
 * The banner of the video screen that tells which channel plays (its number and name). Each
 * refresh shows the channel again and lets the banner go 3 s later; a tap on the video closes it
 * at once.
 */
public class ChannelInfoView extends TextView {

	private static final int SHOW_TIME = 3000;

	private Channel channel;

	private final Runnable hideAction = new Runnable() {
		@Override
		public void run() {
			setVisibility(View.GONE);
		}
	};

	public ChannelInfoView(Context context, Channel channel) {
		super(context);
		this.channel = channel;
		setTextColor(context.getResources().getColor(R.color.video_text));
		setBackgroundResource(R.color.video_bar);
		setTextSize(20f);
		setPadding(16, 8, 16, 8);
		setGravity(Gravity.CENTER_VERTICAL);
		setVisibility(View.GONE);
	}

	public final void setChannel(Channel channel) {
		this.channel = channel;
		refresh();
	}

	public final void refresh() {
		setText(channel.id + " " + channel.name);
		removeCallbacks(hideAction);
		postDelayed(hideAction, SHOW_TIME);
	}
}
