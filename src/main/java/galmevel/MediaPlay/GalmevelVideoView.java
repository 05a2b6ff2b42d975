/*
 * Plays channels inside a RelativeLayout that stacks the player container, the loading view,
 * adverts and the media control view, and reports each play and stop to analytics. playChannel
 * shows the loading view, switches the window to fullscreen landscape and starts a ChannelLoadTask
 * whose result goes to channelUrlListener. playMedia then maps the channel type to a player type
 * and decides whether to keep, switch or start playback. Player and loading events arrive at
 * listener objects built on this view, which read and change its private state through the public
 * static helpers at the end of the class. stopPlaying reports the stop, stops the player, removes
 * the added views and restores the window, while release clears pending messages, receivers and
 * the service binding.
 */
package galmevel.MediaPlay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import galmevel.Media.PlayView;
import galmevel.ad.AdImageView;
import galmevel.ad.FloatingHtmlView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.AdEventListener;
import unnamed.AdTimeoutCallback;
import unnamed.AdTimeoutListener;
import unnamed.AdWebView;
import unnamed.Analytics;
import unnamed.BufferingCallback;
import unnamed.VideoViewBufferingListener;
import unnamed.CompletionCallback;
import unnamed.CompletionListener;
import unnamed.DataUtils;
import unnamed.GalmevelMediaPlayer;
import unnamed.KeyValueStore;
import unnamed.Channel;
import unnamed.ChannelLoadTask;
import unnamed.ChannelUrlResultCallback;
import unnamed.ChannelUrlListener;
import unnamed.LoadingFinishListener;
import unnamed.LoadingTimeoutTask;
import unnamed.LoadingViewCallback;
import unnamed.LoadingViewPresenter;
import unnamed.MediaControl;
import unnamed.OnErrorListener;
import unnamed.OnPreparedListener;
import unnamed.PlaybackErrorListener;
import unnamed.PreparedListener;
import unnamed.ResourceLoader;
import unnamed.SdkEnvironment;
import unnamed.StartPlaybackCallback;
import unnamed.StartPlaybackListener;
import unnamed.VideoViewAdListener;
import unnamed.VideoViewClickListener;
import unnamed.VideoViewHandler;
import unnamed.ViewClickListener;

/**
 * Video view that plays channels, shows the loading view, adverts and media
 * control view, and reports playing events to analytics.
 */
public class GalmevelVideoView extends RelativeLayout implements MediaControl
{
    // log tag
    private static final String TAG = "GalmevelVideoView";
    /**
     * Created once in the constructor and never replaced; release clears the player's inner
     * references and its static instance but leaves this field set.
     */
    private GalmevelMediaPlayer player = null; // media player
    /**
     * playChannel assigns the current channel reference to lastChannel before copying new data
     * into channel; listeners read it through getLastChannel.
     */
    private Channel lastChannel, channel; // channel playing
    /**
     * A new task is started only when none exists or the previous one has finished, so a request
     * made while one is still running starts no second load.
     */
    private ChannelLoadTask playTask; // async task to get channel urls
    /**
     * Copied from channel.type in playMedia; type 2 makes the back key restore the window instead
     * of stopping, and makes addControlViews add the audio cache view.
     */
    private int channelType; // type of channel playing
    private Activity activity; // activity which displays this view
    /**
     * When true, playChannel raises this view and each View ancestor above its siblings.
     */
    private boolean autoBringToFront = true; // auto bring to front
    /**
     * Set by playChannel and cleared by stopPlaying, by a flag 3 result in playMedia, or by
     * clearLoadingFlag; while it is set, playChannel does nothing and handleBack keeps the loading
     * view up.
     */
    private boolean loadingFlag = false; // loading is in progress or not
    /**
     * Reset to false in playChannel and playMedia and set again only through markMediaStarted.
     */
    private boolean mediaStarted = false; // mediaplayer prepared to start
    /**
     * Reset to false in playChannel and set only through markMediaPrepared.
     */
    private boolean mediaPrepared = false; // mediaplayer prepare is finished
    /**
     * Built in reportPlayBegin; the same value keys Analytics.onEventBegin there and
     * Analytics.onEventEnd in reportStop, pairing the two events.
     */
    private String videoFlag; // video flag for analytics
    private GalmevelLoadingView loadingView; // display progressbar and advert
    private RelativeLayout playerContainer; // view container of player
    private GalmevelMediaCtrlView mediaCtrlView; // view container of mediactrl
    private RelativeLayout.LayoutParams ctrlLayoutParams;
    private AdImageView adView; // advert display for channel
    /**
     * Filled through setHiddenViews, for example with the list returned by
     * makeIntersectViewsInvisible.
     */
    private ArrayList hiddenViews; // hidden views when advert is displaying
    private ImageView audioCacheView; // displays when audio is caching
    private AdWebView adWebView = null; // advert webview
    private FloatingHtmlView floatingView; // advert floating view
    private Context context; // context, for analytics
    private GoogleAnalytics analytics; // google analytics instance
    private Tracker tracker; // google analytics tracker
    /**
     * Set in reportPlayBegin and set back to null once a stop event is sent, so a second
     * reportStop without a new begin sends no tracker stop event.
     */
    private Date playStartTime; // date time when video starts playing
    /**
     * The four listeners set by callers are never called from this class; the listener objects
     * given to the player fetch them through the static getters.
     */
    private OnErrorListener errorListener; // for error event
    private OnPreparedListener preparedListener; // for prepared event
    private BufferingCallback bufferListener; // for buffering event
    private CompletionCallback completionListener; // for completion event
    private Handler handler; // handle video media, error, completion events
    private AlertDialog dialog; // alert dialog
    private ProgressBar loadingBar; // progressbar shown while pending
    /**
     * Set to true by playMedia; the first back press during loading only shows a toast and clears
     * it, so only a later press stops playback.
     */
    private boolean firstToastPending = true; // flag for first playing toast
    /**
     * Cleared when playChannel shows the loading view and set when playMedia hides it on a flag 3
     * result or through setLoadingFinished.
     */
    private boolean loadingFinished = false; // loading view is dismissed
    /**
     * Recorded in playChannel before playback; stopPlaying writes it back to the music stream only
     * when no player exists.
     */
    private int savedVolume; // music stream volume before playing
    /**
     * Reset by each playChannel and set by disableBack; when set, handleBack stops playback at
     * once instead of keeping the loading view.
     */
    private boolean backDisabled = false; // back key stops playing at once
    /**
     * Cleared when playChannel starts a new load task and set in stopPlaying before the player is
     * stopped.
     */
    private boolean playbackStopped = false; // set true when playback is stopped

