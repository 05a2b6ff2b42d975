/*
 * Overlay view shown while media loads. If SdkEnvironment provides a floating view, the
 * constructor adds that view. Otherwise it builds a bottom-right progress indicator and, unless
 * the session hides it, a back button that starts gone. A LoadingView is added last, filling the
 * view. show() sets the background, starts loading with the stored channel and attaches the
 * pending control view. hide() hides the view and clears the background.
 */
package galmevel.MediaPlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galmevel.ad.LoadingView;

import unnamed.AdEventListener;
import unnamed.AdTimeoutCallback;
import unnamed.ResourceLoader;
import unnamed.Channel;
import unnamed.PlayRequest;
import unnamed.SdkEnvironment;
import unnamed.UiUtils;

public class GalmevelLoadingView extends RelativeLayout {

	private AdTimeoutCallback timeOutListener;
	private View loadingCtrlView;
	private RelativeLayout.LayoutParams loadingCtrlParams;
	private Channel channel;
	private LoadingView loadingView;
	private Button backButton;
	private ProgressController progressController;

	public GalmevelLoadingView(Context context, AdTimeoutCallback l) {
		super(context);
		timeOutListener = l;

		if (SdkEnvironment.getFloatingView() != null) {
			// A view can have only one parent, and adding an attached one throws
			// IllegalStateException. So the floating view is added only while it is detached,
			// using its own params or full size.
			if (SdkEnvironment.getFloatingView().getParent() == null) {
				LayoutParams rlp = SdkEnvironment.getFloatingParams();
				if (rlp == null) {
					rlp = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
				}

				ViewGroup floatingView = SdkEnvironment.getFloatingView();
				// Makes the floating view's background transparent.
				floatingView.setBackgroundDrawable(null);
				floatingView.setBackgroundColor(0x00000000);
				addView(floatingView, rlp);
			}

		} else {
			LayoutParams rlp = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			// Created only when there is no floating view, so setProgressText does nothing
			// otherwise.
			progressController = new ProgressController(getContext());

			addView(progressController, rlp);

			// The button is created when there is no session or when the session does not hide it.
			if (SdkEnvironment.getSession() == null || !SdkEnvironment.getSession().backButtonHidden) {
				backButton = new Button(getContext());
				backButton.setText(ResourceLoader.getLocalizedText(8));

				Drawable unselectedDrawable = null;
				Drawable selectedDrawable = null;

				if (SdkEnvironment.getSession() != null
						&& SdkEnvironment.getSession().backButtonResId != -1) {
					unselectedDrawable = getContext().getResources()
							.getDrawable(
									SdkEnvironment.getSession().backButtonResId);
				}

				if (SdkEnvironment.getSession() != null
						&& SdkEnvironment.getSession().backButtonPressedResId != -1) {
					selectedDrawable = getContext()
							.getResources()
							.getDrawable(SdkEnvironment.getSession().backButtonPressedResId);
				}

				// The bundled drawable gets a fixed 55 by 40 dp size, while a session drawable
				// uses its own size.
				if (unselectedDrawable == null) {
					unselectedDrawable = ResourceLoader
							.loadDrawable("galmevel_btn_fav_edit.png");
					rlp = new LayoutParams(UiUtils.dpToPx(getContext(), 55), UiUtils.dpToPx(getContext(), 40));
				} else {
					rlp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}

				// Without a pressed drawable, pressed and normal states look the same.
				if (selectedDrawable == null) {
					selectedDrawable = unselectedDrawable;
				}

				// StateListDrawable uses the first state that matches, so the wildcard must come
				// last or it would hide the selected and pressed states.
				StateListDrawable buttonSelector = new StateListDrawable();
				buttonSelector.addState(new int[] { android.R.attr.state_selected },
						selectedDrawable);
				buttonSelector.addState(new int[] { android.R.attr.state_pressed },
						selectedDrawable);
				buttonSelector.addState(StateSet.WILD_CARD,
						unselectedDrawable);
				rlp.leftMargin = 5;
				rlp.topMargin = 5;
				backButton.setBackgroundDrawable(buttonSelector);
				backButton.setTextColor(0xFFFfffff);
				backButton.setPadding(5, 5, 5, 5);
				backButton.setTextSize(12);
				// Stays gone until showBackButton is called.
				backButton.setVisibility(View.GONE);
				addView(backButton, rlp);
			}
		}

		if (loadingView == null) {
			loadingView = new LoadingView(getContext());
			// Added after the other children, so it draws above them.
			addView(loadingView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			loadingView.setOnAdTimeOutListener(timeOutListener);
		}
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public void setLoadingCtrlView(View loadingCtrlView) {
		setLoadingCtrlView(loadingCtrlView, null);
	}

	public void setBackButtonListener(OnClickListener listener) {
		if (backButton != null) {
			backButton.setOnClickListener(listener);
		}
	}

	public void setProgressText(String txt) {
		if (progressController != null) {
			progressController.setMessage(txt);
		}
	}

	public final void showBackButton() {
		if (backButton != null) {
			backButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A replaced view is removed only if it is attached to this layout. The new view is attached
	 * later, in show(). A null rlp means full size at that point.
	 */
	public void setLoadingCtrlView(View view, RelativeLayout.LayoutParams rlp) {

		if (loadingCtrlView != null && loadingCtrlView != view) {
			if (loadingCtrlView.getParent() == this) {
				removeView(loadingCtrlView);
			}
		}
		this.loadingCtrlView = view;
		this.loadingCtrlParams = rlp;
	}

	public void setAdListener(AdEventListener adEventListener) {
		loadingView.setOnAdListener(adEventListener);
	}

	public final void show() {
		Drawable bgDrawable = null;
		PlayRequest session = SdkEnvironment.getSession();
		// Uses the session's background resource when one is set, otherwise the bundled image.
		if (session != null && session.backgroundResId != -1) {
			bgDrawable = getContext().getResources().getDrawable(
					SdkEnvironment.getSession().backgroundResId);
		}

		if (bgDrawable == null) {
			bgDrawable = ResourceLoader.loadDrawable("galmevel_cache_view.png");
		}

		setBackgroundDrawable(bgDrawable);

		if (loadingView != null) {
			// The channel is read here, so setChannel must come before show.
			loadingView.setChannel(channel);
			loadingView.startLoading();
			loadingView.bringToFront();
		}

		// Attaches the control view only when it has no parent, so repeated show calls add it
		// once.
		if (loadingCtrlView != null && loadingCtrlView.getParent() == null) {
			LayoutParams rlp = (loadingCtrlParams != null) ? loadingCtrlParams
					: new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
			addView(loadingCtrlView, rlp);
		}
		setVisibility(View.VISIBLE);
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The control view stays attached, so the next show does not add it again.
	 */
	public final void hide() {
		if (loadingView != null && loadingView.isShown()) {
			loadingView.setVisibility(View.GONE);
		}
		setVisibility(View.GONE);
		setBackgroundDrawable(null);
	}

	/**
	 * Text aligned to the right with an indeterminate spinner to its left. The spinner is placed
	 * using the text view's id 1.
	 */
	static class ProgressController extends RelativeLayout {
		private TextView progressText;
		private ProgressBar progressBar;

		public ProgressController(Context context) {
			super(context);
			this.initViews(context);
		}

		public ProgressController(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.initViews(context);
		}

		private void initViews(Context context) {
			this.progressText = new TextView(context);
			this.progressText.setId(1);
			this.progressText.setTextSize(18.0F);
			this.progressText.setPadding(8, 0, 8, 0);
			this.progressText.setTextColor(-1973791);
			this.progressText.setShadowLayer(1.0F, 1.0F, 1.0F, Color.BLACK);
			this.progressText.setText(ResourceLoader.getLocalizedText(9));
			this.progressText.setSingleLine();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			this.addView(this.progressText, params);
			this.progressBar = new ProgressBar(context);
			this.progressBar.setIndeterminate(true);
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// place the spinner left of the text view (id 1)
			params.addRule(RelativeLayout.LEFT_OF, 1);
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			this.addView(this.progressBar, params);
		}

		public final void setMessage(String message) {
			this.progressText.setText(message);
		}
	}
}
