/*
 * Full-screen start ad: an ad image that fills the view plus a countdown badge, hidden at first,
 * in the top-right corner. Each constructor builds those views, a UI handler, and a background
 * HandlerThread with its own handler. startAd posts message 1 to the worker and message 6 to the
 * UI handler after 5000 ms; those handlers interpret the codes. loadAdImage builds a disk image
 * store, on external storage when mounted or in the app cache otherwise, and delivers the ad's
 * bitmap to AdImageCallback from cache or through an async task. The skipped, adReady and
 * countdownDone flags and the views are read and set by other classes through static helpers.
 */
package galmevel.support.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galmevel.travel.R;

import unnamed.AdClickListener;
import unnamed.AdImageCallback;
import unnamed.AdInfo;
import unnamed.AdManager;
import unnamed.AdViewHandler;
import unnamed.AdWorkerHandler;
import unnamed.BitmapLoadTask;
import unnamed.CacheConfig;
import unnamed.CacheLimits;
import unnamed.FileCache;
import unnamed.ImageLoadListener;
import unnamed.ImageRequest;
import unnamed.ImageStore;

public class StartingAdView extends AdView {
	private Context context;
	/**
	 * These three flags start false and are only ever set to true here.
	 */
	private boolean skipped = false;
	private boolean adReady = false;
	private boolean countdownDone = false;

	private Handler workerHandler;
	private HandlerThread workerThread;
	private Handler uiHandler;
	private ImageView adImageView;
	private ImageStore imageCache;
	private TextView timerText;
	private ImageView timerIcon;
	private RelativeLayout timerLayout;

	/**
	 * Builds the image cache of the view and loads the ad image into it,
	 * reporting the bitmap to an {@link AdImageCallback}.
	 */
	public static void loadAdImage(StartingAdView view) {
		Context context = view.context;
		ImageStore store = new ImageStore();
		store.networkManager = AdManager.getAdCache();
		String cacheDir;
		CacheConfig config;
		// "mounted" is the value of Environment.MEDIA_MOUNTED.
		if (Environment.getExternalStorageState().equals("mounted")) {
			cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/vendor/ad/image/";
			// The external store gets the larger limit argument, 100, against 20 for the app
			// cache.
			config = new CacheConfig(100L);
		} else {
			cacheDir = context.getCacheDir().getAbsolutePath() + "/ad/image/";
			config = new CacheConfig(20L);
		}
		if (cacheDir == null) {
			throw new IllegalArgumentException("cacheDir is null.");
		}
		store.config = config;
		if (store.config == null) {
			store.config = new CacheConfig(Long.MAX_VALUE);
		}
		store.config.directory = cacheDir;
		// The directory ends in "/", so the index file is ".images" inside it, e.g.
		// ".../ad/image/.images".
		store.images = ImageStore.loadIndex(store.config.directory + ".images");
		store.diskCache = new FileCache(store.config.directory);
		long maxAge = store.config.maxAge != Long.MAX_VALUE ? store.config.maxAge
				: Long.MAX_VALUE;
		long maxCount = store.config.maxCount != Long.MAX_VALUE ? store.config.maxCount
				: Long.MAX_VALUE;
		long maxSize = store.config.maxSize != Long.MAX_VALUE ? store.config.maxSize
				: Long.MAX_VALUE;
		// Limits are passed in count, size, age order, unlike the order they are read above.
		CacheLimits policy = new CacheLimits(maxCount, maxSize, maxAge);
		store.diskCache.policy = policy;
		// imageCache is set before loading, so the callback can already reach it through
		// getImageCache.
		view.imageCache = store;

		// Before this call, adContent must be an AdInfo with a non-null iconUrl. Otherwise a cast
		// error or IllegalArgumentException is thrown.
		String url = ((AdInfo) view.adContent).iconUrl;
		ImageLoadListener listener = new AdImageCallback(view);
		if (url == null) {
			throw new IllegalArgumentException("arg is null.");
		}
		// On a cache hit the listener runs right away on the calling thread; on a miss
		// BitmapLoadTask loads the image asynchronously.
		Bitmap bitmap = store.getBitmap(url);
		if (bitmap != null) {
			listener.onBitmapLoaded(bitmap);
		} else {
			ImageRequest request = new ImageRequest();
			request.callback = listener;
			request.url = url;
			// The request travels through the task's constructor, so an empty array is passed to
			// execute.
			new BitmapLoadTask(store, request).execute(new ImageRequest[0]);
		}
	}