    /**
     * Construct a galmevel video view.
     * 
     * @param context
     *            the context
     */
    public GalmevelVideoView(Context context)
    {
        // Delegates with no attributes; every constructor ends in the three-argument one.
        this(context, null);
    }

    /**
     * Construct a galmevel video view.
     */
    public GalmevelVideoView(Context context, AttributeSet attrs)
    {
        this(context, attrs, -1);
    }

    /**
     * Construct a galmevel video view.
     */
    public GalmevelVideoView(Context context, AttributeSet attrs, int defStyle)
    {
        // The style argument -1 comes from the two-argument constructor and is passed unchanged to
        // RelativeLayout.
        super(context, attrs, defStyle);
        setBackgroundColor(Color.BLACK);
        // create player container view
        playerContainer = new RelativeLayout(getContext());
        // Added first, so the player surface is the bottom child and every view added later is
        // drawn above it.
        addView(playerContainer, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // The activity is still null here, so the window is left untouched and this call only
        // hides the view until setFullScreen shows it.
        restoreWindow();

        Configuration conf = context.getResources().getConfiguration();
        // Kept so restoreWindow can request portrait again only if the device was in portrait when
        // this view was built.
        orientation = conf.orientation;
        // The same handler is passed to the player below, so player messages and this view's own
        // delayed messages go to one queue.
        handler = new VideoViewHandler(this);
        // create media player
        player = new GalmevelMediaPlayer(getContext(), playerContainer, handler);
        // These listener fields are initialised by their field initialisers before this
        // constructor body runs, so they are non-null when handed to the player.
        player.prepareListener = preparedListenerAlt; // set listener to
        // player
        player.errorListener = errorListenerAlt;
        player.bufferListener = bufferListenerAlt;
        player.completionListener = completionListenerAlt;
        player.pendingBeginListener = showLoadingListener;
        player.pendingEndListener = startPlaybackListener;
        player.playCallback = channelUrlListener;

        // The loading view reports advert timeouts to adTimeoutListener and advert events to
        // loadingAdListener, both wrapping this view.
        loadingView = new GalmevelLoadingView(getContext(), adTimeoutListener);
        loadingView.setAdListener(loadingAdListener);

        loadingView.setBackButtonListener(new VideoViewClickListener(this));
        
        // Kept for the Analytics calls and for getViewContext.
        this.context = context;

        analytics = GoogleAnalytics.getInstance(context);
        tracker = analytics.getTracker("UA-00000000-1");
        // On the first construction the key is absent, so custom dimension 2 gets the current date
        // as eight digits, year then month then day, and the key is stored so later constructions
        // skip this block.
        String flag = KeyValueStore.getInstance().get("SDK_FirstInit");
        if(flag == null)
        {
        		// Get formatted time
              Date date = new Date();
              SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
              Log.i(TAG,df.format(date));
              tracker.setCustomDimension(2, df.format(date));
        		KeyValueStore.getInstance().put("SDK_FirstInit", "yes");
        }
        // A "play" view is sent on every construction, not only the first.
        tracker.sendView("play");
    }

    /***
     * Set the activity which displays this view.
     * 
     * @param activity
     *            weak reference to the activity
     */
    public void setActivity(WeakReference activity)
    {
        // A null reference leaves the previous activity in place, while a cleared reference sets
        // it to null, and then setFullScreen and restoreWindow leave the window alone.
        if (activity != null)
            this.activity = (Activity) activity.get();
    }

    /***
     * Touch screen handler, shows or hides the media control view.
     * 
     * @param event
     *            the change of touch status
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        
        // Starts as true, so events this method does not pass to the superclass are still reported
        // as consumed.
        boolean ret = true;
        Log.e(TAG, "onTouchEvent " + this.isShown() + " event.getAction()="
                + event.getAction());
        
        // an up event is consumed here
        if(event.getAction() != MotionEvent.ACTION_UP)
		{
            // A down event while playing toggles the control view and returns true, so the rest of
            // the gesture is still delivered here.
            if (event.getAction() == MotionEvent.ACTION_DOWN && player.isPlaying()
                    && mediaCtrlView != null)
            {
            	if(SdkEnvironment.getPinnedAd() != null)
            	{
            		SdkEnvironment.getPinnedAd();
            	}
            	
                // isShown also requires every ancestor to be visible, so a control view under a
                // hidden parent counts as hidden and is made visible.
                if (mediaCtrlView.isShown())
                {
                    mediaCtrlView.setVisibility(View.GONE);

                } else
                {
                    mediaCtrlView.setVisibility(View.VISIBLE);
                }

            } else
            {
                // Down events while not playing, and move or cancel events, go to the default
                // RelativeLayout handling.
                ret = super.onTouchEvent(event);
            }
		}

        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // When this view is not shown, the key is not handled and not passed to the superclass, so
        // false is returned.
        boolean ret = false;

        // get the back key down
        if (this.isShown())
        {
            // if advert webview is shown, back cancels it
            if (keyCode == KeyEvent.KEYCODE_BACK && isAdWebViewShown())
            {
                // Back over the advert webview runs the same click listener as the webview's back
                // button, and the key is consumed.
                if (adWebView != null)
                    backClickListener.onClick(adWebView.getView());
                
                ret = true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                // While the player reports status 0 or 1, back works in two presses: the first
                // only shows the localized toast, and the next stops playback.
                if (player != null
                        && (player.getVideoStatus() == 1
                        || player.getVideoStatus() == 0))
                {
                    // keep loading progressbar displays again
                    if (firstToastPending)
                    {
                        Toast.makeText(
                                getContext(),
                                ResourceLoader.getLocalizedText(45),
                                Toast.LENGTH_LONG).show();
                        firstToastPending = false;
                    } else
                    {
                        stopPlaying();
                    }
                    ret = true;
                } else if (player == null || !player.isPlaying())
                {
                    stopPlaying();
                    ret = true;
                } else
                {
                	if(SdkEnvironment.getOverlayAd() != null)
                	{
                		SdkEnvironment.getOverlayAd();
                	}
                    // While playing, type 2 channels keep playing and only leave fullscreen, since
                    // restoreWindow hides this view; all other types stop.
                    if (channelType != 2)
                    {
                        stopPlaying();
                        ret = true;
                    }
                    else
                    {
                        // restore the window
                        if (this.isShown())
                        {
                            this.restoreWindow();
                            ret = true;
                        }
                    }
                }

            }
            // Any key this method did not consume, including non-back keys, goes to the default
            // handling.
            if (ret == false)
            {
                ret = super.onKeyDown(keyCode, event);
            }
        }

        return ret;
    }

    /***
     * Play channel.
     * 
     * @param channel
     *            the channel to be played
     */
    public final void playChannel(Channel channel)
    {
        Log.i(TAG, "playChannel. loading " + loadingFlag);

        // Calls made while a load is in progress are ignored, so repeated taps start one load
        // only.
        if (!loadingFlag)
        {
            // show loading progress bar and cancel hide
            handler.removeCallbacks(hideRunnable);
            // Each new load allows back to keep the loading view again.
            backDisabled = false;            
            // bring this view to front if needed
            if (autoBringToFront == true)
            {
                // Walks up the parent chain, raising each View, and stops at the first parent that
                // is not a View, such as the window root.
                ViewParent v = this;
                while (v != null)
                {
                    if (v instanceof View)
                    {
                        ((View) v).bringToFront();
                        v = v.getParent();
                    } else
                    {
                        break;
                    }
                }
            }

            loadingFlag = true;

            // copy channel data
            lastChannel = this.channel;
            
            // The channel object is created once and reused; copyFrom fills it, so the caller's
            // object is not kept by this view.
            if (this.channel == null)
            {
                this.channel = new Channel();
            }

            this.channel.copyFrom(channel);

            Log.i(TAG, "playChannel url " + this.channel.location.url);

            // Audio focus is requested with no listener and released in release; the music volume
            // is saved before playback may change it.
            AudioManager am = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            savedVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            mediaStarted = false;
            mediaPrepared = false;

            if (loadingView != null)
            {
                // A view that still has a parent cannot be added again, so the loading view is
                // detached from wherever it was before being re-added above the player.
                if (loadingView.getParent() != null)
                {
                    ((ViewGroup) loadingView.getParent())
                            .removeView(loadingView);
                }
                addView(loadingView, LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                loadingView.setChannel(this.channel);
                loadingView.show();
                loadingFinished = false;
                // Switches to fullscreen landscape and makes this view visible.
                setFullScreen();
                // will dismiss in 3 seconds
                handler.sendEmptyMessageDelayed(1000, 3* 1000);
            }

            // If a previous task is still running, loadingFlag stays set but no new task starts.
            if (playTask == null
                    || playTask.getStatus() == AsyncTask.Status.FINISHED)
            {
                playbackStopped = false;
                playTask = new ChannelLoadTask(getContext(), activity,
                        this.channel, channelUrlListener);
                playTask.execute();
            }
        }

    }

    /***
     * Prepare, start and stop channel playing.
     * 
     * @param channel
     *            the channel to be played
     */
    public final void playMedia(Channel channel)
    {

    	  // Ends as 0 when a new play started, 3 to keep the current source, 4 to switch, or -1
    	  // when no channel could be copied; any other value from play() takes no action below.
    	  int flag = 0;
        // Precondition: channel and channel.location are non-null, since both are dereferenced below
        // without checks.
        mediaStarted = false;
        // Each new media re-arms the two-press back behaviour.
        firstToastPending = true;
        this.channel = channel;
        channelType = channel.type;
       
        // if video view is prepared, then play or stop
        if (player != null)
        {
            Log.e("GalmevelMediaPlayer", "playMedia isPlaying=" + player.isPlaying()
                    + " channelid=" + channel.id + " mChannel.id=" + player.channel.id);
            boolean playing = player.isPlaying();

            // map channel type to player type
            int playerType = -123456;
            // Maps channel type to player type: 0 gives 4, 1 or 4 gives 2, 2 gives 1, and any
            // other type leaves -123456; a type 4 channel, for example, plays as player type 2.
            if (channel.type == 0)
            {
                playerType = 4;
            } else if (channel.type == 1 || channel.type == 4)
            {
                playerType = 2;
            } else if (channel.type == 2)
            {
                playerType = 1;
            }
            player.mediaType = playerType;

            // When something is playing or pending, the URLs are compared: the same URL gives 3
            // even if the ids differ, and if either URL is null the ids decide instead.
            if (playing || player.playPending)
            {
                player.playPending = false;
                // same source keeps playing, another one switches channel
                if (channel.location.url != null && player.channel.location.url != null)
                {
                    flag = channel.location.url.equals(player.channel.location.url) ? 3 : 4;
                } else
                {
                    flag = channel.id != player.channel.id ? 4 : 3;
                }
            } else
            {
                // Nothing is playing, so the player is reset and its own channel object receives a
                // copy of the new channel before play() returns the flag.
                player.playPending = false;
                player.reset();
                if (player.channel != null && channel != null)
                {
                    player.channel.copyFrom(channel);
                    flag = player.play();
                } else
                {
                    flag = -1;
                }
            }
        }

        Log.e(TAG, "play flag=" + flag);
        // Flag 4 stops the current player through the handler. The play-begin report is made only
        // for flag 0, a play that started.
        if (flag == 4)
        {
            Log.e(TAG, "playChannel switch channel");
            // The stop is done through the handler, not by calling stopPlaying here.
            handler.sendEmptyMessage(HANDLER_STOPPLAYER);
        } else if (flag == 3)
        {
            // already playing, dimiss loading
            if (loadingView != null && loadingView.isShown())
            {
                loadingView.hide();
                Log.e(TAG, "hide lodaingview");
                removeView(loadingView);
                loadingFinished = true;
            }
            // Only the flag 3 path clears loadingFlag; after flags 0 and 4 it stays set until
            // another path clears it.
            loadingFlag = false;
        } else if (flag == 0)
        {
            // A begin event is sent only for a newly started play, so a kept source does not open
            // a second timed event.
            reportPlayBegin();

        }
    }

    // stop playing, stop player and dismiss loading bar
    private boolean stopPlaying()
    {
        // Returns true when a player existed and was stopped, false when only the views and window
        // were reset.
        boolean ret = true;

        // Cleared first, so playChannel accepts a new request even if the steps below are
        // interrupted.
        loadingFlag = false;

        if (player != null)
        {
        	// Must precede stopPlayback and the view removal so the stop event and its duration
        	// are sent for the channel that was playing.
        	reportStop(channel);
            // Set before stopping, so listeners called during stopPlayback can already see it
            // through isPlaybackStopped.
            playbackStopped = true;
            player.stopPlayback();
            // Removes the loading, control, audio cache, floating and advert views but keeps the
            // player container.
            removeViews();

            restoreWindow();

            // Finishing the activity requires setActivity to have been given a live activity.
            if (isActivity == true)
                activity.finish();
        } else
        {
            // Only this branch writes back the volume saved in playChannel.
            AudioManager am = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
            am.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE); // restore
            removeViews();

            restoreWindow();

            if (isActivity == true)
                activity.finish();
            ret = false;
        }

        return ret;
    }

    /**
     * Set through setIsActivity; when true, each stop also finishes the activity.
     */
    private boolean isActivity = false;

    public void setIsActivity(boolean isAct)
    {
        isActivity = isAct;
    }
    
    /**
     * False whenever no advert webview has been created yet.
     */
    private boolean isAdWebViewShown()
    {
        boolean ret = false;
        if(adWebView != null)
        {
            ret = adWebView.isShowing();
        }
        return ret;
    }

    /**
     * Toggles the play view between status 2 and 3; true is returned only for the change from 3 to
     * 2, and any other status or a missing play view leaves the state unchanged and returns false.
     */
    public final boolean togglePlayPause()
    {
        boolean playFlag = false;

        if (player != null)
        {

            PlayView playView = (PlayView) player.getSurfaceView();
            if (playView != null)
            {
                int status = playView.getStatus();
                if (status == 2)
                {
                    playView.setStatus(3);
                    playFlag = false;
                } else if (status == 3)
                {
                    //resume play
                    playView.setStatus(2);
                    playFlag = true;
                } else
                {
                    // other states
                    playFlag = false;
                }
            }

        }

        return playFlag;
    }

    /***
     * Release the resources held by this view.
     * 
     */
    public final void release()
    {
        
        // Passing null drops every pending callback and message, including the 3 second loading
        // message and any queued hideRunnable.
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }

        if(player != null)
        {
        	Log.e("GalmevelMediaPlayer", "release");
        	// The player's own handler is emptied too, so no queued player message runs after
        	// release.
        	if (player.handler != null)
        	{
        		player.handler.removeCallbacksAndMessages(null);
        	}
        	if (player.isPlaying())
        	{
        		player.stopPlayback();
        	}
        	// Each receiver and the service connection is unregistered and then set to null, so a
        	// second release skips them.
        	if (player.videoReceiver != null)
        	{
        		player.context.unregisterReceiver(player.videoReceiver);
        		player.videoReceiver = null;
        	}
        	if (player.audioReceiver != null)
        	{
        		player.context.unregisterReceiver(player.audioReceiver);
        		player.audioReceiver = null;
        	}
        	if (player.audioConnection != null)
        	{
        		player.context.unbindService(player.audioConnection);
        		player.audioConnection = null;
        	}
        	// The player's references and its static instance are dropped, leaving the player
        	// unusable until a new view builds one.
        	player.videoPlayer = null;
        	player.surfaceView = null;
        	player.audioConnection = null;
        	player.channel = null;
        	GalmevelMediaPlayer.instance = null;
        }

        // Releases the focus requested with a null listener in playChannel.
        AudioManager am = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(null);
    }
    
