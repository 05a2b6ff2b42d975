package unnamed;

import android.view.SurfaceView;

/**
 * Exposes a preview surface together with its readiness, zoom level, display rotation and size.
 */
public abstract interface PreviewView
{
  public abstract boolean isReady();
  
  public abstract int getZoomLevel();
  
  public abstract void setOrientation(int orientation);
  
  public abstract int getDisplayRotation();
  
  public abstract SurfaceView getSurfaceView();
  
  public abstract int getPreviewWidth();
  
  public abstract int getPreviewHeight();
}
