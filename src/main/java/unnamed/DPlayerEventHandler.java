/*
 * Turns the player's numbered event messages into calls on the listeners that owner holds, running
 * them on the looper passed in rather than on the thread that posted the message. Every message is
 * logged first, and each listener call is skipped when that field is null. Error codes go to
 * seekCompleteListener, and for -3 and -1 a status also goes to runnedListener. Readiness,
 * buffering, size changes and pending begin or end each go to their own listener. Size events name
 * player rather than owner, and restart acts on player.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import galmevel.DPlayer.DPlayer;

/**
 * Runs player events on the given looper and forwards each code to the matching listener on owner.
 */
public final class DPlayerEventHandler extends Handler {
	/**
	 * The player named in size events and restarted by 16; owner holds the listeners and the done
	 * flags that type 2 sets.
	 */
	private DPlayer player;
	final DPlayer owner;
	
	public DPlayerEventHandler(DPlayer owner, DPlayer player, Looper looper) {
		// Handing the looper to super makes handleMessage run on that looper's thread, so
		// listeners must expect that thread.
		super( looper );
		this.owner = owner;
		this.player = player;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		String tag = "DPlayer";
		// Each message is logged at error level before the switch, routine ones included.
		Log.e( tag, "xxxx" + msg );
		switch ( msg.what ) {
			// Reports the fixed code -3 with arg2, then status -1.
			case -3 :
				Log.e( tag, "player init error" );
				if ( this.owner.seekCompleteListener != null ) {
					EngineErrorListener mOnError = this.owner.seekCompleteListener;
					mOnError.onError(-3, msg.arg2);
				}
				if ( this.owner.runnedListener != null ) {
					EndPendingCallback mOnCompletionListener = this.owner.runnedListener;
					mOnCompletionListener.onStatus( -1 );
				}
				break;
			case -2 :
				Log.e( tag, "net stream decoder error!!" );
				if ( this.owner.seekCompleteListener != null ) {
					EngineErrorListener mOnError = this.owner.seekCompleteListener;
					// Unlike the other error cases, this passes arg1 through unchanged.
					mOnError.onError( msg.arg1, msg.arg2 );
				}
				break;
			// Reports the fixed code -1 with arg2, then status -3.
			case -1 :
				Log.e( tag, "open url error!!" );
				if ( this.owner.seekCompleteListener != null ) {
					EngineErrorListener mOnError = this.owner.seekCompleteListener;
					mOnError.onError(-1, msg.arg2);
				}
				if ( this.owner.runnedListener != null ) {
					EndPendingCallback mOnCompletionListener = this.owner.runnedListener;
					mOnCompletionListener.onStatus( -3 );
				}
				break;
			case 1 :
				Log.e( tag, "prepared!!" );
				// The prepared event passes none of the message's arguments on.
				if ( this.owner.preparedListener != null ) {
					PlayerPreparedListener mOnPrepared = this.owner.preparedListener;
					mOnPrepared.onPrepared();
				}
				break;
			// arg1 100 marks the audio side and 200 the video side. refresh() fires on whichever
			// type-2 message finds both done.
			case 2 :
				if ( msg.arg1 == 100 ) {
					Log.v( tag, "audio completion" );
					DPlayer.markPrepareDone(this.owner);
				}
				if ( msg.arg1 == 200 ) {
					Log.v( tag, "video completion" );
					DPlayer.markStartDone(this.owner);
				}
				if ( DPlayer.isPrepareDone(this.owner) && DPlayer.isStartDone(this.owner) && this.owner.errorListener != null ) {
					Log.v( tag, "it is completion" );
					Refreshable mOnCompletion = this.owner.errorListener;
					mOnCompletion.refresh();
				}
				break;
			case 4 :
				Log.e( tag, "buffer updated" );
				// Only arg1 reaches the listener, as the buffering value; arg2 is dropped.
				if ( this.owner.statusListener != null ) {
					BufferListener mOnBufferingUpdateListener = this.owner.statusListener;
					mOnBufferingUpdateListener.onBufferingUpdate( msg.arg1 );
				}
				break;
			case 8 :
				// arg1 and arg2 go to onEvent unchanged; the log line appears only when a listener
				// is set.
				if ( this.owner.videoSizeListener != null ) {
					Log.v( tag, "video size change" );
					this.owner.videoSizeListener.onEvent( this.player, msg.arg1, msg.arg2 );
				}
				break;
			// restart() runs on this handler's looper thread.
			case 16 :
				Log.v( tag, "video restart" );
				this.player.restart();
				break;
			case 32 : {
				// Code 32 reports itself as the status, unlike the error cases, which report -1 or
				// -3.
				if ( this.owner.runnedListener != null ) {
					EndPendingCallback mOnCompletionListener = this.owner.runnedListener;
					mOnCompletionListener.onStatus( 32 );
				}
				Log.e( tag, "init successful!" );
				break;
			}
			case 1029 :
				Log.e( tag, new StringBuilder("open url error!! ").append( this.owner.seekCompleteListener ).toString() );
				if ( this.owner.seekCompleteListener != null ) {
					EngineErrorListener mOnError = this.owner.seekCompleteListener;
					// Reported under its own number with arg2, and with no status call to
					// runnedListener, unlike -3 and -1.
					mOnError.onError(1029, msg.arg2);
				}
				break;
			case 1101 :
				Log.e( tag, "-------------------PLAYER_PENDING_BEGIN!!" );
				if ( this.owner.completionListener != null ) {
					BeginPendingCallback mBeginPendingListener = this.owner.completionListener;
					mBeginPendingListener.onBeginPending();
				}
				break;
			// 1102 and 1103 both call onEndPending.
			case 1102 :
				Log.e( tag, "-------------------PLAYER_PENDING_END!!----COMPLETE" );
				if ( this.owner.infoListener != null ) {
					PendingEndListener mOnEndPendingListener = this.owner.infoListener;
					mOnEndPendingListener.onEndPending();
				}
				break;
			case 1103 :
				Log.e( tag, "-------------------PLAYER_PENDING_RESUME!!" );
				Log.e( tag, new StringBuilder("mOnEndPendingListener=").append( this.owner.infoListener ).toString() );
				if ( this.owner.infoListener != null ) {
					PendingEndListener mOnEndPendingListener = this.owner.infoListener;
					mOnEndPendingListener.onEndPending();
				}
				break;
			// Unknown codes are only logged and reach no listener.
			default :
				Log.e( tag, "no this type message!" );			
		}		
	}
}
