/*
 * Handles the back button on the loading screen: logs a loading_back event, stops playback,
 * releases the player's resources and closes the activity, in that order.
 */
package unnamed;

import android.view.View;

import galmevel.MediaPlay.VideoActivity;

public final class BackClickListener implements View.OnClickListener {
	final VideoActivity activity;
	
	  public BackClickListener(VideoActivity activity) {
		this.activity = activity;
	  }

	  @Override
	  public final void onClick(View view) {
	    Analytics.onEvent(this.activity, "loading_back", null);
	    VideoActivity.stopPlayback(this.activity);
	    VideoActivity.releaseResources(this.activity);
	    this.activity.finish();
	  }
	}
