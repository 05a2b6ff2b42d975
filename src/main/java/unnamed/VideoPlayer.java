/*
 * Wraps one MediaPlayer as a replaceable singleton. The constructor registers this object for
 * every player event, and each event is forwarded to an optional listener set through the setters.
 * Call setDataSource(path, startPosition) first, then prepareAsync; onPrepared seeks to the start
 * position and then notifies. Most controls swallow exceptions, returning -1 or nothing. release
 * drops the singleton, so the next getInstance builds a fresh player.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

public final class VideoPlayer extends PlayerBase
  implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener
{
  private static VideoPlayer instance = null;
  private MediaPlayer mediaPlayer = null;
  private BufferListener bufferingListener = null;
  private Refreshable completionListener = null;
  private EngineErrorListener errorListener = null;
  private DPlayerSwitch infoListener = null;
  private PlayerPreparedListener preparedListener = null;
  private EventListener videoSizeListener = null;
  private BeginPendingCallback stateListener = null;
  private PendingEndListener playbackListener = null;
  private int startPosition;

  public static VideoPlayer getInstance()
  {
    if (instance == null)
      instance = new VideoPlayer();
    return instance;
  }

  protected VideoPlayer()
  {
    this.mediaPlayer = new MediaPlayer();
    this.mediaPlayer.setOnBufferingUpdateListener(this);
    this.mediaPlayer.setOnCompletionListener(this);
    this.mediaPlayer.setOnErrorListener(this);
    this.mediaPlayer.setOnInfoListener(this);
    this.mediaPlayer.setOnPreparedListener(this);
    this.mediaPlayer.setOnSeekCompleteListener(this);
    this.mediaPlayer.setOnVideoSizeChangedListener(this);
  }

  public final void deleteSurface()
  {
  }

  public final int getDownloadProgress()
  {
    return 0;
  }

  public final int getCurrentPosition()
  {
    // Returns 0 when there is no player.
    int i = 0;
    if (this.mediaPlayer != null)
      i = this.mediaPlayer.getCurrentPosition();
    return i;
  }

  public final int getDuration()
  {
    // Any exception from the player yields -1, as in getVideoHeight and getVideoWidth.
    try
    {
      return this.mediaPlayer.getDuration();
    }
    catch (Exception e)
    {
    }
    return -1;
  }

  public final int getVideoHeight()
  {
    try
    {
      return this.mediaPlayer.getVideoHeight();
    }
    catch (Exception e)
    {
    }
    return -1;
  }

  public final int getVideoWidth()
  {
    try
    {
      return this.mediaPlayer.getVideoWidth();
    }
    catch (Exception e)
    {
    }
    return -1;
  }

  public final boolean isPlaying()
  {
    if (this.mediaPlayer != null)
      return this.mediaPlayer.isPlaying();
    else
      return false;
  }

  public final void onBufferingUpdate(MediaPlayer mp, int percent)
  {
    if (this.bufferingListener != null)
      this.bufferingListener.onBufferingUpdate(percent);
  }

  public final void onCompletion(MediaPlayer mp)
  {
    if (this.completionListener != null)
      this.completionListener.refresh();
  }

  public final boolean onError(MediaPlayer mp, int what, int extra)
  {
    // Returns the listener's answer; with no listener it returns false, and MediaPlayer then goes
    // on to call onCompletion.
    if (this.errorListener != null)
      return this.errorListener.onError(what, extra);
    return false;
  }

  public final boolean onInfo(MediaPlayer mp, int extra, int data)
  {
    if (this.infoListener != null);
    return false;
  }

  public final void onPrepared(MediaPlayer mp)
  {
    // A start position of 0 or less plays from the beginning. The field is not reset, so preparing
    // again seeks again until the next setDataSource(path, startPosition).
    if (this.startPosition > 0)
      this.mediaPlayer.seekTo(this.startPosition);
    if (this.preparedListener != null)
      this.preparedListener.onPrepared();
  }

  public final void onSeekComplete(MediaPlayer mp)
  {
  }

  public final void onVideoSizeChanged(MediaPlayer mp, int width, int height)
  {
    if (this.videoSizeListener != null)
      this.videoSizeListener.onEvent(this, width, height);
  }

  public final void pause()
  {
    try
    {
      this.mediaPlayer.pause();
      return;
    }
    catch (Exception e)
    {
    }
  }

  public final void prepareAsync()
  {
    try
    {
      this.mediaPlayer.prepareAsync();
      return;
    }
    catch (Exception e)
    {
      // Sends a synchronous failure through the same error path as an asynchronous one, so the
      // error listener sees both.
      onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    }
  }

  public final void release()
  {
    try
    {
      this.mediaPlayer.release();
    }
    catch (Exception e)
    {
    }
    // The released player stays referenced here, so callers must get a new object from getInstance
    // afterwards.
    instance = null;
  }

  public final void reset()
  {
    // Stops, then resets to the idle state, where setDataSource is accepted again; errors from
    // both steps are ignored.
    stop();
    try
    {
      this.mediaPlayer.reset();
    }
    catch (Exception e)
    {
    }
  }

  private int setDataSource(String srcUri)
  {
    try
    {
      this.mediaPlayer.setDataSource(srcUri);
      // Returns 0 on success and -1 on any failure, the same convention as setDisplay.
      return 0;
    }
    catch (Exception e)
    {
    }
    return -1;
  }

  public final int setDisplay(SurfaceHolder sh)
  {
    try
    {
      this.mediaPlayer.setDisplay(sh);
      return 0;
    }
    catch (Exception e)
    {
    }
    return -1;
  }

  public final void setAudioStreamTypeMusic()
  {
    // 3 is the music stream type; MediaPlayer requires it to be set before preparing.
    this.mediaPlayer.setAudioStreamType(3);
  }

  public final void setBufferListener(BufferListener listener)
  {
    this.bufferingListener = listener;
  }

  public final void setRefreshable(Refreshable listener)
  {
    this.completionListener = listener;
  }

  public final void setErrorListener(EngineErrorListener listener)
  {
    this.errorListener = listener;
  }

  public final void setPreparedListener(PlayerPreparedListener listener)
  {
    this.preparedListener = listener;
  }

  public final void setVideoSizeListener(EventListener listener)
  {
    this.videoSizeListener = listener;
  }

  public final void seekTo(int msec)
  {
    // Unlike the other controls, this passes player exceptions on to the caller.
    this.mediaPlayer.seekTo(msec);
  }

  /**
   * startPosition is where to start (ms), applied once the media is prepared.
   */
  public final int setDataSource(String path, int startPosition)
  {
    this.startPosition = startPosition;
    return setDataSource(path);
  }

  public final void setEndPendingCallback(EndPendingCallback listener)
  {
  }

  public final void setBeginPendingCallback(BeginPendingCallback listener)
  {
    this.stateListener = listener;
  }

  public final void setPendingEndListener(PendingEndListener listener)
  {
    this.playbackListener = listener;
  }

  public final void start()
  {
    try
    {
      this.mediaPlayer.start();
      return;
    }
    catch (Exception e)
    {
    }
  }

  public final void stop()
  {
    try
    {
      this.mediaPlayer.stop();
      return;
    }
    catch (Exception e)
    {
    }
  }
}
