/*
 * Builds the video screen's loading overlay in code: a wheel in the centre, a text under it and a
 * back button at the top left, over a picture or a plain colour. show and hide switch it on and
 * off. setProgressText sets any text, and refresh reads the buffered share from the player of the
 * activity given to the constructor.
 */
package galmevel.MediaPlay;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galmevel.travel.R;
import unnamed.BackClickListener;
import unnamed.ResourceLoader;

/**
 * What the video screen shows until the video plays: a progress wheel, a text (loading, or the
 * buffered share) and a button back out of the screen.
 */
public class VideoLoadingView extends RelativeLayout {

	/**
	 * Kept so that refresh can reach the player through VideoActivity.getPlayer.
	 */
	private final VideoActivity activity;
	/**
	 * The only view that setProgressText and refresh rewrite.
	 */
	private final TextView progressText;

	public VideoLoadingView(VideoActivity activity) {
		super(activity);
		this.activity = activity;
		// A clickable overlay takes the touches itself, so taps on its empty area do not reach the
		// views beneath it.
		setClickable(true);

		ProgressBar wheel = new ProgressBar(activity);
		// Id 1 is the anchor of the text's BELOW rule further down, so the two values must change
		// together.
		wheel.setId(1);
		RelativeLayout.LayoutParams wheelParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		wheelParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(wheel, wheelParams);

		progressText = new TextView(activity);
		progressText.setTextColor(activity.getResources().getColor(R.color.video_text));
		progressText.setText(ResourceLoader.getLocalizedText(9));
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.BELOW, 1);
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		addView(progressText, textParams);

		Button back = new Button(activity);
		back.setText(ResourceLoader.getLocalizedText(8));
		back.setTextColor(activity.getResources().getColor(R.color.video_text));
		back.setBackgroundResource(R.drawable.video_button);
		back.setOnClickListener(new BackClickListener(activity));
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		addView(back, backParams);

		// Done last, and public, so it can be applied again once the picture becomes available.
		setBackground();
	}

	public final void setProgressText(String text) {
		progressText.setText(text);
	}

	/** The loading picture (galmevel_cache_view.png), black without it. */
	public final void setBackground() {
		// When loadDrawable returns null, the plain video_loading colour fills the screen instead.
		if (ResourceLoader.loadDrawable("galmevel_cache_view.png") != null)
			setBackgroundDrawable(ResourceLoader.loadDrawable("galmevel_cache_view.png"));
		else
			setBackgroundResource(R.color.video_loading);
	}

	/** Shows how much of the stream is buffered. */
	public final void refresh() {
		// No separator is added: with a buffer of 45, the text is the localized prefix followed
		// directly by "45%".
		setProgressText(ResourceLoader.getLocalizedText(46)
				+ VideoActivity.getPlayer(activity).getBufferPercentage() + "%");
	}

	public final void show() {
		setVisibility(View.VISIBLE);
		// Without bringToFront, sibling views added later, such as the video, could draw over the
		// overlay.
		bringToFront();
	}

	public final void hide() {
		// GONE rather than INVISIBLE, so the overlay takes no layout space and no touches.
		setVisibility(View.GONE);
	}
}
