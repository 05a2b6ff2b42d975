package unnamed;

import android.view.SurfaceView;

/**
 * The controls a player offers its media controller: whether it plays, its status, seeking, its
 * buffer percentage, its surface, its duration and its position.
 */
public abstract interface PlayerControl
{
  public abstract boolean isPlaying();
  
  public abstract int getStatus();
  
  public abstract void seekTo(int position);
  
  public abstract int getBufferPercentage();
  
  public abstract SurfaceView getSurfaceView();
  
  public abstract int getDuration();
  
  public abstract int getCurrentPosition();
}
