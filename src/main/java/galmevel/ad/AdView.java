package galmevel.ad;

import android.content.Context;
import android.widget.RelativeLayout;

import unnamed.AdEventListener;
import unnamed.Channel;

/**
 * Base of the ad views of the video screen: the channel it shows ads for, the ad it holds (its
 * data, null while it has none) and the listener its events go to.
 */
public abstract class AdView extends RelativeLayout {

	protected AdEventListener adListener;
	protected Channel channel;
	protected Object adInfo;

	public AdView(Context context) {
		super(context);
	}

	public void setOnAdListener(AdEventListener listener) {
		adListener = listener;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	/**
	 * The ad this view holds, or null when it has none.
	 */
	public Object getData() {
		return adInfo;
	}
}