    /**
     * Add analytics event for starting play.
     */
    public final void reportPlayBegin()
    {
        // Sends one google analytics event and two Analytics events for the channel now playing.
        Log.i(TAG, "onAnalyticsEventBegin");
        // add google analytics track
        Map data = new HashMap();

        if(channel != null)
        {
        	data.put("Dname", channel.name);
        	data.put("videoid", channel.id + "");
        	data.put("cpid", channel.cpId + "");
        	if (channel.location != null)
            data.put("url", channel.location.url);
        	data.put("did", channel.did + "");
        }
        // The start time is set even without a channel, so a later reportStop can still time a
        // stop.
        playStartTime = new Date();

        // The play event carries the channel id as label and 0 as value; the stop event carries
        // the seconds played.
        if(channel != null)
          	tracker.sendEvent("Player","Play", String.valueOf(channel.id), Long.valueOf(0));
        if (channel != null)
        {
            // The map filled above is cleared here without being sent; only params is reported.
            data.clear();

            // Only params is sent; the name is added only when non-empty.
            Map params = new HashMap();
            params.put("videoid", String.valueOf(channel.id));
            if (channel.name != null && channel.name.length() != 0)
            {
                params.put("videoname", channel.name);
            }

	        // The flag is the current date-time string with a random int appended, which keeps two
	        // plays of one channel apart.
	        StringBuffer flagBuf = new StringBuffer();
	        flagBuf.append(DataUtils.currentDateTimeString()).append(DataUtils.randomInt());
	        videoFlag = flagBuf.toString();
            
            params.put("videoflag", videoFlag);

            if (channel!= null
                    && channel.location != null)
                params.put("url", channel.location.url);
            
            // Types 0, 1, 4 and 10 get a name; every other type, including 2, is reported as
            // "unknown".
            int type = channel.type;

            String videoType = "unknown";
            switch (type)
            {
                case 0:
                    videoType = "vod";
                    break;
                case 1:
                    videoType = "channel";
                    break;
                case 4:
                case 10:
                    videoType = "vod_h264";
                    break;
            }
            
            params.put("videotype", videoType);
            params.put("v3id", channel.identify);
            Analytics.onEvent(context, "View", params);
            // Opens the timed player_stop event that reportStop closes with the same videoFlag.
            Analytics.onEventBegin(context, "player_stop", params, videoFlag);
        }
    }

