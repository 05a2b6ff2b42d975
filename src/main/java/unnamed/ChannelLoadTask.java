/*
 * Resolves a playable URL for a channel in the background, then reports an error code to a
 * ChannelUrlResultCallback on the main thread. doInBackground swaps a D channel for its ordinary
 * counterpart and, when no URL is set, picks one of the locations PlayUtils returns. onPostExecute
 * either reports at once or, for source types 1 and 4, waits for the update dialog. The passed
 * Channel is changed in place, so the caller sees the chosen location.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public final class ChannelLoadTask extends AsyncTask {
	private Context mContext;
	private Activity mActivity;
	private Channel mChannel;
	private ChannelUrlResultCallback mCallback;
	
	@Override
	protected final Object doInBackground(Object[] params) {
        if (SdkEnvironment.getSession().sessionId > 0){
            SdkEnvironment.checkChannelUrls();
        }
        
        if (mChannel != null){
            if (mChannel.isDChannel){  //D频道：换成对应的普通频道
                // An empty map is filled once before the lookup; a missing id still ends the task.
                if (SdkEnvironment.getChannelMap().size() == 0){
                    SdkEnvironment.collectChannelInfos();
                }
                Channel channel = SdkEnvironment.getChannelMap().get(mChannel.dChannelId);
                if (channel != null){
                    if (channel.location != null){
                        // Clearing the URL forces the resolution step below. This edits the map's
                        // own Channel before it is copied.
                        channel.location.url = null;
                        channel.location.urlLevel = -1;
                        mChannel.copyFrom(channel);
                    }
                }else{
                    Log.e("GalmevelPlayChannelTask", "Illlegal DChannelId");
                    // onPostExecute still runs and reports through mChannel as it stands.
                    return null;
                }
            }
            if(mChannel.location.url == null || mChannel.location.url.length() == 0){
                ChannelResponse cResponse = PlayUtils.resolveChannel(mChannel);
                int cLen = 0;
                mChannel.extraInfo = cResponse.extraInfo;
                if((cLen =cResponse.locations.size()) > 0){
                    // The first location is the default when no later one qualifies.
                    mChannel.location = (LocationInfo) cResponse.locations.get(0);
                    // 选出要播放的地址
                    for(int i = 0; i < cLen; i++){
                        // Without needChoose the first level-1 location wins; with it, the highest
                        // urlLevel wins and ties keep the earlier one. Example: levels 2, 5, 5
                        // pick index 1.
                        if (!SdkEnvironment.getSession().needChoose){
                            if(((LocationInfo) cResponse.locations.get(i)).urlLevel == 1){
                                mChannel.location = (LocationInfo) cResponse.locations
                                        .get(i);
                                break;
                            }
                        }else if (((LocationInfo) cResponse.locations.get(i)).urlLevel > mChannel.location.urlLevel){
                            mChannel.location = (LocationInfo) cResponse.locations
                                    .get(i);
                        }
                    }
                }
            }
        }
		return null;
	}

    @Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
        if(mChannel != null){
            if(mContext != null && (mChannel.sourceType == 1 || mChannel.sourceType == 4)){
            	// The callback is made only through the dialog's proceed; if no dialog comes back,
            	// none is made.
            	Dialog dialog = UiUtils.showUpdateDialog(mContext, new DialogConfirmCallback(ChannelLoadTask.this));
            	if(dialog != null){
					dialog.show();
				}
            }else{
            	notifyCallback();
            }
        }
	}
    
    public ChannelLoadTask(Context context, Activity activity, Channel channel, ChannelUrlResultCallback cb) {
		super();
		mContext = context;
		mActivity = activity;
        mChannel = channel;
        mCallback = cb;
	}

    final void notifyCallback() {
    	int errorCode;
    	// An empty or missing URL reports ERRORCODE_NOURL without the adjustments below.
    	if (mChannel.location == null || 
    			mChannel.location.url == null || 
    			mChannel.location.url.length() <= 0)
    	{
    		errorCode = GalmevelMediaPlayer.ERRORCODE_NOURL;
    	}
    	else
    	{
    		errorCode = GalmevelMediaPlayer.ERRORCODE_NORMAL;
    		if (mChannel.getMediaType() == 4){
                mChannel.location.mediaType = 2;
            }
    		if (mChannel.sourceType == 0 && 
                    mChannel.location.url.indexOf(".m3u8") != -1){
    			mChannel.sourceType = 4;
            }
    	}
        if(mCallback != null){
        	mCallback.onUrlResult(errorCode);
        }
    }
}
