package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import galmevel.MediaPlay.AudioService;

/**
 * GalmevelMediaPlayer提供对外的播放相关接口.
 * 音频通过AudioService播放, 视频通过VideoPlayer2播放.
 */
public final class GalmevelMediaPlayer 
implements BeginPendingListener, EndPendingListener, BufferingListener, 
CompleteListener, ErrorListener, PrepareListener 
{
	private static final String TAG = "GalmevelMediaPlayer";
    public static final int SURFACE_INIT_ERROR        = 1024;
    public static final int AUDIOTRACK_INIT_ERROR     = 1025;
    public static final int VIDEO_OUTPUT_CREATE_ERROR = 1026;
    public static final int AUDIO_OUTPUT_CREATE_ERROR = 1027;
    public static final int DECODER_CREATE_ERROR      = 1028;
    public static final int OPEN_URL_ERROR            = 1029;
    public static final int RETRIVE_CODEC_INFO_ERROR  = 1030;
    public static final int OPEN_CODEC_ERROR          = 1031;
    public static final int PLAYER_CREATE_ERROR       = 1032;
	public final static int UNKNOWN_ERROR = -1;
	public static final int ERRORCODE_NORMAL = 100;
	public static final int ERRORCODE_NOURL = 101;
	public static final int ERRORCODE_ISPLAYING = 102;
	public static final int STATUE_NORMAL = 0;
	public static final int STATUE_NOSCREEN = 1;
	public static final int STATUE_AUDIOFAILED = 2;
	public static final int STATUE_SAMECHANNEL = 3;//mChannel与当前频道一致
	public static final int STATUE_SWITCHCHANEL = 4;//和正在播放的频道不同，要切台了。
	public static final int ERRORCODE_WHAT = 100;
    RelativeLayout container;
	public Channel channel ;
	public int mediaType;
	public Context context;
    public Handler handler;
	
	ChannelUrlResultCallback channelCallback = new ChannelUrlCallback(GalmevelMediaPlayer.this);
	
	// 是否使用DPlayer内核
	private boolean usingDplayer = false;
	private boolean lastUsingDplayer = false;
	public IAudioService audioService;
    public AudioServiceConnection audioConnection;
    public AudioBroadcastReceiver audioReceiver;
    public Intent audioIntent;
    
    // video
    public VideoEngine videoPlayer;
    // declare for callback
    public VideoBroadcastReceiver videoReceiver;
    public SurfaceView surfaceView;
        
    //background
    public static Channel backgroundChannel;
    // cleared when GalmevelVideoView releases its player
    public static GalmevelMediaPlayer instance;
    
    public BufferingCallback bufferListener;
    public CompletionCallback completionListener;
    public OnErrorListener errorListener;
    public OnPreparedListener prepareListener;
    public StartPlaybackCallback pendingEndListener;
    public LoadingViewCallback pendingBeginListener;
    public ChannelUrlResultCallback playCallback;
    
    private boolean isFirstVideoPlayer = false; // videoPlayer是否是构造时创建的
    boolean isVideoStarted = false;  // if true, media'playing, otherwise stopped or not started
    public boolean isStopping = false; // player is on stop action
    boolean isSwitchChannel = false;
    public boolean playPending = false; // read and cleared by GalmevelVideoView.playMedia
    
    /**
     * mediaType starts at -123456, which matches no case in play, so play takes its default
     * branch until a real type is set. The VideoEngine made here is a placeholder that the first
     * video play replaces.
     */
    public GalmevelMediaPlayer(Context c, RelativeLayout view, Handler hdlr){
    	context = c;
    	handler = hdlr;
    	mediaType = -123456;
    	container = view;
    	channel = new Channel();
    	
        videoPlayer = new VideoEngine(context, container);
        isFirstVideoPlayer = true;
        usingDplayer = false;
    }
    
    /**
     * Type 4 always turns DPlayer off. Types 2 and 5 turn it on only when the native libs are
     * ready and the CPU supports them; otherwise the previous choice stays. lastUsingDplayer keeps
     * the prior value.
     */
    public final void updateUsingDplayer(){
        // decide whether use d-player firstly
        if (mediaType == 4 || 
            mediaType == 2 ||
            mediaType == 5) {
            if (mediaType == 4){
                lastUsingDplayer = usingDplayer;
                usingDplayer = false;
            }else{
                if (NativeLibLoader.areLibsReady() && CpuUtils.supportsNativePlayer()) {
                    lastUsingDplayer = usingDplayer;
                    usingDplayer = true;
                }
            }
        }
    }
   
    /**
     * Clears what an earlier play left behind before a new play, so no stop or channel switch is
     * taken as still under way.
     */
    public final void reset(){
        isStopping = false;
        isSwitchChannel = false;
    }

    /**
     * Play the current channel song or movie.
     * @return
     * 0 if started, 1 if there is no container for the video, 2 if the audio service failed
     */
    public final int play(){
    	Log.e(TAG, "mMediaType=" + mediaType);
    	// Cases 1 and 3 are played through AudioService, cases 2, 4 and 5 through VideoEngine.
    	switch (mediaType) {
        case 1:
        case 3:
            Log.i(TAG, "play() start to play audio. mService=" + audioService);
            if (surfaceView != null){
                surfaceView.setVisibility(View.GONE);
            }
            // On the first audio play this only starts and binds the service. setSource runs later
            // in AudioServiceConnection.onServiceConnected, so nothing plays until the bind
            // completes.
            if (audioService == null){
                Log.i(TAG, "play() create audio service.");
                if (audioIntent == null){
                    audioIntent = new Intent(context, AudioService.class);
                    	Log.i(TAG, "mChannel.referrer." + channel.referrer);
                }
                if (audioReceiver == null){
                    audioReceiver = new AudioBroadcastReceiver(this);
                    context.registerReceiver(audioReceiver, new IntentFilter("galmevel.Media.AudioEngine"));
                }
                if (audioConnection == null){
                    audioConnection = new AudioServiceConnection(this);
                }
                context.startService(audioIntent);
                context.bindService(audioIntent, audioConnection, Context.BIND_AUTO_CREATE);
            }else{
                Log.i(TAG, "play() turn to audio channel.");
                try {
                    // The service already plays this stream, so report prepared without resetting
                    // its source.
                    if (isPlayingCurrentChannel()){
                        Log.i(TAG, "playMedia() already playing.");
                        onPrepared(); 
                        break;
                    }
                    audioService.setSource(channel.location.url, mediaType);
                    // backgroundChannel keeps the URL without its query string, e.g. "a/b?t=1" is
                    // stored as "a/b". isPlayingCurrentChannel can then match the same stream when
                    // only the query differs.
                    int index = channel.location.url.indexOf('?');
                    // backgroundChannel is static, so every instance shares it.
                    if (backgroundChannel == null){
                        backgroundChannel = new Channel();
                    }
                    backgroundChannel.copyFrom(channel);
                    backgroundChannel.viewMode = -1;
                    if (index < 0){
                        backgroundChannel.location.url = channel.location.url;
                    }else{
                        backgroundChannel.location.url = channel.location.url.substring(0, index);
                    }
                    Log.i(TAG, "onServiceConnected() index=" + index + " BgPlayingAuidoChannel.url=" + backgroundChannel.location.url);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return STATUE_AUDIOFAILED;
                } 
            }
            break;
        case 2:
        case 4:
        case 5:
            if (surfaceView != null){
                surfaceView.setVisibility(View.VISIBLE);
            }
            Log.i(TAG, "play() start to play video.");
            if(container == null){
                return STATUE_NOSCREEN;
            }
            
            // Rebuild the player when the placeholder from the constructor is still in use, so the
            // current usingDplayer value applies. Also rebuild after VideoBroadcastReceiver has
            // set videoPlayer to null.
            if (videoPlayer == null || isFirstVideoPlayer){
                Log.i(TAG, "play() create video engine." +
                		"mUsedplayer=" + usingDplayer + " inital " + isFirstVideoPlayer);
                if (videoPlayer != null && isFirstVideoPlayer){
                	// 替换构造时创建的播放器
                    isFirstVideoPlayer = false;
                    // Take the placeholder's surface out of the container before the new player
                    // replaces it.
                    container.removeView(videoPlayer.getSurfaceView());
                }
                videoPlayer = new VideoEngine(context, container);
                Log.i(TAG, "mVideoPlayer.setUseDplayer."+usingDplayer);
                videoPlayer.setUseDPlayer(usingDplayer);
            }
            surfaceView = videoPlayer.getSurfaceView();
            // Listeners are set on every call because the player may have just been rebuilt.
            videoPlayer.setBufferingListener(this);
            videoPlayer.setCompleteListener(this);
            videoPlayer.setErrorListener(this);
            videoPlayer.setPrepareListener(this);
            videoPlayer.setBeginPendingListener(this);
            videoPlayer.setEndPendingListener(this);
            if (videoReceiver == null){
                videoReceiver = new VideoBroadcastReceiver(this);
                context.registerReceiver(videoReceiver, new IntentFilter("galmevel.Media.VideoEngine"));
            }
            
            if (videoPlayer != null && channel != null){
                videoPlayer.playVideo(channel.location.url, mediaType);
                isVideoStarted = true;          
                isStopping = false;
            }
            break;
        default:
            Log.i(TAG, "play() unknown media type.");
            // An unknown type clears channel and resets mediaType, yet the method still returns 0.
            channel = null;
            mediaType = -123456;
        }
        return STATUE_NORMAL;
    }
    
    /**
     * 仅对视频有效, 其它情况返回0
     */
    public final int getVideoStatus()
    {
    	int ret = 0;
    	if (mediaType == 2 || 
                mediaType == 5 || 
                mediaType == 4){
                if (videoPlayer != null){
                	// Returns the player's status (0 unprepared, 1 loading), which callers test.
                	// Returns 0 for audio types or when there is no player.
                	ret = videoPlayer.getStatus();
                }
        }
    	return ret;
    }
    
    /**
     * Get the surface view used to render video
     * Return null if failed or none.
     */
    public final SurfaceView getSurfaceView(){
    	SurfaceView view = null;
        if (mediaType == 2 || 
        	mediaType == 5 || 
        	mediaType == 4){
            if (videoPlayer != null){
            	view = videoPlayer.getSurfaceView();
            }
        }
        return view;
    }
    
    public final boolean isPlaying(){
        boolean ret = false;
        if (mediaType == 2 || 
        	mediaType == 5 || 
        	mediaType == 4){
            if (videoPlayer != null){
                // Video counts as playing from play until it is flagged as stopping. The decoder
                // state is not queried.
                ret = isVideoStarted && (! isStopping);
            }
        }else if (mediaType == 1 || mediaType == 3){
            if (audioService != null){
                try {
                    ret = audioService.isPlaying();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i(TAG, "isPlaying " + ret);
        return ret;
    }
    
    // 在后台线程中停止播放
    public final void stopPlayback(){
        Log.i(TAG, "stopPlayback()");
        isStopping = true;
        if (isAudioPlaying()){
            AudioStopThread t = new AudioStopThread(this);
            t.start();
        }else{
            VideoStopThread t = new VideoStopThread(this);
            t.start();
        }
    }
    
    /*----------------------------与activity通信相关的函数回调---------------*/
	/**
	 * 准备播放前的回调函数.
	 */
	@Override
	public final void onPrepared() {
		Log.i(TAG, "onPrepared  :");
    	if (prepareListener != null){
    		prepareListener.onPrepared();
    	}
	}
	
	/**
	 * 视频播放中缓冲的进度数据回调函数.
	 * @param percent 缓冲进度
	 */
	@Override
	public final void onBuffer(int percent)
	{
		Log.e(TAG, "---------------------------onBuffer " + percent);
    	if (bufferListener != null){
    		bufferListener.onBuffer(percent);
    	}
	}
	
	/**
	 * 视频播放完成的回调函数.
	 */
	@Override
	public final void onCompletion() {
		Log.i(TAG, "onCompletion  :");
		if(this.completionListener != null){
			completionListener.onCompletion();
		}
	}
	
	/**
	 * 直播播放、缓冲中遇到的错误回调函数.
	 * @param what 错误类型
	 * @param extra 错误号
	 * @return
	 * 		内核错误时返回true, 否则返回errorListener的结果, 没有errorListener时返回true
	 */
	@Override
	public final boolean onPlayError(int what, int extra) {
    	Log.e(TAG, "what:" + what + " extra:" + extra);
    	// Any error, kernel or not, marks the app as not playing.
    	if (SdkEnvironment.getAppInfo() != null){
            SdkEnvironment.getAppInfo().playing = false;
        }
        // For what == 400 the listed codes fall back to the system player while DPlayer is in
        // use. isSwitchChannel makes the next stop broadcast reload the channel, and
        // ChannelUrlCallback then calls play again.
        if (what == 400){
            switch (extra) {
            case SURFACE_INIT_ERROR:
            case AUDIOTRACK_INIT_ERROR:
            case VIDEO_OUTPUT_CREATE_ERROR:
            case AUDIO_OUTPUT_CREATE_ERROR:
            case DECODER_CREATE_ERROR:
            case OPEN_URL_ERROR:
            case RETRIVE_CODEC_INFO_ERROR:
            case OPEN_CODEC_ERROR:
            case PLAYER_CREATE_ERROR:
            case UNKNOWN_ERROR:
                // 改用系统播放器重新播放
                if (usingDplayer){
                    lastUsingDplayer = usingDplayer;
                    usingDplayer = false;
                    isSwitchChannel = true;
                    handler.sendEmptyMessage(12);
                }
                break;
            default:
                break;
            }
            // Kernel errors always return true and never reach errorListener.
            return true;
        }else{
        	if(this.errorListener!=null)
        		return this.errorListener.onError(what, extra);
        	else
        		return true;
        }
	}
	
	@Override
	public final void onPendingEnd() {
		if(this.pendingEndListener!=null)
    		pendingEndListener.onStart();
		
	}
	
	@Override
	public final void onPendingBegin() {
		if(this.pendingBeginListener!=null)
			this.pendingBeginListener.showLoading();
		
	}
	/**
     * Check whether the audio service is playing a background channel. 
     * Note: 跟isPlayingCurrentChannel的差异在于，不检查是否是当前频道.
     * @return true if playing, otherwise false
     */
    private boolean isAudioPlaying(){
        boolean ret = false;
        try{
            if (audioService != null){
                ret = audioService.isPlaying();
            }
        }catch(RemoteException e){
            e.printStackTrace();
        }
        // backgroundChannel and its url are set only after a setSource call, so a service playing
        // something else before that counts as not playing.
        return ret && backgroundChannel != null && backgroundChannel.location.url != null;
    }
    
    /**
     * Check whether the current channel is the one playing in background. 
     * @return true if playing, otherwise false
     */
    final boolean isPlayingCurrentChannel(){
        // Substring match: "a/b?t=2" matches a stored "a/b". channel.location.url must be
        // non-null. backgroundChannel is non-null here because isAudioPlaying checked it first.
        return isAudioPlaying() && channel.location.url.indexOf(backgroundChannel.location.url) >= 0;
    }
}