	public StartingAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public StartingAdView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		context = getContext();

		adImageView = new ImageView(context);
		// Taps on the ad image go to AdClickListener.
		adImageView.setOnClickListener(new AdClickListener(this));
		// FIT_XY stretches the image to fill the view without keeping its aspect ratio.
		adImageView.setScaleType(ScaleType.FIT_XY);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		this.addView(adImageView, rlp);

		timerLayout = new RelativeLayout(context);
		// The countdown badge stays hidden until another class makes it visible.
		timerLayout.setVisibility(GONE);

		rlp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		// 30 dp from the top and right edges, converted to pixels.
		rlp.setMargins(0, dpToPx(context, 30), dpToPx(context, 30), 0);

		this.addView(timerLayout, rlp);

		timerIcon = new ImageView(context);
		Drawable timerDrawable = context.getResources().getDrawable(
				R.drawable.galmevel_bg_timer);
		timerIcon.setImageDrawable(timerDrawable);
		// The timer background is a 60 dp square with the text centred over it.
		int pixels = dpToPx(context, 60);
		rlp = new RelativeLayout.LayoutParams(pixels, pixels);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		timerLayout.addView(timerIcon, rlp);

		timerText = new TextView(context);
		timerText.setTypeface(Typeface.DEFAULT_BOLD);
		timerText.setTextColor(Color.WHITE);
		timerText.setGravity(Gravity.CENTER);
		rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		timerLayout.addView(timerText, rlp);

		uiHandler = new AdViewHandler(this);

		// The worker thread is started here so its looper exists before workerHandler is built on
		// it.
		workerThread = new HandlerThread("StartingAdView");
		workerThread.start();
		workerHandler = new AdWorkerHandler(this, workerThread.getLooper());
	}

	@Override
	public final void startAd() {
		workerHandler.sendEmptyMessage(1);

		// The UI message is delayed 5000 ms after the worker message is posted.
		uiHandler.sendEmptyMessageDelayed(6, 5000L);
	}

	public static Handler getUiHandler(StartingAdView view) {
		return view.uiHandler;
	}

	public static Handler getWorkerHandler(StartingAdView view) {
		return view.workerHandler;
	}

	public static HandlerThread getWorkerThread(StartingAdView view) {
		return view.workerThread;
	}

	public static Context getAdContext(StartingAdView view) {
		return view.context;
	}

	public static ImageStore getImageCache(StartingAdView view) {
		return view.imageCache;
	}

	public static ImageView getAdImageView(StartingAdView view) {
		return view.adImageView;
	}

	public static RelativeLayout getTimerLayout(StartingAdView view) {
		return view.timerLayout;
	}

	public static TextView getTimerText(StartingAdView view) {
		return view.timerText;
	}

	public static ImageView getTimerIcon(StartingAdView view) {
		return view.timerIcon;
	}

	public static void markSkipped(StartingAdView view) {
		view.skipped = true;
	}

	public static void markAdReady(StartingAdView view) {
		view.adReady = true;
	}

	public static boolean isAdReady(StartingAdView view) {
		return view.adReady;
	}

	public static void markCountdownDone(StartingAdView view) {
		view.countdownDone = true;
	}

	public static boolean isCountdownDone(StartingAdView view) {
		return view.countdownDone;
	}

	private static int dpToPx(Context c, float dp) {
		final float scale = c.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 30 dp at density 1.5 gives
		// 45.5, so 45.
		return (int) (dp * scale + 0.5f);

	}
}
