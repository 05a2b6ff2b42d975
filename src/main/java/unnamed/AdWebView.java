package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import galmevel.travel.R;

/**
 * The in-player ad browser of both video screens: a web view with a close button, shown in the
 * player (showIn, or in the container set with setContainer when a page is loaded). Closing it
 * tells the HideCallback, so the player can bring its controls back.
 */
public final class AdWebView implements View.OnClickListener {
	private final Context context;
	private final FrameLayout view;
	private final WebView webView;
	private ViewGroup container;
	private HideCallback hideCallback;
	private boolean adLoaded;

	public AdWebView(Context context) {
		this.context = context;
		view = new FrameLayout(context);
		webView = new WebView(context);
		view.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Button close = new Button(context);
		close.setText(R.string.ad_close);
		close.setOnClickListener(this);
		view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.RIGHT));
	}

	public final View getView() {
		return view;
	}

	public final void setContainer(ViewGroup container) {
		this.container = container;
	}

	public final void setHideCallback(HideCallback callback) {
		this.hideCallback = callback;
	}

	/**
	 * Loads the page and shows the browser in its container, when one is set.
	 */
	public final void loadUrl(String url) {
		webView.loadUrl(url);
		adLoaded = true;
		if (container != null && !isShowing()) {
			showIn(container);
		}
	}

	/**
	 * Loads the first page before it is asked for, without showing it.
	 */
	public final void preload(String[] urls) {
		if (urls != null && urls.length > 0 && urls[0] != null && urls[0].length() > 0) {
			webView.loadUrl(urls[0]);
		}
	}

	/**
	 * Drops the page loaded so far.
	 */
	public final void reset() {
		webView.stopLoading();
		webView.loadUrl("about:blank");
		webView.clearHistory();
		adLoaded = false;
	}

	/**
	 * Asks the click-tracking address (GET, off the UI thread); the answer is not read.
	 */
	public final void sendTrackUrl(String url) {
		new TrackUrlTask().execute(url);
	}

	/**
	 * Offers the app name for download from url; confirming opens url.
	 */
	public final void showDownload(String name, String url) {
		new AlertDialog.Builder(context)
				.setTitle(name)
				.setMessage(context.getString(R.string.ad_download_message, name))
				.setPositiveButton(R.string.ad_download, new DownloadPromptListener(context, url))
				.setNegativeButton(R.string.ad_cancel, null)
				.show();
	}

	public final void showIn(ViewGroup parent) {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		view.setVisibility(View.VISIBLE);
	}

	public final boolean isShowing() {
		return view.getParent() != null && view.getVisibility() == View.VISIBLE;
	}

	/**
	 * True while a page loaded with loadUrl is in the browser.
	 */
	public final boolean isAdLoaded() {
		return adLoaded;
	}

	/**
	 * Takes the browser off screen and tells the HideCallback.
	 */
	public final void hide() {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		adLoaded = false;
		if (hideCallback != null) {
			hideCallback.onHide();
		}
	}

	/**
	 * The close button.
	 */
	@Override
	public final void onClick(View v) {
		hide();
	}
}