    // add analytics event for stopping play
    private void reportStop(Channel channel)
    {
        Log.i(TAG, "onAnalyticsStop");
         // videoFlag and playStartTime are only set in reportPlayBegin. The tracker gets one stop
         // event at most for each begin, none before a play has begun.
         Analytics.onEventEnd(context, "player_stop", videoFlag);
         if (channel != null
         && channel.location != null)
         {
         // Without a URL or a start time only the Analytics end event above is sent.
         String url = channel.location.url;
         if (url != null && playStartTime != null)
         {

             // The query string is cut before the URL becomes custom dimension 1, so
             // "a/b.m3u8?x=1" is reported as "a/b.m3u8".
             int n = url.indexOf("?");
             if (n != -1)
             {
                 url = url.substring(0,n);
             }

             tracker.setCustomDimension(1, url);
             
             // report play stop event by google analytics
             Date endTime = new Date();
             // The elapsed milliseconds are truncated to whole seconds, so 90500 ms is sent as 90.
             long elapsed = endTime.getTime() - playStartTime.getTime();
             long duration = TimeUnit.MILLISECONDS.toSeconds(elapsed);

             tracker.sendEvent("Player","Stop", String.valueOf(channel.id), Long.valueOf(duration));
             // Clearing the start time keeps a later stop from reporting this play twice.
             playStartTime = null;
         }
    }
    }
    
