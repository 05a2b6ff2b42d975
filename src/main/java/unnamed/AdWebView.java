package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * The in-player ad browser: a web page shown over the video with a back button. The button tells
 * the listener, which hides the browser and gives the screen back to the player.
 */
public final class AdWebView {
	private final RelativeLayout frame;
	private final WebView webView;
	private HideCallback listener;
	private volatile boolean adLoaded;

	public AdWebView(Context context) {
		frame = new RelativeLayout(context);
		webView = new WebView(context);
		webView.setWebViewClient(new WebViewClient());
		frame.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		Button back = new Button(context);
		back.setText(ResourceLoader.getLocalizedText(8));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLoadingFinished();
				}
			}
		});
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		frame.addView(back, params);
	}

	public void setListener(HideCallback listener) {
		this.listener = listener;
	}

	public View getView() {
		return frame;
	}

	public void showIn(ViewGroup parent) {
		if (frame.getParent() != parent) {
			if (frame.getParent() != null) {
				((ViewGroup) frame.getParent()).removeView(frame);
			}
			parent.addView(frame, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		frame.setVisibility(View.VISIBLE);
	}

	public boolean isShowing() {
		return frame.getParent() != null && frame.getVisibility() == View.VISIBLE;
	}

	public void hide() {
		frame.setVisibility(View.GONE);
		if (frame.getParent() != null) {
			((ViewGroup) frame.getParent()).removeView(frame);
		}
	}

	/**
	 * Whether a page has been asked for since the browser was made.
	 */
	public boolean isAdLoaded() {
		return adLoaded;
	}

	/**
	 * May be called from any thread; the page loads on the view's own.
	 */
	public void loadUrl(final String url) {
		adLoaded = true;
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(url);
			}
		});
	}

	/**
	 * Loads url with params sent as the request body.
	 */
	public void loadUrl(final String url, final String params) {
		adLoaded = true;
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.postUrl(url, params.getBytes());
			}
		});
	}
}
