/*
 * Base RelativeLayout for ad views: it holds the channel, two listeners and the current ad
 * content, and each subclass supplies startAd. Callers record timestamps through setStartTime and
 * setEndTime, then reportDisplayDuration turns their gap into a number and hands it to
 * asynchronous tasks. The adStats request object is reachable by those tasks through a static
 * getter.
 */
package galmevel.support.ad;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import unnamed.AdEventListener;
import unnamed.AdListener;
import unnamed.AdReportTask;
import unnamed.AdUrlTask;
import unnamed.BaseAdInfo;
import unnamed.Channel;
import unnamed.NetworkRequest;

/**
 * Stands for the base-class of all ad-views.
 */
public abstract class AdView extends RelativeLayout {
	public Channel channel;
	public AdListener listener;
	public BaseAdInfo adContent;
	/**
	 * Hears the clicks, displays and ends of the ad.
	 */
	public AdEventListener onAdListener;
	/**
	 * Set only through setStartTime and setEndTime; reportDisplayDuration divides their difference
	 * by 1000.
	 */
	private long startTime, endTime;

	private NetworkRequest adStats = new NetworkRequest();

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Starts the ad; implemented by each concrete ad-view.
	 */
	public abstract void startAd();

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}

	/**
	 * reports the ad's display-time.
	 * 
	 */
	public final void reportDisplayDuration() {
		// Nothing is reported until an ad is set and setStartTime has been given a positive value.
		if (adContent == null || startTime <= 0) {
			return;
		}
		// For example startTime 1000 and endTime 4500 give 3500 / 1000.0 = 3.5.
		float interval = (float) ((endTime - startTime) / 1000.0);

		/* report to server */
		if (adContent.thirdSta != null &&
				adContent.thirdSta.length() > 0) {
			String url = adContent.thirdSta;
			// The third-party URL is requested only when it is non-empty.
			new AdUrlTask(this, (byte) 0).execute(url);

		}

		// The duration report runs only on API level 11 and above; below that only the third-party
		// URL is hit.
		if (Build.VERSION.SDK_INT >= 11) {
			new AdReportTask(this, (byte) 0).execute(String.valueOf(interval));
		}
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setOnAdListener(AdEventListener listener) {
		onAdListener = listener;
	}

	public BaseAdInfo getAdInfo() {
		return adContent;
	}

	/**
	 * Static access to the private stats request for classes outside this one.
	 */
	public static NetworkRequest getAdStats(AdView view) {
		return view.adStats;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
