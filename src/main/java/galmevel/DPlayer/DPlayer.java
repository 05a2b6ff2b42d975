/*
 * Java face of a native media player. The constructor binds an event handler to a looper and
 * passes a weak reference of itself to native_setup. postEventFromNative later resolves that
 * reference and posts each native event to the handler. Control calls first update the playing
 * flag, which drives the optional wake lock and the surface's screen-on flag, and then call the
 * matching native method. The static initializer loads two native libraries, with a fallback path,
 * and runs native_init only after a load succeeds.
 */
package galmevel.DPlayer;

import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

import unnamed.BeginPendingCallback;
import unnamed.BufferListener;
import unnamed.DPlayerSwitch;
import unnamed.EndPendingCallback;
import unnamed.EngineErrorListener;
import unnamed.EventListener;
import unnamed.NativeLibLoader;
import unnamed.CpuUtils;
import unnamed.PendingEndListener;
import unnamed.PlayerBase;
import unnamed.DPlayerEventHandler;
import unnamed.PlayerPreparedListener;
import unnamed.Refreshable;

/**
 * Java front end of a native player. Native code reports events through postEventFromNative, which
 * forwards them to the handler of the player that raised them.
 */
public class DPlayer extends PlayerBase {

	private SurfaceHolder surfaceHolder;
	private boolean prepareDone = false;
	private boolean startDone = false;
	private Surface mSurface = null;
	private boolean playing = false;
	private PowerManager.WakeLock wakeLock = null;

	public BufferListener statusListener = null;
	public Refreshable errorListener = null;
	public EngineErrorListener seekCompleteListener = null;
	protected DPlayerSwitch playerSwitch = null;
	public PlayerPreparedListener preparedListener = null;
	public EventListener videoSizeListener = null;
	public EndPendingCallback runnedListener = null;
	public BeginPendingCallback completionListener = null;
	public PendingEndListener infoListener = null;

	/**
	 * Sets the flag on the given player and returns true whatever its earlier value; the three
	 * accessors below read or set the two flags the same way.
	 */
	public static boolean markPrepareDone(DPlayer player) {

		player.prepareDone = true;
		return true;
	}

	public static boolean markStartDone(DPlayer player) {

		player.startDone = true;
		return true;
	}

	public static boolean isPrepareDone(DPlayer player) {

		return player.prepareDone;
	}

	public static boolean isStartDone(DPlayer player) {

		return player.startDone;
	}

