package unnamed;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

import galmevel.MediaPlay.AudioService;

/**
 * Plays one audio stream for AudioService with the system MediaPlayer and reports on the
 * "galmevel.Media.AudioEngine" broadcast, extra action_type: 1 prepared, 2 error, 3 buffering (extra
 * percent), 4 completion, 5 stream let go (pause, stop or release).
 */
public final class AudioEngine implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {

	final AudioService service;
	private MediaPlayer mediaPlayer;
	private String url;
	private boolean prepared;
	private boolean startOnPrepared;
	private volatile boolean stopped;
	private int volume = 100;

	public AudioEngine(AudioService service) {
		this.service = service;
	}

	/**
	 * A stopped engine (its service is going away) does not start a stream it has prepared.
	 */
	public final void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	/**
	 * Drops the stream playing and plays url once prepared. A null url leaves the engine as it is.
	 * The media type (live or on-demand audio) plays the same way.
	 */
	public final synchronized void setSource(String url, int mediaType) {
		if (url == null)
			return;
		this.url = url;
		open();
	}

	private void open() {
		releasePlayer();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
		startOnPrepared = true;
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.setVolume(volume / 100f, volume / 100f);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			sendAction(2);
		}
	}

	/**
	 * Resumes a paused stream, or opens the last source again after a stop.
	 */
	public final synchronized void start() {
		if (mediaPlayer == null) {
			if (url != null)
				open();
		} else if (prepared) {
			mediaPlayer.start();
		} else {
			startOnPrepared = true;
		}
	}

	public final synchronized void pause() {
		startOnPrepared = false;
		if (mediaPlayer != null && prepared && mediaPlayer.isPlaying())
			mediaPlayer.pause();
		sendAction(5);
	}

	public final synchronized void stop() {
		releasePlayer();
		sendAction(5);
	}

	public final synchronized void release() {
		boolean hadPlayer = mediaPlayer != null;
		releasePlayer();
		url = null;
		if (hadPlayer)
			sendAction(5);
	}

	/**
	 * Volume in percent of the stream's full level.
	 */
	public final synchronized void setVolume(int volume) {
		this.volume = Math.max(0, Math.min(100, volume));
		if (mediaPlayer != null)
			mediaPlayer.setVolume(this.volume / 100f, this.volume / 100f);
	}

	public final int getVolume() {
		return volume;
	}

	public final synchronized int getPosition() {
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	/**
	 * -1 while unknown.
	 */
	public final synchronized int getDuration() {
		return prepared ? mediaPlayer.getDuration() : -1;
	}

	public final synchronized boolean isPlaying() {
		return prepared && mediaPlayer.isPlaying();
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
		startOnPrepared = false;
	}

	private void sendAction(int type) {
		Intent intent = new Intent("galmevel.Media.AudioEngine");
		intent.putExtra("action_type", type);
		service.sendBroadcast(intent);
	}

	@Override
	public final synchronized void onPrepared(MediaPlayer mp) {
		if (mp != mediaPlayer)
			return;
		prepared = true;
		sendAction(1);
		if (startOnPrepared && !stopped)
			mp.start();
	}

	@Override
	public final synchronized boolean onError(MediaPlayer mp, int what, int extra) {
		if (mp == mediaPlayer) {
			prepared = false;
			sendAction(2);
		}
		return true;
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (mp != mediaPlayer)
			return;
		Intent intent = new Intent("galmevel.Media.AudioEngine");
		intent.putExtra("action_type", 3);
		intent.putExtra("percent", percent);
		service.sendBroadcast(intent);
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		if (mp == mediaPlayer)
			sendAction(4);
	}
}
