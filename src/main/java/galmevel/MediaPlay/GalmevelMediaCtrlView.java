/*
 * FrameLayout that holds a MediaControl reference, which classes in its package attach through
 * setController. Its three constructors just pass their arguments to FrameLayout.
 */
package galmevel.MediaPlay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.MediaControl;

public class GalmevelMediaCtrlView extends FrameLayout {

	private MediaControl controller;

	public GalmevelMediaCtrlView(Context context) {
		super(context);
	}

	public GalmevelMediaCtrlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalmevelMediaCtrlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Package-private, so only classes in galmevel.MediaPlay can attach a controller.
	 */
	final void setController(MediaControl controller) {
		this.controller = controller;
	}

}
