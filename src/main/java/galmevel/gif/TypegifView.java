package galmevel.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.io.InputStream;

import unnamed.GifDecoder;

/**
 * 显示 GIF 动画的视图
 * 通过流数据源解码
 * 播放速度可以调节
 */
public class TypegifView extends View implements Runnable {
	
	/**
	 * Starts true, so only the thread in setStart drives the animation.
	 */
	private boolean running = true;
	private int height;
	private int width;
	private int delta = 1;
    private GifDecoder decoder;
    private Bitmap frame;
    private Thread thread = null;
    private boolean frameReady=true;
    
    public TypegifView(Context context) {
        super(context);
    }
    
    /**
     * 暂停
     */
    public void setStop(){
    	this.running = false;
    }
    
    /**
     * 开始
     */
    public void setStart(){
    	this.running = true;
    	// A thread whose loop a setStop ended is replaced by a new one.
    	if(thread==null||!thread.isAlive()){
    		thread = new Thread(this);
    		thread.start();
    	}
    }
    
    /**
     * 设置图片源
     * @param resId
     */
    public void setSrc(int resId){
    	decoder = new GifDecoder();
        decoder.read(getResources().openRawResource(resId));
        frame = decoder.getImage();
    }
    
    /**
     * 设置图片源
     * @param IS
     */
    public void setSrc(InputStream IS){
    	decoder = new GifDecoder();
        decoder.read(IS);
        frame = decoder.getImage();
    }
    
    /**
     * 设置视图大小
     */
    public void setSrc(int height,int width){
    	this.width = width;
    	this.height = height;
    }
    
    /**
     * 设置刷新倍率
     * @param delta
     */
	public void setDelta(int delta) {
		this.delta = delta;
	}
    
    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){   
    	// The size comes only from setSrc(height, width); note that height is the first argument.
    	setMeasuredDimension(width, height);
    }
    
    @Override
    protected void onDraw(Canvas canvas){
    	// Requests another draw from every draw, so the view redraws continuously. A new frame is
    	// shown only after the worker sets frameReady.
    	postInvalidate();
    }

    @Override
    public void run() {
        while (running) {
            try {
            	frameReady = true;
				// The frame delay is divided by delta, so 100 ms with delta 2 sleeps 50 ms; delta
				// starts at 1, the GIF's own pace. With no source yet, or a delay that comes to 0,
				// it waits 100 ms.
				int delay = decoder==null||delta<=0 ? 0 : decoder.getDelay()/delta;
				Thread.sleep(delay>0 ? delay : 100);
            } catch (Exception ex) {}
        }
    }

    /**
     * 设置背景图片为动画当前帧，然后走到下一帧
     */
    @Override
    public void postInvalidate() {
        super.postInvalidate();
        if (decoder==null||!frameReady)
        	return;
        
        // Shows the current frame first, then advances the decoder to the next one.
        setBackgroundDrawable(new BitmapDrawable(frame));
        frame = decoder.next();
        frameReady = false;
    }
}
