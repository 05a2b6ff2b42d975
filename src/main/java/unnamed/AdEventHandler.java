package unnamed;

import android.content.Intent;
import android.net.Uri;

import galmevel.MediaPlay.VideoActivity;
import galmevel.ad.FloatingHtmlView;
import galmevel.ad.LoadingView;
import galmevel.ad.TitleView;
import galmevel.support.ad.AdView;

/**
 * Routes click, display and completion events from the video screen's ad views to the activity.
 * The branch is chosen by the view's identity or type.
 */
public final class AdEventHandler implements AdEventListener {
	final VideoActivity activity;
	
	public AdEventHandler(VideoActivity paramVideoActivity) {
		this.activity = paramVideoActivity;
	}

	@Override
	public final void onAdClick(AdView adView) {
		// The image ad is matched by identity with the activity's own ad view. Keep this test
		// ahead of the type tests below.
		if (adView == VideoActivity.getAdImageView(this.activity)) { 
			VideoActivity.getPlayerController(this.activity).hideControls();
			
			AdItem localAdItem = (AdItem)adView.getAdInfo();
			if ((localAdItem != null) && (localAdItem.action != null)) { 
				// Click tracking is started on a background task before any dialer, SMS or browser
				// action is launched.
				new ClickTrackTask(this.activity, (byte)0).execute(new AdItem[] { localAdItem });
				if (localAdItem.action.equals("adimage_tel")) { 
					// contactType 1 opens the dialer and needs a number. Type 2 opens an SMS
					// composer and needs both a number and a body. Any other type does nothing.
					if (localAdItem.contactType == 1) {
						if (localAdItem.phoneNumber != null) {
							Uri localUri = Uri.parse("tel:" + localAdItem.phoneNumber);
							
							// ACTION_DIAL only fills in the dialer, so the user still places the
							// call.
							Intent localIntent = new Intent("android.intent.action.DIAL", localUri);
							this.activity.startActivity(localIntent);
						}
					} else if ((localAdItem.contactType == 2) && (localAdItem.phoneNumber != null) && (localAdItem.smsBody != null)) {
						Intent localIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + localAdItem.phoneNumber));
						
						localIntent.putExtra("sms_body", localAdItem.smsBody);
						this.activity.startActivity(localIntent);
					}
				} else {
					// The image ad is hidden (4 is View.INVISIBLE) only when there is a non-empty
					// link to open.
					if ((localAdItem.linkUrl != null) && (localAdItem.linkUrl.length() > 0)) {
						VideoActivity.getAdImageView(this.activity).setVisibility(4);
					}

			    	// Playback pauses even when no page is loaded below.
			    	VideoActivity.pausePlayback(this.activity);

			        
			    	// The link is loaded with the current channel's id appended. With no channel,
			    	// no page is loaded.
			    	if ((localAdItem.linkUrl != null) && (VideoActivity.getChannel(this.activity) != null)) { 
			    		String s= localAdItem.linkUrl;
			    		int i = VideoActivity.getChannel(this.activity).id;
			    		String str3 = AdLinkUtils.appendChannelId(s, i);
			            
			    		VideoActivity.getAdBrowser(this.activity).loadUrl(str3);
			    	}
				}
			}
		} else if ((adView instanceof LoadingView)) {
			LoadingAdItem loadingAd = (LoadingAdItem)adView.getAdInfo();
			if ((loadingAd != null) && (((LoadingAdItem)loadingAd).linkUrl != null) && (((LoadingAdItem)loadingAd).linkUrl.length() > 0)) {
				// The scheme handler is a shared instance, so its context is pointed at this
				// activity before each handle call.
				UrlSchemeHandler.getInstance().context = this.activity;
				// Links the scheme handler accepts end here. Only unhandled links pause playback
				// and open in the ad browser.
				if (!UrlSchemeHandler.getInstance().handle(new SchemeRequest(((LoadingAdItem)loadingAd).linkUrl))) {
					VideoActivity.pausePlayback(this.activity);
			        
			    	
			    	// The download prompt needs a non-empty app name and app URL. Otherwise the
			    	// link page is loaded.
			    	if ((((LoadingAdItem)loadingAd).appName != null) && (((LoadingAdItem)loadingAd).appUrl != null) && (((LoadingAdItem)loadingAd).appUrl.length() > 0) && (!((LoadingAdItem)loadingAd).appName.equals(""))) {
			    		VideoActivity.getAdBrowser(this.activity).showDownload(((LoadingAdItem)loadingAd).appName, ((LoadingAdItem)loadingAd).appUrl);
			    	} else {
			    		VideoActivity.getAdBrowser(this.activity).loadUrl(((LoadingAdItem)loadingAd).linkUrl);
			    	}
				}
			}
		} else if ((adView instanceof FloatingHtmlView)) {
			VideoActivity.getPlayerController(this.activity).hideControls();
			FloatingAdItem floatingAd = (FloatingAdItem)adView.getAdInfo();
			if ((floatingAd != null) && (((FloatingAdItem)floatingAd).appName != null) && (((FloatingAdItem)floatingAd).appUrl != null) && (((FloatingAdItem)floatingAd).appUrl.length() > 0) && (!((FloatingAdItem)floatingAd).appName.equals(""))) {
				VideoActivity.getAdBrowser(this.activity).showDownload(((FloatingAdItem)floatingAd).appName, ((FloatingAdItem)floatingAd).appUrl);

					
		        
		        
		    	if ((((FloatingAdItem)floatingAd).trackUrl != null) && (((FloatingAdItem)floatingAd).trackUrl.length() > 0)) {
		    		VideoActivity.getAdBrowser(this.activity).sendTrackUrl(((FloatingAdItem)floatingAd).trackUrl);
		    	}
		        
		    	// The browser gets the container and a hide callback, so closing it can bring the
		    	// player controls back.
		    	VideoActivity.getAdBrowser(this.activity).setContainer(VideoActivity.getAdContainer(this.activity));

		    	VideoActivity.getAdBrowser(this.activity).setHideCallback(new AdHideCallback(this));
			} else if ((floatingAd != null) && (((FloatingAdItem)floatingAd).linkUrl != null)) { 
				VideoActivity.pausePlayback(this.activity);
				
				VideoActivity.getAdBrowser(this.activity).reset();
				VideoActivity.getAdBrowser(this.activity).loadUrl(((FloatingAdItem)floatingAd).linkUrl);
			}
		} else if ((adView instanceof TitleView)) { 
			VideoActivity.getPlayerController(this.activity).hideControls();
			
			TitleAdItem titleAd = (TitleAdItem)adView.getAdInfo();
			// Title ads always pause playback and open their link in a reset browser.
			VideoActivity.pausePlayback(this.activity);

	    	VideoActivity.getAdBrowser(this.activity).reset();
	    	VideoActivity.getAdBrowser(this.activity).loadUrl(((TitleAdItem)titleAd).linkUrl);
		}
	}

	@Override
	public final void onAdDisplay(AdView adView) {
		// The progress view is hidden (4 is View.INVISIBLE) whenever any ad is displayed.
		if (VideoActivity.getProgressView(this.activity) != null) {
			VideoActivity.getProgressView(this.activity).setVisibility(4);
		}
		if ((adView instanceof LoadingView)) {
			// Marked unfinished until onAdComplete sets it back.
			VideoActivity.setAdFinished(this.activity, false);
			LoadingAdItem loadingAd = (LoadingAdItem)adView.getAdInfo();
			String[] ss;
			if (loadingAd != null) {
				ss = new String[] { ((LoadingAdItem)loadingAd).linkUrl };
				// The browser is created on first need so the loading ad's link can be preloaded
				// while the ad is showing.
				if (VideoActivity.getAdBrowser(this.activity) == null)
					VideoActivity.setAdBrowser(this.activity, new AdWebView(this.activity));
				VideoActivity.getAdBrowser(this.activity).preload(ss);
			}
		}
	}

	@Override
	public final void onAdComplete(AdView adView)
	{
		if ((adView instanceof LoadingView)) { 
			VideoActivity.setAdFinished(this.activity, true); 
			// Message 200034 is sent only if the activity is already waiting. Otherwise the
			// finished flag alone records completion.
			if (VideoActivity.isPrepared(this.activity)) {
				VideoActivity.getHandler(this.activity).sendEmptyMessage(200034);
			}
		}
	}
}
