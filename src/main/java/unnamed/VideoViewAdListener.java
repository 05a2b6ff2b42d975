/*
 * Handles ad events for a GalmevelVideoView through its static accessors. A click on the view's ad
 * image hides the media controls and, depending on the ad's action, dials, opens SMS or loads the
 * link in the ad web view. A click on a LoadingView sends its link to UrlSchemeHandler, with the
 * web view as fallback. Displaying an ad hides the floating view. A finished loading ad marks the
 * media prepared and may message the video handler once.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import galmevel.MediaPlay.GalmevelVideoView;
import galmevel.ad.LoadingView;
import galmevel.support.ad.AdView;

public final class VideoViewAdListener implements AdEventListener {
	final GalmevelVideoView mVideoView;

	public VideoViewAdListener(GalmevelVideoView galmevelVideoView) {
		super();
		mVideoView = galmevelVideoView;
	}

	@Override
	public final void onAdClick(AdView view) {
		//广告
    	if(view == GalmevelVideoView.getAdView(mVideoView)){
    		Log.i("GalmevelVideoView", "OnAdClickListener adimage data="+view.getAdInfo());
    		// Controls are hidden on any click of the ad image, even when it carries no ad data.
    		if (GalmevelVideoView.getMediaCtrlView(mVideoView) != null){
    			GalmevelVideoView.getMediaCtrlView(mVideoView).setVisibility(View.GONE);
    		}
    		AdItem ad = (AdItem)view.getAdInfo();
    		if (ad!=null&&ad.action!=null){
    			 // This runs before the branch on action, so phone and ordinary ads both start it.
    			 new PlayUrlTask(mVideoView, (byte) 0).execute(ad);
    			 // Phone ads: contactType 1 opens the dialer with the number, 2 opens an SMS
    			 // compose screen with the body. Any other contactType does nothing more.
    			 if (ad.action.equals("adimage_tel")){//电话广告
    				 if(ad.contactType == 1){
    					 //拨通电话
    					 Log.e("GalmevelVideoView", "点击电话广告"+ad.toString());
    					 // A phone ad without a number does nothing further.
    					 if(ad.phoneNumber != null){
    						 Uri uri=Uri.parse("tel:"+ad.phoneNumber);
    						 Intent intent=new Intent(Intent.ACTION_DIAL,uri);
    						 mVideoView.getContext().startActivity(intent);
    					 }
    					 
    					 
    				 }else if(ad.contactType == 2){
    					 //跳转到短信
    					 Log.e("GalmevelVideoView", "点击短信广告"+ad.toString());
    					 if(ad.phoneNumber != null && ad.smsBody != null){
    						 // The smsto URI names the recipient, and the sms_body extra fills in
    						 // the message.
    						 Intent messageIntent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+ad.phoneNumber));   
    						 messageIntent.putExtra("sms_body", ad.smsBody);   
    						 mVideoView.getContext().startActivity(messageIntent);  
    					 }
    						
    				 }

    				 
    			 }else{
    				 //普通广告
    				 Log.e("GalmevelVideoView", "点击普通广告");
    				 // An ordinary ad with no link does nothing beyond the steps above.
    				 if (ad.linkUrl != null&&ad.linkUrl.length()>0){
    					 // INVISIBLE keeps the ad image's layout space while the web view shows.
    					 GalmevelVideoView.getAdView(mVideoView).setVisibility(View.INVISIBLE);
    	    			 GalmevelVideoView.showAdWebView(mVideoView);

    	    			 // The link gets the current channel's viewMode added before loading.
    	    			 String AdWenUrl =AdLinkUtils.appendChannelId(ad.linkUrl, GalmevelVideoView.getChannel(mVideoView).viewMode);
    	    			 GalmevelVideoView.getAdWebView(mVideoView).loadUrl(AdWenUrl);//webAdvert
    	    		}
    			}
    			
    	   }
    	}else if (view instanceof LoadingView){
    		LoadingAdItem ordad = (LoadingAdItem)(view.getAdInfo());
    		// A loading ad with no link data ignores the click.
    		if (ordad!=null&&ordad.linkUrl!=null&&ordad.linkUrl.length()>0)
    		{//启动跳转
    			Log.i("GalmevelVideoView", "onAdClicked location="+ordad.linkUrl);
    			// The singleton handler needs the context set before handle is called.
    			UrlSchemeHandler.getInstance().context = mVideoView.getContext();
    			// If the dispatcher does not handle the location, it opens in the web view. When
    			// appName is set but appUrl is absent or empty, the link page is loaded.
    			if (!(UrlSchemeHandler.getInstance().handle( new  SchemeRequest(ordad.linkUrl))))
    			{
    				GalmevelVideoView.showAdWebView(mVideoView);
    				

    				// Download needs both a non-empty appName and a non-empty appUrl.
    				if (ordad.appName != null && ordad.appUrl != null && ordad.appUrl.length() > 0 && !ordad.appName.equals("")){
    					GalmevelVideoView.getAdWebView(mVideoView).showDownload(ordad.appName, ordad.appUrl);
    					Log.e("GalmevelVideoView", "rlm url is"+ordad.appName+ordad.appUrl);
    				}else{
    					GalmevelVideoView.getAdWebView(mVideoView).loadUrl(ordad.linkUrl);
    				}

    			}
    		}
    	}
		
	}

	@Override
	public final void onAdDisplay(AdView view) {
    	// The floating view is hidden for every displayed ad, not only loading ads.
    	if (GalmevelVideoView.getFloatingView(mVideoView) != null){
			GalmevelVideoView.getFloatingView(mVideoView).setVisibility(View.INVISIBLE);
		}
    	if (view instanceof LoadingView){
            // After a loading ad is shown, the views it overlaps are hidden and remembered.
            GalmevelVideoView.setHiddenViews(mVideoView, GalmevelVideoView.makeIntersectViewsInvisible(view));
        }
	}

	@Override
	public final void onAdComplete(AdView view) {
		if (view instanceof LoadingView){
            Log.i("GalmevelVideoView","onAdError. isCacheSuccess "+GalmevelVideoView.isMediaStarted(mVideoView)+" hideLoading "+GalmevelVideoView.isLoadingFinished(mVideoView));
        
            // Marked on every loading-ad completion, whether or not the media has started.
            GalmevelVideoView.markMediaPrepared(mVideoView);
            if(GalmevelVideoView.isMediaStarted(mVideoView)){
            	// The message goes out only once; setting the flag below blocks repeats on later
            	// completions.
            	if(!GalmevelVideoView.isLoadingFinished(mVideoView)){
            		GalmevelVideoView.getVideoHandler(mVideoView).sendEmptyMessage(200034);
            	}
            	GalmevelVideoView.setLoadingFinished(mVideoView, true);
            }
        }
	}
}
