package galmevel.travel;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.ControlsCallback;
import unnamed.OauthAuthorizedCheck;
import unnamed.OauthCancelCallback;
import unnamed.OauthConfirmCallback;
import unnamed.OauthFailCallback;
import unnamed.PlaybackToggleCallback;
import unnamed.ShareToggleCallback;
import unnamed.SignApi;
import unnamed.VideoStateCheckCallback;

/**
 * The sign-in screen of one social network (the apiType extra, 1 to 5; the share panel's
 * ShareManager opens it): the network's sign-in page in a web view. When the network sends its
 * answer to the blank page (ApiUrls), the session is made and kept and the screen closes with
 * RESULT_OK (OauthConfirmCallback); declined it closes with RESULT_CANCELED (OauthCancelCallback),
 * and so it does when the sign-in fails (OauthFailCallback). An answer that comes after the
 * screen is gone is dropped (OauthAuthorizedCheck).
 */
public class OauthActivity extends Activity {

	public static final String EXTRA_API_TYPE = "apiType";

	private SignApi api;
	private String redirect;
	private WebView webView;
	private boolean destroyed;
	private PlaybackToggleCallback confirmCallback;
	private ControlsCallback cancelCallback;
	private ShareToggleCallback failCallback;
	private VideoStateCheckCallback goneCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		confirmCallback = new OauthConfirmCallback(this);
		cancelCallback = new OauthCancelCallback(this);
		failCallback = new OauthFailCallback(this);
		goneCheck = new OauthAuthorizedCheck(this);
		api = ApiManager.getInstance().getClient(getIntent().getIntExtra(EXTRA_API_TYPE, 0));
		redirect = ApiUrls.getBlankPageUrl();
		webView = new WebView(this);
		webView.setWebViewClient(new AnswerClient());
		setContentView(webView);
		if (api == null) {
			failCallback.toggleShare();
			return;
		}
		new AuthorizeTask().execute();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	public static boolean isDestroyed(OauthActivity activity) {
		return activity.destroyed;
	}

	/** Catches the network's answer: the page it sends the user to at the blank page. */
	private final class AnswerClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!url.startsWith(redirect))
				return false;
			new SignInTask().execute(url);
			return true;
		}
	}

	/** Finds the network's sign-in page (under OAuth 1.0 that asks the network first) and shows it. */
	private final class AuthorizeTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				return api.authorizeUrl(redirect);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String url) {
			if (goneCheck.isVideoActivityPlaying())
				return;
			if (url == null)
				failCallback.toggleShare();
			else
				webView.loadUrl(url);
		}
	}

	/** Makes the session from the network's answer. */
	private final class SignInTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... answer) {
			try {
				return api.signIn(OauthActivity.this, answer[0], redirect) != null ? RESULT_OK : RESULT_CANCELED;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (goneCheck.isVideoActivityPlaying())
				return;
			if (result == null)
				failCallback.toggleShare();
			else if (result == RESULT_OK)
				confirmCallback.togglePlayback();
			else
				cancelCallback.showControls();
		}
	}
}
