package galmevel.support.ad;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import unnamed.AdListener;
import unnamed.AdReportTask;
import unnamed.AdUrlTask;
import unnamed.BaseAdInfo;
import unnamed.ContentType;
import unnamed.NetworkRequest;

/**
 * Stands for the base-class of all ad-views.
 */
public abstract class AdView extends RelativeLayout {
	public ContentType channel;
	public AdListener adListener;
	public BaseAdInfo adInfo;
	private long startTime, endTime;

	private NetworkRequest adStats = new NetworkRequest();

	public void setChannel(ContentType channel) {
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
		// setStartTime must be called with a positive time first, and adInfo must be set.
		// Otherwise nothing is reported.
		if (adInfo == null || startTime <= 0) {
			return;
		}
		// Elapsed seconds, e.g. start 1000 and end 4500 give 3.5.
		float interval = (float) ((endTime - startTime) / 1000.0);

		/* report to server */
		if (adInfo.reportUrl != null &&
				adInfo.reportUrl.length() > 0) {
			String url = adInfo.reportUrl;
			new AdUrlTask(this).execute(url);

		}

		// The duration is only sent on API level 11 or later.
		if (Build.VERSION.SDK_INT >= 11) {
			new AdReportTask(this).execute(String.valueOf(interval));
		}
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
