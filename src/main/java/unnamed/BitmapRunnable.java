package unnamed;

import android.graphics.Bitmap;

final class BitmapRunnable implements Runnable {
	
	final PlayerController owner; 
	final Bitmap bitmap;
	final ImageListInfo result;

	BitmapRunnable(PlayerController controller, Bitmap bitmap, ImageListInfo paramImageListInfo) {
	    this.owner = controller;
	    this.bitmap = bitmap;
	    this.result = paramImageListInfo;
	}

	@Override
	public final void run() {
	    // setImage returning false shows the failure state, and true shows the success state.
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
