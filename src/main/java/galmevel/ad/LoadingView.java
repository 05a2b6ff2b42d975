package galmevel.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import galmevel.support.ad.AdView;

import unnamed.AdDataOperator;
import unnamed.AdManager;
import unnamed.AdTimeoutCallback;
import unnamed.LoadingAdItem;
import unnamed.AdNetworkManager;
import unnamed.NetworkRequest;
import unnamed.RequestCallback;

/**
 * The ad shown while a video loads (GalmevelLoadingView puts it over its loading screen). It
 * shows the stored loading ad of its channel (AdDataOperator.getLoadingAd) for the ad's duration,
 * reports the time it was on screen, and then tells its listener onAdComplete, after which
 * playback goes on. With no ad for the channel the listener hears onAdComplete at once. When the
 * ad's image is not on screen within TIMEOUT ms, the timeout listener hears onTimeout instead and
 * the image, if it comes later, is dropped.
 */
public class LoadingView extends AdView implements RequestCallback, Handler.Callback,
		View.OnClickListener {
	public static final long TIMEOUT = 5000L;
	private static final int MSG_TIMEOUT = 1;
	private static final int MSG_END = 2;

	private final ImageView imageView;
	private final Handler handler = new Handler(this);
	private AdTimeoutCallback timeoutListener;
	private boolean timedOut;
	private boolean showing;

	public LoadingView(Context context) {
		super(context);
		imageView = new ImageView(context);
		imageView.setScaleType(ScaleType.FIT_XY);
		imageView.setOnClickListener(this);
		addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public final void setOnAdTimeOutListener(AdTimeoutCallback listener) {
		timeoutListener = listener;
	}

	public final void startLoading() {
		startAd();
	}

	@Override
	public final void startAd() {
		handler.removeCallbacksAndMessages(null);
		timedOut = false;
		showing = false;
		imageView.setImageDrawable(null);
		LoadingAdItem ad = AdDataOperator.getInstance().getLoadingAd(channel != null ? channel.id : 0);
		adContent = ad;
		AdNetworkManager network = AdManager.getAdCache();
		if (ad == null || ad.iconUrl == null || network == null) {
			if (onAdListener != null) {
				onAdListener.onAdComplete(this);
			}
			return;
		}
		handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT);
		network.enqueue(new NetworkRequest(ad.iconUrl, this));
	}

	/**
	 * The ad's image came (value is null when the download failed).
	 */
	@Override
	public final void onComplete(NetworkRequest request, byte[] value) {
		LoadingAdItem ad = (LoadingAdItem) adContent;
		if (timedOut || ad == null || !ad.iconUrl.trim().equals(request.url)) {
			return;
		}
		handler.removeMessages(MSG_TIMEOUT);
		Bitmap bitmap = value != null ? BitmapFactory.decodeByteArray(value, 0, value.length) : null;
		if (bitmap == null) {
			if (onAdListener != null) {
				onAdListener.onAdComplete(this);
			}
			return;
		}
		imageView.setImageBitmap(bitmap);
		showing = true;
		setVisibility(View.VISIBLE);
		setStartTime(System.currentTimeMillis());
		if (onAdListener != null) {
			onAdListener.onAdDisplay(this);
		}
		handler.sendEmptyMessageDelayed(MSG_END, ad.duration * 1000L);
	}

	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_TIMEOUT:
			timedOut = true;
			if (timeoutListener != null) {
				timeoutListener.onTimeout(this);
			}
			return true;
		case MSG_END:
			showing = false;
			imageView.setImageDrawable(null);
			setEndTime(System.currentTimeMillis());
			reportDisplayDuration();
			if (onAdListener != null) {
				onAdListener.onAdComplete(this);
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * A click on the ad while it is on screen.
	 */
	@Override
	public final void onClick(View v) {
		if (showing && onAdListener != null) {
			onAdListener.onAdClick(this);
		}
	}
}