	/**
	 * Media type codes. AudioActivity reads one from its intent, with VOD_AUDIO as the default,
	 * and passes it on to IAudioService.setSource.
	 */
	public static final int LIVE_AUDIO = 1;
	public static final int LIVE_H264VIDEO = 2;
	public static final int VOD_AUDIO = 3;
	public static final int VOD_VIDEO = 4;
	public static final int LIVE_MP4VVIDEO = 5;
	public static final int VOD_H264VIDEO = 6;
	/**
	 * Events are handled on the calling thread's looper if it has one, otherwise on the main
	 * looper. With neither, eventHandler stays null and postEventFromNative drops every event.
	 * Native code gets only a weak reference, so it does not keep this object from being
	 * collected.
	 */
	public DPlayer() {
		Looper looper;
		if ((looper = Looper.myLooper()) != null) {
			eventHandler = new DPlayerEventHandler(this, this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			eventHandler = new DPlayerEventHandler(this, this, looper);
		} else {
			eventHandler = null;
		}
		native_setup(new WeakReference<DPlayer>(this));
	}

	@SuppressWarnings("unused")
	private int mNativeContext;

	private int mListenerContext;

	/**
	 * Runs when the object is collected and lets native code free its side of the player.
	 */
	@Override
	protected void finalize() {
		native_finalize();
	}

	@Override
	public native int getCurrentPosition();

	@Override
	public native int getDuration();

	@Override
	public native boolean isPlaying();

	@Override
	public native int getVideoHeight();

	@Override
	public native int getVideoWidth();

	@Override
	public int getTsIndex() {
		// The native index is clamped at zero, so a native result of -1 is returned as 0.
		int index = _getTsIndex();
		if (index < 0)
			index = 0;
		return index;
	}

	public void restart() {
		_restart();
	}

	@Override
	public native void deleteSurface();

	@Override
	public final int setDisplay(SurfaceHolder sh) {
		// A null holder clears the native surface. The screen-on flag is updated only when native
		// code accepts the surface.
		surfaceHolder = sh;
		int result;
		if (sh != null) {
			result = _setVideoSurface(sh.getSurface());
		} else {
			result = _setVideoSurface(null);
		}
		if (result != 0) {
			Log.d("DPlayer", "setVideoSurface fail!");
		} else {
			keepScreenOn();
		}
		return result;
	}

	@Override
	public final int setDataSource(String url, int type) {
		int ret = -1;
		try {
			// Any Exception from the native call becomes -1. UnsatisfiedLinkError is an Error, so
			// it is not caught here and propagates.
			ret = _setDataSource(url, type);
		} catch (Exception e) {
			ret = -1;
		}
		return ret;
	}

	@Override
	public final void start() {
		// The playing flag, wake lock and screen-on flag are set before _start runs, and _start's
		// result is not checked.
		setPlaying(true);
		_start();

	}

	@Override
	public final void stop() {
		setPlaying(false);
		_quit();

	}

	@Override
	public final void pause() {

		setPlaying(false);
		_pause();
	}

	@Override
	public final void seekTo(int msec) {
		// A seek clears the playing flag, so the screen may turn off until start is called again.
		setPlaying(false);
		_seek(msec);

	}

	@Override
	public final void release() {
		// State is cleared while surfaceHolder is still referenced, so the screen-on flag is
		// dropped before native release.
		setPlaying(false);
		keepScreenOn();
		_release();

	}

	@Override
	public final void reset() {
		setPlaying(false);
		_reset();

	}

	@Override
	public final void onStop() {
	}

	@Override
	public final void onReady() {
	}

	/**
	 * Acquires the lock only when it is not held and releases it only when it is held. This keeps
	 * repeated start or pause calls from unbalancing its count. The method then pushes the new
	 * flag to the surface.
	 */
	private void setPlaying(boolean play) {
		if (wakeLock != null) {
			if (play && !wakeLock.isHeld()) {
				wakeLock.acquire();
			} else if (!play && wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
		playing = play;
		keepScreenOn();
	}

	private void keepScreenOn() {
		if (surfaceHolder != null) {
			surfaceHolder.setKeepScreenOn(playing);
		}
	}

	/**
	 * Native entry point. player_this is the WeakReference given to native_setup. If the player
	 * was collected, the event is dropped. Otherwise what, arg1, arg2 and obj are copied into a
	 * Message and handled on the handler's looper thread.
	 */
	private static void postEventFromNative(Object player_this, int what,
			int arg1, int arg2, Object obj) {
		Log.e("DPlayer", "POST MESSAGE " + what + " " + arg1 + " " + arg2);
		DPlayer mp = (DPlayer) ((WeakReference<?>) player_this).get();
		if (mp == null) {
			return;
		}

		if (mp.eventHandler != null) {
			Log.e("DPlayer", "send message");
			Message m = mp.eventHandler.obtainMessage(what, arg1, arg2, obj);
			mp.eventHandler.sendMessage(m);
		}
	}

	/**
	 * Each setter replaces the stored listener, and passing null clears it.
	 */
	@Override
	public final void setBufferListener(BufferListener l) {

		statusListener = l;
	}

	@Override
	public final void setRefreshable(Refreshable l) {
		errorListener = l;
	}

	@Override
	public final void setErrorListener(EngineErrorListener l) {

		seekCompleteListener = l;
	}

	@Override
	public final void setPreparedListener(PlayerPreparedListener l) {
		Log.e("DPlayer", "setPreparedlistener");
		preparedListener = l;
	}

	@Override
	public final void setVideoSizeListener(EventListener l) {

		videoSizeListener = l;
	}

	@Override
	public final void setEndPendingCallback(EndPendingCallback l) {
		Log.e("DPlayer", "setRunnedlistener");
		runnedListener = l;
	}

	@Override
	public final void setBeginPendingCallback(BeginPendingCallback l) {

		completionListener = l;
	}

	@Override
	public final void setPendingEndListener(PendingEndListener l) {
		infoListener = l;
	}

	public static DPlayer create() {
		return new DPlayer();
	}

	public native void prepare();

	private native int _start();

	private native int _stop();

	private native int _quit();

	private native int _seek(int msec);

	private native int _release();

	private native int _reset();

	private native int _pause();

	private native int _setVolume(float leftVolume, float rightVolume);

	private native int _restart();

	private native int _setVideoSurface(Object surface);

	private native int _setDataSource(String path);

	private native int _setDataSource(String path, int useLocal);

	private native int _getTsIndex();

	private native int _getTsIndex(int index);

	private final native void native_setup(Object player_this);

	private final native void native_finalize();

	private static final native void native_init();

	static {

		// Tries the library names from CpuUtils first. If either load fails, both libraries are
		// loaded again by full path from NativeLibLoader. native_init runs only when one of the
		// two attempts succeeds; otherwise every native method here throws UnsatisfiedLinkError
		// when called.
		int status = 0;
		try {
			Log.e("DPlayer", "Init DPlayer!");
			System.loadLibrary(CpuUtils.getLibFileNames()[0]);
			System.loadLibrary(CpuUtils.getLibFileNames()[1]);
		} catch (UnsatisfiedLinkError uee) {
			Log.e("DPlayer", "" + uee);

			status = 1;
		} catch (Exception e) {
			e.printStackTrace();
			status = 1;
		}

		if (status != 0) {
			try {
				Log.e("DPlayer", "loadlibrary armv7_neon");
				System.load(NativeLibLoader.findInstalledLibs()[0]);
				System.load(NativeLibLoader.findInstalledLibs()[1]);
				status = 0;
			} catch (UnsatisfiedLinkError uee) {
				Log.e("DPlayer", "" + uee);

				status = 1;
			} catch (Exception e) {
				e.printStackTrace();
				status = 1;
			}
		}

		if (status == 0) {
			DPlayer.native_init();
		}
	}
	private static DPlayer instance = null;
	/**
	 * Null when no looper was available at construction.
	 */
	private DPlayerEventHandler eventHandler;

}
