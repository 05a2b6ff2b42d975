package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import galmevel.MediaPlay.GalmevelVideoView;
import galmevel.ad.AdView;
import galmevel.ad.LoadingView;

/**
 * Clicks on the main adView open a phone, SMS or web action. Clicks on a LoadingView go to the
 * dispatcher or the web view.
 */
public final class VideoViewAdListener implements AdEventListener {
	final GalmevelVideoView mVideoView;

	public VideoViewAdListener(GalmevelVideoView galmevelVideoView) {
		super();
		mVideoView = galmevelVideoView;
	}

	@Override
	public final void onAdClicked(AdView view) {
		//广告
    	if(view == mVideoView.adView){
    		Log.i("GalmevelVideoView", "OnAdClickListener adimage data="+view.getData());
    		if (mVideoView.controlsView != null){
    			mVideoView.controlsView.setVisibility(View.GONE);
    		}
    		AdItem ad = (AdItem)view.getData();
    		if (ad!=null&&ad.adType!=null){
    			 // PlayUrlTask runs for every typed ad before the branch on ad type.
    			 new PlayUrlTask(mVideoView).execute(ad);
    			 // Phone ads: actionType 1 opens the dialer with the number, 2 opens an SMS
    			 // compose screen with the body. Any other actionType does nothing more.
    			 if (ad.adType.equals("adimage_tel")){//电话广告
    				 if(ad.actionType == 1){
    					 //拨通电话
    					 Log.e("GalmevelVideoView", "点击电话广告"+ad.toString());
    					 if(ad.phoneNumber != null){
    						 Uri uri=Uri.parse("tel:"+ad.phoneNumber);
    						 Intent intent=new Intent(Intent.ACTION_DIAL,uri);
    						 mVideoView.getContext().startActivity(intent);
    					 }
    					 
    					 
    				 }else if(ad.actionType == 2){
    					 //跳转到短信
    					 Log.e("GalmevelVideoView", "点击短信广告"+ad.toString());
    					 if(ad.phoneNumber != null && ad.smsBody != null){
    						 Intent messageIntent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+ad.phoneNumber));   
    						 messageIntent.putExtra("sms_body", ad.smsBody);   
    						 mVideoView.getContext().startActivity(messageIntent);  
    					 }
    						
    				 }

    				 
    			 }else{
    				 //普通广告
    				 Log.e("GalmevelVideoView", "点击普通广告");
    				 // A plain ad with a click URL hides the ad, shows the web view and loads a
    				 // URL built with the channel's viewMode.
    				 if (ad.clickUrl != null&&ad.clickUrl.length()>0){
    					 mVideoView.adView.setVisibility(View.INVISIBLE);
    	    			 mVideoView.showAdverWebView2();

    	    			 String AdWenUrl =AdUrlBuilder.buildUrl(ad.clickUrl, mVideoView.getChannel().viewMode);
    	    			 mVideoView.adWebView.loadUrl(AdWenUrl);//webAdvert
    	    		}
    			}
    			
    	   }
    	}else if (view instanceof LoadingView){
    		LoadingAdItem ordad = (LoadingAdItem)(view.getData());
    		if (ordad!=null&&ordad.location!=null&&ordad.location.length()>0)
    		{//启动跳转
    			Log.i("GalmevelVideoView", "onAdClicked location="+ordad.location);
    			ActionDispatcher.getInstance().context = mVideoView.getContext();
    			// If the dispatcher does not handle the location, it opens in the web view. When
    			// rlmUrl is set, rlmParams must be non-null, since its length is read.
    			if (!(ActionDispatcher.getInstance().handle( new  ActionRequest(ordad.location))))
    			{
    				mVideoView.showAdverWebView2();
    				

    				if (ordad.rlmUrl != null && ordad.rlmParams.length() > 0 && !ordad.rlmUrl.equals("")){
    					mVideoView.adWebView.loadUrl(ordad.rlmUrl, ordad.rlmParams);
    					Log.e("GalmevelVideoView", "rlm url is"+ordad.rlmUrl+ordad.rlmParams);
    				}else{
    					mVideoView.adWebView.loadUrl(ordad.location);
    				}

    			}
    		}
    	}
		
	}

	@Override
	public final void onAdShown(AdView view) {
    	if (mVideoView.floatingView != null){
			mVideoView.floatingView.setVisibility(View.INVISIBLE);
		}
    	if (view instanceof LoadingView){
            // After a loading ad is shown, adView points to the adjusted view, so later clicks
            // compare against it.
            mVideoView.adView = GalmevelVideoView.adjustAdView(view);
        }
	}

	@Override
	public final void onAdError(AdView view) {
		if (view instanceof LoadingView){
            Log.i("GalmevelVideoView","onAdError. isCacheSuccess "+mVideoView.isMediaStarted+" hideLoading "+mVideoView.isLoadingFinished);
        
            // isLoadingFinished ensures message 200034 is sent at most once after media has
            // started.
            mVideoView.prepareError();
            if(mVideoView.isMediaStarted){
            	if(!mVideoView.isLoadingFinished){
            		mVideoView.handler.sendEmptyMessage(200034);
            	}
            	mVideoView.isLoadingFinished = true;
            }
        }
	}
}