    /**
     * Remove one by one the views added to this view.
     */
    private void removeViews()
    {
        if (loadingView != null)
            removeView(loadingView);

        if (mediaCtrlView != null)
        {
            removeView(mediaCtrlView);
        }

        if (audioCacheView != null)
        {
            // The audio cache view is removed only when this view is its parent.
            if(audioCacheView.getParent() == this)
                removeView(audioCacheView);
        }

        if (floatingView != null)
        {
            removeView(floatingView);
        }

        if (adView != null)
        {
            removeView(adView);
        }
    }
    
    private int orientation;

    /**
     * Makes this view visible, and with an activity also turns the window fullscreen, keeps the
     * screen on, lifts layout limits and requests landscape; restoreWindow undoes these steps.
     */
    public final void setFullScreen()
    {
        // set full window fullscreen
	     if(activity != null)
	     {
    		// The fullscreen flag is set by writing the changed attributes back to the window.
    		WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);
        
        activity.getWindow().addFlags(
                  WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
          activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
          // Landscape is always requested here, whatever the device orientation was.
          activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	     }
        setVisibility(View.VISIBLE);
    }

    
    /**
     * Undoes setFullScreen and hides this view.
     */
    private void restoreWindow()
    {

        // set non fullscreen
    	
    		if(activity != null)
    		{		
    		
    	        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
    	        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
    	        activity.getWindow().setAttributes(attrs);
    	        activity.getWindow().clearFlags(
    	                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    	        
    	        // Portrait is requested only if the view was built in portrait; otherwise the
    	        // landscape request stays in force.
    	        if (orientation == Configuration.ORIENTATION_PORTRAIT)
    	        {
    	            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    	        }
    	        activity.getWindow().clearFlags(
    	        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    		}
       
        // Runs even without an activity, so this view is hidden either way.
        setVisibility(View.GONE);

    }
    
    /**
     * Set media controller view.
     * 
     * @param mediaCtrl
     *            the media control
     */
    public void setMediaCtrlView(GalmevelMediaCtrlView mediaCtrl)
    {
        // A null control view is ignored and keeps any earlier one.
        if (mediaCtrl != null)
        {
            mediaCtrlView = mediaCtrl;
            // The control view is given this view as its MediaControl.
            mediaCtrlView.setController(this);
        }
    }

    /***
     * Set Loading controller view.
     * 
     * @param v
     *            the loading view
     */
    public void setLoadingCtrlView(View v, RelativeLayout.LayoutParams params)
    {
        // Forwards to the loading view, which always exists after construction.
        if (loadingView != null)
        {
            loadingView.setLoadingCtrlView(v, params);
        }
    }

    /**
     * Registers a callback to be invoked when an error occurs.
     * 
     * @param listener
     *            The callback that will be run
     */
    public void setOnErrorListener(OnErrorListener listener)
    {
        // Stored only; the player's error events reach PlaybackErrorListener, which can fetch this
        // through getErrorListener.
        errorListener = listener;
    }

    /**
     * Registers a callback to be invoked when the media file is loaded and
     * ready to go.
     * 
     * @param listener
     *            The callback that will be run
     */
    public void setOnPreparedListener(OnPreparedListener listener)
    {
        // Stored only; listener objects can fetch it through getPreparedListener.
        preparedListener = listener;
    }

    /**
     * Registers a callback to be invoked when the media file is buffering
     * 
     * @param listener
     *            The callback that will be run
     */
    public void setOnBufferListener(BufferingCallback listener)
    {
        // Stored only; listener objects can fetch it through getBufferListener.
        bufferListener = listener;
    }

    /**
     * Registers a callback to be invoked when the end of a media file has been
     * reached during playback.
     * 
     * @param listener
     *            the listener
     */
    public void setOnCompletionListener(CompletionCallback listener)
    {
        // Stored only; listener objects can fetch it through getCompletionListener.
        completionListener = listener;
    }

    /***
     * Back key handler.
     */
    public final boolean handleBack()
    {
        // emulates pressing back button
        boolean ret = false;
        // keep loading while the player is starting
        if (player != null
                && (player.getVideoStatus() == 1 || loadingFlag)
                && backDisabled == false)
        {
            // keep loading progressbar displayed again
            if (firstToastPending)
            {
                Toast.makeText(getContext(),
                        ResourceLoader.getLocalizedText(45), Toast.LENGTH_LONG).show();
                firstToastPending = false;
            }
            // Each call posts another hideRunnable for 5 seconds later; playChannel removes
            // pending ones when a new load starts.
            handler.postDelayed(hideRunnable, 5 * 1000);
        } else
        {
            stopPlaying();
            ret = true;
        }
        return ret;
    }

    /**
     * Enable or disable auto bring to front, default is enabled.
     * 
     * @param enabled
     *            true if auto bring to front
     */
    public void setAutoBringToFront(boolean enabled)
    {
        // Read only in playChannel, so a change applies from the next play.
        autoBringToFront = enabled;
    }

    /**
     * Sent in playMedia for a flag 4 result; VideoViewHandler handles it.
     */
    private static final int HANDLER_STOPPLAYER = 12;
    /**
     * The listener objects below are built with this view during field initialisation, before the
     * constructor body hands them to the player and loading view.
     */
    private OnErrorListener errorListenerAlt = new PlaybackErrorListener(this);
    private OnPreparedListener preparedListenerAlt = new PreparedListener(this);

    /**
     * Posted by handleBack after 5 seconds and removed by playChannel and release.
     */
    private Runnable hideRunnable = new LoadingTimeoutTask(this);

    private AdEventListener loadingAdListener = new VideoViewAdListener(this);

    private ChannelUrlResultCallback channelUrlListener = new ChannelUrlListener(this);

    private BufferingCallback bufferListenerAlt = new VideoViewBufferingListener(this);

    private AdTimeoutCallback adTimeoutListener = new AdTimeoutListener(this);

       private CompletionCallback completionListenerAlt = new CompletionListener(this);

    private StartPlaybackCallback startPlaybackListener = new StartPlaybackListener(this);

    /**
     * Advert webview back button click listener.
     */
    private View.OnClickListener backClickListener = new ViewClickListener(GalmevelVideoView.this);

    private LoadingViewCallback showLoadingListener = new LoadingViewPresenter(this);

    // --------------------------------------------------------------
    // Static helpers used by the listeners of this view
    // --------------------------------------------------------------

    public static boolean isPlaybackStopped(GalmevelVideoView view)
    {
        // The static helpers give listener classes outside this class access to private state;
        // each takes the view explicitly.
        return view.playbackStopped;
    }

    public static ArrayList getHiddenViews(GalmevelVideoView view)
    {
        // Null until setHiddenViews is called.
        return view.hiddenViews;
    }

    public static int getSavedVolume(GalmevelVideoView view)
    {
        return view.savedVolume;
    }

    public static OnPreparedListener getPreparedListener(GalmevelVideoView view)
    {
        return view.preparedListener;
    }

    public static int getChannelType(GalmevelVideoView view)
    {
        return view.channelType;
    }

    /**
     * Add the audio cache view for audio channels and the media control view.
     */
    public static void addControlViews(GalmevelVideoView view)
    {
        // Audio channels get a full-size cache view, created once and reused, with its background
        // drawable when the resource loads.
        if (view.channelType == 2)
        {
            if (view.audioCacheView == null)
            {
                view.audioCacheView = new ImageView(view.getContext());
            }
            Drawable drawable = ResourceLoader.loadDrawable("galmevel_audio_cache.9.png");
            if (drawable != null)
            {
                view.audioCacheView.setBackgroundDrawable(drawable);
            }
            if (view.audioCacheView != null)
            {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                view.addView(view.audioCacheView, params);
            }
        }
        // The control view is added only when it has no parent, so repeated calls add it once; it
        // uses ctrlLayoutParams when set, else full size.
        if (view.mediaCtrlView != null && view.mediaCtrlView.getParent() == null)
        {
            RelativeLayout.LayoutParams params = view.ctrlLayoutParams != null ? view.ctrlLayoutParams
                    : new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            view.addView(view.mediaCtrlView, params);
        }
    }

    public static AdEventListener getLoadingAdListener(GalmevelVideoView view)
    {
        return view.loadingAdListener;
    }

    public static boolean checkAdWebViewShown(GalmevelVideoView view)
    {
        return view.isAdWebViewShown();
    }

    public static void removePlayerViews(GalmevelVideoView view)
    {
        view.removeViews();
    }

    public static Channel getLastChannel(GalmevelVideoView view)
    {
        return view.lastChannel;
    }

    public static boolean disableBack(GalmevelVideoView view)
    {
        // Always returns true; the flag lasts until the next playChannel.
        view.backDisabled = true;
        return true;
    }

    public static void hideAdWebView(GalmevelVideoView view)
    {
        Log.e(TAG, "hideAdverWebView()");
        if (view.adWebView != null)
        {
            // Hides an existing webview; nothing happens if none was created.
            view.adWebView.hide();
        }
    }

    public static AlertDialog setDialog(GalmevelVideoView view, AlertDialog dialog)
    {
        // Each setter below stores its argument and returns it unchanged.
        view.dialog = dialog;
        return dialog;
    }

    public static Handler getVideoHandler(GalmevelVideoView view)
    {
        return view.handler;
    }

    public static ProgressBar setLoadingBar(GalmevelVideoView view, ProgressBar bar)
    {
        view.loadingBar = bar;
        return bar;
    }

    public static AdImageView setAdView(GalmevelVideoView view, AdImageView adView)
    {
        view.adView = adView;
        return adView;
    }

    public static FloatingHtmlView setFloatingView(GalmevelVideoView view, FloatingHtmlView floatingView)
    {
        view.floatingView = floatingView;
        return floatingView;
    }

    /**
     * Hide the visible views drawn above the given view that intersect it.
     * 
     * @param view
     *            the view to uncover
     * @return the views which were hidden
     */
    public static ArrayList makeIntersectViewsInvisible(View view)
    {
        Log.i(TAG, "makeIntersectViewsInvisible.");
        ArrayList intersectViews = new ArrayList();
        Rect rect = new Rect();
        // Works only for a visible view with an on-screen rectangle; otherwise an empty list is
        // returned.
        if (view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(rect))
        {
            Log.i(TAG, "makeIntersectViewsInvisible. left=" + rect.left + ",right=" + rect.right
                    + ",top=" + rect.top + ",bottom" + rect.bottom);
            // Climbs from the view through each ViewGroup ancestor, treating the current view as
            // the child at each level, while the rectangle stays that of the first view.
            for (; view != null && view.getParent() != null && view.getParent() instanceof ViewGroup;
                    view = (View) view.getParent())
            {
                ViewGroup parent = (ViewGroup) view.getParent();
                Rect childRect = new Rect();
                // only children drawn after the view can cover it
                boolean afterView = false;
                // Siblings after the view in child order are drawn above it; for children [A,
                // view, B, C] where only B overlaps, only B is hidden and returned.
                for (int index = 0; index < parent.getChildCount(); index++)
                {
                    if (parent.getChildAt(index) == view)
                    {
                        afterView = true;
                    } else if (afterView && parent.getChildAt(index).getGlobalVisibleRect(childRect)
                            && childRect.intersect(rect)
                            && parent.getChildAt(index).getVisibility() == View.VISIBLE)
                    {
                        // INVISIBLE keeps the hidden view's layout space, so restoring it does not
                        // move the other views.
                        parent.getChildAt(index).setVisibility(View.INVISIBLE);
                        intersectViews.add(parent.getChildAt(index));
                    }
                }
            }
        }
        Log.i(TAG, "makeIntersectViewsInvisible. intersectViews " + intersectViews.size());
        return intersectViews;
    }

    public static ArrayList setHiddenViews(GalmevelVideoView view, ArrayList views)
    {
        view.hiddenViews = views;
        return views;
    }

    public static void reportChannelStop(GalmevelVideoView view, Channel channel)
    {
        // Lets listener objects send the stop events without stopping playback.
        view.reportStop(channel);
    }

    public static boolean setLoadingFinished(GalmevelVideoView view, boolean finished)
    {
        view.loadingFinished = finished;
        return finished;
    }

    public static OnErrorListener getPlaybackErrorListener(GalmevelVideoView view)
    {
        // Returns the error listener given to the player, not the one set through
        // setOnErrorListener.
        return view.errorListenerAlt;
    }

    public static BufferingCallback getBufferListener(GalmevelVideoView view)
    {
        return view.bufferListener;
    }

    public static GalmevelLoadingView getLoadingView(GalmevelVideoView view)
    {
        return view.loadingView;
    }

    public static ProgressBar getLoadingBar(GalmevelVideoView view)
    {
        return view.loadingBar;
    }

    public static Context getViewContext(GalmevelVideoView view)
    {
        return view.context;
    }

    /**
     * Remove the pending view, or the loading bar if there is none.
     */
    public static void removePendingViews(GalmevelVideoView view)
    {
        // A banner view takes precedence: when it exists it is removed and the loading bar is left
        // in place.
        if (SdkEnvironment.getBannerView() != null)
        {
            ViewGroup parent = (ViewGroup) SdkEnvironment.getBannerView().getParent();
            if (parent != null)
            {
                parent.removeView(SdkEnvironment.getBannerView());
            }
            if (SdkEnvironment.getInterstitialAd() != null)
            {
                SdkEnvironment.getInterstitialAd();
            }
        } else if (view.loadingBar != null)
        {
            // The loading bar is removed only when it has a parent.
            ViewGroup parent = (ViewGroup) view.loadingBar.getParent();
            if (parent != null)
            {
                Log.i(TAG, "onEndPending remove");
                parent.removeView(view.loadingBar);
            }
        }
    }

    public static boolean clearLoadingFlag(GalmevelVideoView view)
    {
        // Always returns false; the helpers below likewise return the value they store.
        view.loadingFlag = false;
        return false;
    }

    public static boolean markMediaStarted(GalmevelVideoView view)
    {
        view.mediaStarted = true;
        return true;
    }

    public static boolean isMediaPrepared(GalmevelVideoView view)
    {
        return view.mediaPrepared;
    }

    public static boolean isLoadingFinished(GalmevelVideoView view)
    {
        return view.loadingFinished;
    }

    public static CompletionCallback getCompletionListener(GalmevelVideoView view)
    {
        return view.completionListener;
    }

    public static GalmevelMediaPlayer getPlayer(GalmevelVideoView view)
    {
        return view.player;
    }

    public static boolean isLoading(GalmevelVideoView view)
    {
        return view.loadingFlag;
    }

    public static OnErrorListener getErrorListener(GalmevelVideoView view)
    {
        return view.errorListener;
    }

    public static Channel getChannel(GalmevelVideoView view)
    {
        return view.channel;
    }

    public static boolean stopPlayback(GalmevelVideoView view)
    {
        // Returns the result of stopPlaying: true when a player was stopped.
        return view.stopPlaying();
    }

    public static AlertDialog getDialog(GalmevelVideoView view)
    {
        return view.dialog;
    }

    public static boolean markMediaPrepared(GalmevelVideoView view)
    {
        view.mediaPrepared = true;
        return true;
    }

    public static boolean isMediaStarted(GalmevelVideoView view)
    {
        return view.mediaStarted;
    }

    public static AdImageView getAdView(GalmevelVideoView view)
    {
        return view.adView;
    }

    public static GalmevelMediaCtrlView getMediaCtrlView(GalmevelVideoView view)
    {
        return view.mediaCtrlView;
    }

    /**
     * Show the advert webview sliding in from the top.
     */
    public static void showAdWebView(GalmevelVideoView view)
    {
        Log.e(TAG, "showAdverWebView()");
        // The webview is created on first use and reused after that.
        if (view.adWebView == null)
        {
            view.adWebView = new AdWebView(view.getContext());
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Margins are given in dp and turned into pixels, so with a density of 2.0 the 20 dp top
        // and bottom margins become 40 px and the 30 dp side margins 60 px.
        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F,
                view.getResources().getDisplayMetrics());
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F,
                view.getResources().getDisplayMetrics());
        params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0F,
                view.getResources().getDisplayMetrics());
        params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0F,
                view.getResources().getDisplayMetrics());
        // The hide callback is set on every show.
        view.adWebView.setHideCallback(new LoadingFinishListener(view));
        // The animation moves from one parent height above to its place over one second, so the
        // webview slides down from the top while drawn above other views.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, -1.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F);
        animation.setZAdjustment(Animation.ZORDER_TOP);
        animation.setDuration(1000L);
        view.adWebView.getView().startAnimation(animation);
        view.adWebView.showIn(view);
        // The floating advert is hidden while the webview is shown.
        if (view.floatingView != null)
        {
            view.floatingView.setVisibility(View.INVISIBLE);
        }
    }

    public static AdWebView getAdWebView(GalmevelVideoView view)
    {
        return view.adWebView;
    }

    public static FloatingHtmlView getFloatingView(GalmevelVideoView view)
    {
        return view.floatingView;
    }

    public static boolean clearFirstToast(GalmevelVideoView view)
    {
        // Always returns false; back presses then stop without a toast until playMedia re-arms it.
        view.firstToastPending = false;
        return false;
    }

}
