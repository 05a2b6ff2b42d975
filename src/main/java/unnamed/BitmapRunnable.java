/*
 * Applies a bitmap and its image info to the controller's image panel, then shows the success
 * state if setImage accepted them and the failure state if it did not.
 */
package unnamed;

import android.graphics.Bitmap;

final class BitmapRunnable implements Runnable {
	
	final PlayerController owner; 
	final Bitmap bitmap;
	final ImageInfo result;

	BitmapRunnable(PlayerController controller, Bitmap bitmap, ImageInfo imageInfo) {
	    this.owner = controller;
	    this.bitmap = bitmap;
	    this.result = imageInfo;
	}

	@Override
	public final void run() {
	    if (!owner.imagePanel.setImage(this.bitmap, this.result))
	    {
	      owner.imagePanel.showFailure();
	    }
	    else
	    {
	      owner.imagePanel.showSuccess();
	    }
	  }
	}
