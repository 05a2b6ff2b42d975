package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Message 100 starts the engine's player on its url and media type; the player is bound to the
 * surface as soon as the surface exists, checked again every 100 ms by message 104. A release
 * drops the pending 104.
 */
final class VideoEngineHandler extends Handler {
	final VideoEngine engine;

	VideoEngineHandler(VideoEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			VideoEngine.startPlayer(engine, engine.url, engine.mediaType);
			bindWhenSurfaceReady();
			break;
		case 104:
			bindWhenSurfaceReady();
			break;
		}
	}

	private void bindWhenSurfaceReady() {
		if (engine.isSurfaceReady)
			VideoEngine.bindPlayer(engine);
		else
			sendEmptyMessageDelayed(104, 100L);
	}
}
