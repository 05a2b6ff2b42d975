package unnamed;

import android.content.Context;
import android.view.View;

import galmevel.MediaPlay.VideoActivity;

import java.util.Map;

public final class BackClickListener implements View.OnClickListener {
	final VideoActivity activity;
	
	  public BackClickListener(VideoActivity activity) {
		this.activity = activity;
	  }

	  @Override
	  public final void onClick(View paramView) {
	    // The back tap is logged, then playback stops and resources are released before the
	    // activity finishes.
	    Analytics.onEvent((Context) this.activity, "loading_back", (Map) null);
	    VideoActivity.stopPlayback(this.activity);
	    VideoActivity.releaseResources(this.activity);
	    this.activity.finish();
	  }
	}
