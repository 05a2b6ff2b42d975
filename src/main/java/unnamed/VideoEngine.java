/*
 * Drives one shared video player behind a PlayView surface, which the constructor adds to the
 * given layout, and forwards the player's callbacks to the listeners set on the engine. playVideo
 * and playVideoFrom only store the URL, media type and start offset, then post message 100 to the
 * handler. The static steps startPlayer, bindPlayer, markReleasing and releasePlayer each take an
 * engine and move the shared status among LOADING, PLAYING, PREPARED, RELEASING and 105.
 * bindPlayer registers the engine for every player callback, so onPrepared, onBufferingUpdate,
 * onEvent and onError arrive here. Most control calls act only when a player exists and the status
 * is PLAYING or PREPARED; otherwise they return a default or defer the request.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import galmevel.DPlayer.DPlayer;
import galmevel.Media.PlayView;
import galmevel.mobile.Dmplayer;

/**
 * Player and status are static, so all instances share one PlayerBase and one state. The player is
 * DPlayer or VideoPlayer (the system MediaPlayer) depending on mUseDPlayer.
 */
public final class VideoEngine implements 
SurfaceHolder.Callback, 
BeginPendingCallback, 
BufferListener, 
Refreshable, 
EndPendingCallback, 
PendingEndListener, 
EngineErrorListener, 
DPlayerSwitch, 
PlayerPreparedListener,
EventListener,
PlayerControl
{
   /**
    * Debug logging switch; it is false by default, and disableDebug can only set it false.
    */
   static boolean _DEBUG=false;
   public static void disableDebug(){
	   _DEBUG = false;
   }
   
   /**
    * DPlayer gets surface type NORMAL and the system player gets PUSH_BUFFERS, and an existing
    * surface is retyped at once. The player kind itself is chosen only when startPlayer creates a
    * new player, because an existing player is reset and reused.
    */
   public void setUseDPlayer(boolean mUseDPlayer)
   {
	    if (_DEBUG)
			android.util.Log.i("VideoEngine", "setUseDplayer "+mUseDPlayer);
	    
      this.mUseDPlayer = mUseDPlayer;
      if(surfaceHolder!=null)
      {
         if(mUseDPlayer)
         {
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
         }else
         {
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
         }
      }
   }

   public boolean isUseDPlayer()
   {
      return mUseDPlayer;
   }

   /**
    * startPlayer sets LOADING, bindPlayer sets PLAYING, onPrepared sets PREPARED and then PLAYING,
    * markReleasing sets RELEASING, and releasePlayer sets the extra value 105.
    */
   public final static  int UNPREPARED = 0, LOADING = 1, DATASET = 3, PREPARED = 9, PLAYING = 10, RELEASING = 11;
   volatile static int status = 0;
   // guards the release of the player and the streamer
   static Object releaseLock = new Object();
   
   /**
    * Reaching PLAYING also sets the PlayView status to 2; other values change only the shared
    * field.
    */
   synchronized void setStatus(int s)
   {
	   if(_DEBUG)
		Log.i("VideoEngine","setStatus:"+s+"\n");
      status = s;
      if (s == PLAYING)
         playView.setStatus(2);
   }
   
   synchronized boolean isInStatus(int s)
   {
	  if(_DEBUG)
		Log.i("VideoEngine","status="+s+"?"+(status==s)+"\n");  
      return (status==s)?true:false;
   }
   
   @Override
   public synchronized int getStatus()
   {
	   if(_DEBUG)
		Log.i("VideoEngine","mStatus="+status+"\n");   
	   return status;
   }
   
   
   
   /**
    * Each listener is set by its public setter, is optional, and is skipped when null.
    */
   private PrepareListener prepareListener;
   private CompleteListener completeListener;
   ErrorListener errorListener;
   private BufferingListener bufferingListener;
   private EndPendingListener endPendingListener;
   private BeginPendingListener beginPendingListener;
   private DPlayerListener dplayerListener;
   
   
   
   boolean mUseDPlayer;
   /**
    * Each play call clears this and releasePlayer sets it, so the release broadcast goes out once
    * per playback.
    */
   volatile boolean released = false;
   volatile static PlayerBase player = null;
   int videoWidth = 0;
   int videoHeight = 0;
   int bufferPercent;
   Context context;
   /**
    * Created only for media types 2 and 5 when DPlayer is off, and only when a new player is made;
    * releasePlayer cancels, stops and clears it.
    */
   Dmplayer streamer = null;
   private int mWidth = 0;
   private int mHeight = 0;
   /**
    * Only playVideoFrom sets this, so a later playVideo passes the last value given to
    * setDataSource.
    */
   int seekPosition = 0; 
   /**
    * Stays false until onPrepared. While it is false, getDuration returns -1 for the system
    * player.
    */
   private volatile boolean mIsCacheSuccess = false;
   String url;
   int mediaType;
   /**
    * Holds a seek requested before the player was active; onPrepared applies it and resets it to
    * 0, so 0 means no pending seek.
    */
   private int mSeekWhenPrepared;
   private boolean mStartWhenPrepared;
   boolean isSurfaceReady;
   PlayView playView;
   SurfaceHolder surfaceHolder;
   
   Handler handler = new VideoEngineHandler(this);
   Intent intent = new Intent("galmevel.Media.VideoEngine");
   
   public VideoEngine(Context context, RelativeLayout layout)
   {
      this.context = context;

      playView = new PlayView(context, this);
      surfaceHolder = playView.getHolder();
      // mUseDPlayer is still false here, so a new engine starts with PUSH_BUFFERS until
      // setUseDPlayer(true) is called.
      if (mUseDPlayer)
         surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
      else
         surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
      surfaceHolder.addCallback(this);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
      layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
      layout.addView(playView, layoutParams);
   }
   

   @Override
public void onStatus(int playerStatus)
{
   if(_DEBUG)
      android.util.Log.e("VideoEngine", "Dplayer runned"+playerStatus);
}
   
   
public void playVideo(String url, int type) {

	if (_DEBUG)
		android.util.Log.i("VideoEngine","playVideo mSeekWhenPrepared="+mSeekWhenPrepared);
	
	// A null URL, or a call while already playing, is ignored; otherwise the request is only
	// handed to the handler as message 100.
	if (null == url ||  isPlaying())
	{
		return;
	}
	// Resetting these flags lets releasePlayer broadcast again and makes getDuration wait for a
	// fresh onPrepared.
	released = false;
	mIsCacheSuccess = false;
	this.url = url;
	this.mediaType = type;
	
	handler.sendEmptyMessage(100);

}

   public void playVideoFrom(String url,int type,int seekPos)
   {
	   if (_DEBUG)
			 android.util.Log.i("VideoEngine","playVideo mSeekWhenPrepared="+mSeekWhenPrepared);
	   
	   if(url==null||isPlaying())
	   {
		   return;
	   }
	   released = false;
	   mIsCacheSuccess = false;
	   this.url = url;
	   this.mediaType = type;
	   // A negative offset is clamped, so -500 becomes 0.
	   if(seekPos<0)
		   seekPos=0;
	   this.seekPosition = seekPos;
	   handler.sendEmptyMessage(100);
	   
   }
   

   static void startPlayer(VideoEngine engine, String url, int type)
   {
      // LOADING is set first, so if the status moves on meanwhile, the checks below skip setting
      // the data source.
      engine.setStatus(LOADING);
      try
      {
         engine.bufferPercent = 0;
         // An existing player is reset and reused with its original kind; only when none exists
         // are a streamer and a new player created.
         if (player != null)
         {
            if (_DEBUG)
               Log.v("VideoEngine", "mMediaPlayer reset ");
            player.reset();
         }
         else
         {
            if (_DEBUG)
               Log.v("VideoEngine", "new mMediaPlayer:" + url);
            if (!engine.mUseDPlayer && (engine.mediaType == 2 || engine.mediaType == 5))
               engine.streamer = Dmplayer.create(url, type, engine.context);
            player = engine.mUseDPlayer ? DPlayer.create() : VideoPlayer.getInstance();
         }
      } catch (Throwable e)
      {
         if (_DEBUG)
            Log.e("VideoEngine", "Exception in media prep", e);
         // On failure the status stays LOADING and no data source is set.
         return;
      }
      // without DPlayer the local streamer serves the media over RTSP
      String source;
      if (!engine.mUseDPlayer && (engine.mediaType == 2 || engine.mediaType == 5))
         source = "rtsp://127.0.0.1:8554/test.sdp";
      else
         source = engine.url;
      // If the status left LOADING during creation, for example to RELEASING, no data source is
      // set.
      if (player != null && source != null && engine.isInStatus(LOADING))
         player.setDataSource(source, engine.seekPosition);
   }

   /**
    * Attaches the surface, then registers the engine for every player callback and starts playback
    * if the status is still LOADING.
    */
   static void bindPlayer(VideoEngine engine)
   {
      if (player == null)
         return;
      try
      {
         if (_DEBUG)
            Log.v("VideoEngine", "setDisplay()");
         int result = player.setDisplay(engine.surfaceHolder);
         // A nonzero setDisplay result is reported to the error listener with what 400 and the
         // result as extra, and no callbacks are registered.
         if (result != 0)
         {
            if (engine.errorListener != null)
               engine.errorListener.onPlayError(400, result);
         }
         else
         {
            if (engine.mUseDPlayer)
            {
               engine.videoWidth = player.getVideoWidth();
               engine.videoHeight = player.getVideoHeight();
               // round the width up to a multiple of 32
               if (engine.videoWidth % 32 != 0)
                  engine.videoWidth = engine.videoWidth + 32 - engine.videoWidth % 32;
               if (_DEBUG)
                  Log.v("VideoEngine", "mSurfaceHolder.setFixedSize:" + engine.videoWidth + ", " + engine.videoHeight);
               // Example: width 100 rounds to 128 (100 + 32 - 4), and 640 stays 640; the height is
               // used as reported.
               engine.surfaceHolder.setFixedSize(engine.videoWidth, engine.videoHeight);
               engine.playView.setViewSize(engine.videoWidth, engine.videoHeight);
               engine.playView.setSize(engine.videoWidth, engine.videoHeight);
            }
            player.onReady();
            player.setPreparedListener((PlayerPreparedListener) engine);
            player.setRefreshable((Refreshable) engine);
            player.setVideoSizeListener((EventListener) engine);
            player.setBufferListener((BufferListener) engine);
            player.setEndPendingCallback((EndPendingCallback) engine);
            player.setErrorListener((EngineErrorListener) engine);
            player.setPendingEndListener((PendingEndListener) engine);
            player.setBeginPendingCallback((BeginPendingCallback) engine);
            if (!engine.isInStatus(LOADING))
            {
               if (_DEBUG)
                  Log.d("VideoEngine", "set player interupted...");
            }
            else
            {
               // PLAYING is set before starting: DPlayer starts at once, while the system player
               // prepares asynchronously and is started in onPrepared.
               engine.setStatus(PLAYING);
               if (engine.mUseDPlayer)
                  player.start();
               else
                  player.prepareAsync();
            }
         }
      } catch (Throwable e)
      {
         if (_DEBUG)
            Log.e("VideoEngine", "Exception in set player", e);
      }
   }

   /**
    * Marking RELEASING makes stopPlayback return early instead of starting another ReleaseThread.
    */
   static void markReleasing(VideoEngine engine)
   {
      engine.setStatus(RELEASING);
   }

   /**
    * Under releaseLock this cancels the streamer, stops and releases the shared player and sets it
    * to null, stops the streamer, and drops pending message 104. If released is still false, it
    * then sets status 105, marks the engine released and broadcasts the engine intent.
    */
   static void releasePlayer(VideoEngine engine)
   {
      if (_DEBUG)
         Log.i("VideoEngine", "release");
      synchronized (releaseLock)
      {
         if (engine.streamer != null)
         {
            if (_DEBUG)
               Log.v("VideoEngine", "Cancel streamer");
            engine.streamer.cancel();
         }
         if (player != null)
         {
            if (_DEBUG)
               Log.v("VideoEngine", "Stop mediaplayer");
            try
            {
               // An IllegalStateException from stop is ignored, so release still runs.
               player.stop();
               if (_DEBUG)
                  Log.v("VideoEngine", "mediaplayer stoped");
            } catch (IllegalStateException e)
            {
               if (_DEBUG)
                  Log.v("VideoEngine", "mediaplayer IllegalStateException");
            }
            player.release();
            if (_DEBUG)
               Log.v("VideoEngine", "mediaplayer released");
            player = null;
         }
         else if (_DEBUG)
            Log.v("VideoEngine", "mediaplayer==null");
         if (engine.streamer != null)
         {
            if (_DEBUG)
               Log.v("VideoEngine", "Stop Streamer");
            engine.streamer.stopStreaming();
            engine.streamer = null;
         }
         if (engine.handler != null)
            engine.handler.removeMessages(104);
         if (!engine.released)
         {
            engine.setStatus(105);
            engine.released = true;
            engine.context.sendBroadcast(engine.intent);
         }
      }
   }

   /**
    * Clears every pending handler message, then returns if the status is RELEASING or 105;
    * otherwise the release runs on a ReleaseThread.
    */
   public void stopPlayback()
   {
      if (_DEBUG)
         Log.i("VideoEngine", "stopPlayback");
      
         if (handler!=null)
         {
            handler.removeCallbacksAndMessages(null);
         }
         if(isInStatus(RELEASING)||isInStatus(105))
         {
            return;
         }
      
         new ReleaseThread(this, (byte) 0).start();
   }


   /**
    * Starts at once when prepared or already playing; otherwise it records the request in
    * mStartWhenPrepared.
    */
   public void startPlayback()
   {
      if (((player != null) && isInStatus(PREPARED))||isInStatus(PLAYING))
      {
         setStatus(PLAYING);
         player.start();
         mStartWhenPrepared = false;
      } else
      {
         mStartWhenPrepared = true;
      }
   }
   
   /**
    * Pauses only in PLAYING; the status itself stays PLAYING, and any deferred start request is
    * dropped.
    */
   public void pausePlayback()
   {
      if ((player != null) && isInStatus(PLAYING))
      {
         player.pause();
      }
      mStartWhenPrepared = false;
   }
   
   @Override
   public int getDuration()
   {
	   if (_DEBUG)
		android.util.Log.i("VideoEngine","getDuration mUseDPlayer="+mUseDPlayer+" mIsCacheSuccess="+mIsCacheSuccess);
	   
      // -1 means unknown: there is no player, the status is neither PLAYING nor PREPARED, or the
      // system player is not yet prepared.
      if (player == null || (!isInStatus(PLAYING) && !isInStatus(PREPARED)) )
      {
         return -1;
      }
      if (mUseDPlayer)
         return player.getDuration();
      else 
      {
         if (mIsCacheSuccess)
            return player.getDuration();
      return -1;
      
      }
   }
   
   @Override
   public synchronized int getCurrentPosition()
   {
	  int result = 0;
      if( player != null && (isInStatus(PLAYING)|| isInStatus(PREPARED)))
      {result=player.getCurrentPosition();}
      return result;
   }
   
   /**
    * Returns the player's download progress, or 0 before the player is active.
    */
   public synchronized int getCacheProgress()
   {
      if (player == null||(!isInStatus(PLAYING) && !isInStatus(PREPARED)) )
      {
         return 0;
      }
      return player.getDownloadProgress();
   }
   
   @Override
   public void seekTo(int position)
   {
      // Before the player is active, the position is kept in mSeekWhenPrepared, so only the latest
      // early seek survives.
      if (player != null  && (isInStatus(PLAYING)|| isInStatus(PREPARED)) )
      {
         player.seekTo(position);
      }
      else
      {
         mSeekWhenPrepared = position;
      }
   }
   
   @Override
   public synchronized boolean isPlaying()
   {
      boolean isPlaying=false;
      if(player==null)
      {
         return false;
      }
      if(!isInStatus(PLAYING)&& !isInStatus(PREPARED)  )
      {
         return false;
      }
      // An exception from the player counts as not playing.
      try
      {
         isPlaying= player.isPlaying();
      }catch(Exception e)
      {
      }
      return isPlaying;
   }
   
   
   
        /**
         * Returns the last percent from onBufferingUpdate while a player exists, else 0;
         * startPlayer resets the value to 0.
         */
        @Override
        public int getBufferPercentage()
         {
              try
              {
                  if (player != null)
                  {
                      return bufferPercent;
                  }
              } catch (Exception ex)
              {
              }

             return 0;
        }
   
   @Override
   public void surfaceCreated(SurfaceHolder holder)
   { 
      if(_DEBUG)
         android.util.Log.i("VideoEngine", "surfaceCreated");
      isSurfaceReady=true;
   }

   @Override
   public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
   { }

   @Override
   public void surfaceDestroyed(SurfaceHolder holder)
   {
      if ((player != null))
      {
         player.deleteSurface();
      }
   }

   
   
   
   @Override
   public SurfaceView getSurfaceView()
   {
      return playView;
   }

   public void setEndPendingListener(EndPendingListener listener)
   {
      endPendingListener = listener;
   }

   public void setBeginPendingListener(BeginPendingListener listener)
   {
      beginPendingListener = listener;
   }

   public void setPrepareListener(PrepareListener listener)
   {
      prepareListener = listener;
   }

   public void setCompleteListener(CompleteListener paramcompleteListener)
   {
      completeListener = paramcompleteListener;
   }

   public void setErrorListener(ErrorListener listener)
   {
      errorListener = listener;
   }

   public void setBufferingListener(BufferingListener listener)
   {
      bufferingListener = listener;
   }

 
   /**
    * DPlayer takes the adjusted size as the fixed surface size; the system player resizes the view
    * to the reported video size.
    */
   @Override
   public void onEvent(PlayerBase player, int adjustWidth, int adjustHeight)
   {
      mWidth = player.getVideoWidth();
      mHeight = player.getVideoHeight();
      if (_DEBUG)
         android.util.Log.e("VideoEngine","video size changed mWidth:"+mWidth+"mHeight:"+mHeight);
       if (mUseDPlayer)
       {
          surfaceHolder.setFixedSize(adjustWidth, adjustHeight);
       }
      else
         playView.setSize(mWidth, mHeight);
   }

   /**
    * Called by the player when ready, or by onBufferingUpdate for DPlayer. If the status has left
    * both LOADING and PLAYING, for example for RELEASING, stopPlayback runs instead. With a
    * prepare listener, the status is PREPARED during its callback and then becomes PLAYING. A
    * pending seek is then applied, and the system player is started; DPlayer was already started
    * in bindPlayer.
    */
   @Override
   public void onPrepared()
   {
      if (_DEBUG)
         android.util.Log.i("VideoEngine", "onPrepared");
      mIsCacheSuccess = true;
      if (!isInStatus(LOADING) && !isInStatus(PLAYING))
      {
         stopPlayback();
         return;
      }
      if(prepareListener!=null)
      {
         setStatus(PREPARED);
         prepareListener.onPrepared();
      }
      
      if (_DEBUG)
         android.util.Log.e("VideoEngine",
               "mViewWidth" + playView.getWidth()
                     + "mVidwHeight" + playView.getHeight());
       setStatus(PLAYING);
       if (mSeekWhenPrepared != 0)
       {
          player.seekTo(mSeekWhenPrepared);
          mSeekWhenPrepared = 0;
       }
       if(!mUseDPlayer)
       player.start();
   }
   

   /**
    * Returns true when an error listener took the error, false otherwise.
    */
   @Override
   public boolean onError(int what, int extra)
   {
      if (errorListener!=null)
      {
         errorListener.onPlayError(what, extra);
         return true;
      }
      return false;
   }

   @Override
   public void refresh()
   {
      if(completeListener!=null)
         completeListener.onCompletion();
   }

   /**
    * Example with DPlayer: a report of 94 only updates the listener, while the first report of 95
    * or more also triggers onPrepared.
    */
   @Override
   public void onBufferingUpdate(int percent)
   {
	   bufferPercent = percent;
      if (_DEBUG)
         android.util.Log.i("VideoEngine","on buffer " +  percent);
      if(bufferingListener!=null)
         bufferingListener.onBuffer(percent);
      // DPlayer reports readiness through the buffer level, once a playback
      if(mUseDPlayer)
         if(percent>=95 && !mIsCacheSuccess)
            onPrepared();
   }

   @Override
   public void onEndPending()
   {
      if(_DEBUG)
         android.util.Log.i("VideoEngine","onEndPending ");
      if(endPendingListener!=null)
         endPendingListener.onPendingEnd();
   }

   @Override
   public void onBeginPending()
   {
      if(_DEBUG)
         Log.i("VideoEngine", "onBeginPending mOnBeginPendingListener="+beginPendingListener);
      if(beginPendingListener!=null)
         beginPendingListener.onPendingBegin();
   }
   

   
}
