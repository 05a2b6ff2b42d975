/*
 * Routes click, display and completion events from the video screen's ad views to actions on the
 * hosting VideoActivity, which it reaches only through that class's static accessors. A click is
 * matched first by identity against the activity's image ad view, then by the view's class
 * (loading, floating HTML or title), and each kind casts getAdInfo to its own ad item type. Most
 * click paths pause playback and hand a link or an app download to the activity's ad browser. A
 * loading ad's display marks the ad unfinished and preloads its link, and its completion marks it
 * finished.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import galmevel.MediaPlay.VideoActivity;
import galmevel.ad.FloatingHtmlView;
import galmevel.ad.LoadingView;
import galmevel.ad.TitleView;
import galmevel.support.ad.AdView;

public final class AdEventHandler implements AdEventListener {
	/**
	 * Activity whose views, player controller and ad browser every callback reads and changes.
	 */
	final VideoActivity activity;
	
	public AdEventHandler(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAdClick(AdView adView) {
		// The match is by reference, so only the exact view held by the activity takes this
		// branch; other views fall through to the class checks below.
		if (adView == VideoActivity.getAdImageView(this.activity)) { 
			VideoActivity.getPlayerController(this.activity).hideControls();
			
			AdItem adItem = (AdItem)adView.getAdInfo();
			if ((adItem != null) && (adItem.action != null)) { 
				// Click tracking starts before the action, so it is sent for phone and link ads
				// alike whenever action is non-null.
				new ClickTrackTask(this.activity, (byte)0).execute(new AdItem[] { adItem });
				// Phone ads: contactType 1 opens the dialer with the number filled in, 2 opens an
				// SMS composer with the body in sms_body, and any other value does nothing.
				if (adItem.action.equals("adimage_tel")) { 
					if (adItem.contactType == 1) {
						if (adItem.phoneNumber != null) {
							Uri uri = Uri.parse("tel:" + adItem.phoneNumber);
							
							Intent intent = new Intent("android.intent.action.DIAL", uri);
							this.activity.startActivity(intent);
						}
					} else if ((adItem.contactType == 2) && (adItem.phoneNumber != null) && (adItem.smsBody != null)) {
						Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + adItem.phoneNumber));
						
						intent.putExtra("sms_body", adItem.smsBody);
						this.activity.startActivity(intent);
					}
				} else {
					// The image ad is hidden only when there is a non-empty link to open.
					if ((adItem.linkUrl != null) && (adItem.linkUrl.length() > 0)) {
						VideoActivity.getAdImageView(this.activity).setVisibility(View.INVISIBLE);
					}

			    	// Playback is paused for every non-phone image ad, even when no link is loaded
			    	// afterwards.
			    	VideoActivity.pausePlayback(this.activity);

			        
			    	if ((adItem.linkUrl != null) && (VideoActivity.getChannel(this.activity) != null)) { 
			    		// The link is loaded only when a current channel exists, because the
			    		// channel id is added to it first.
			    		String url = AdLinkUtils.appendChannelId(adItem.linkUrl, VideoActivity.getChannel(this.activity).id);
			            
			    		VideoActivity.getAdBrowser(this.activity).loadUrl(url);
			    	}
				}
			}
		} else if ((adView instanceof LoadingView)) {
			LoadingAdItem loadingAd = (LoadingAdItem)adView.getAdInfo();
			if ((loadingAd != null) && (loadingAd.linkUrl != null) && (loadingAd.linkUrl.length() > 0)) {
				// The scheme handler is a shared instance, so its context is pointed at this
				// activity before each use.
				UrlSchemeHandler.getInstance().context = this.activity;
				// When the handler does not take the link, playback pauses and the browser shows
				// an app download if both app name and URL are non-empty, else loads the link.
				if (!UrlSchemeHandler.getInstance().handle(new SchemeRequest(loadingAd.linkUrl))) {
					VideoActivity.pausePlayback(this.activity);
			        
			    	
			    	if ((loadingAd.appName != null) && (loadingAd.appUrl != null) && (loadingAd.appUrl.length() > 0) && (!loadingAd.appName.equals(""))) {
			    		VideoActivity.getAdBrowser(this.activity).showDownload(loadingAd.appName, loadingAd.appUrl);
			    	} else {
			    		VideoActivity.getAdBrowser(this.activity).loadUrl(loadingAd.linkUrl);
			    	}
				}
			}
		} else if ((adView instanceof FloatingHtmlView)) {
			VideoActivity.getPlayerController(this.activity).hideControls();
			FloatingAdItem floatingAd = (FloatingAdItem)adView.getAdInfo();
			// A non-empty app name and URL show a download prompt without pausing playback;
			// otherwise a non-null link is loaded after pausing and resetting the browser.
			if ((floatingAd != null) && (floatingAd.appName != null) && (floatingAd.appUrl != null) && (floatingAd.appUrl.length() > 0) && (!floatingAd.appName.equals(""))) {
				VideoActivity.getAdBrowser(this.activity).showDownload(floatingAd.appName, floatingAd.appUrl);

					
		        
		        
		    	if ((floatingAd.trackUrl != null) && (floatingAd.trackUrl.length() > 0)) {
		    		VideoActivity.getAdBrowser(this.activity).sendTrackUrl(floatingAd.trackUrl);
		    	}
		        
		    	VideoActivity.getAdBrowser(this.activity).setContainer(VideoActivity.getAdContainer(this.activity));

		    	// The callback brings the player controls back when the browser is hidden.
		    	VideoActivity.getAdBrowser(this.activity).setHideCallback(new AdHideCallback(this));
			} else if ((floatingAd != null) && (floatingAd.linkUrl != null)) { 
				VideoActivity.pausePlayback(this.activity);
				
				VideoActivity.getAdBrowser(this.activity).reset();
				VideoActivity.getAdBrowser(this.activity).loadUrl(floatingAd.linkUrl);
			}
		} else if ((adView instanceof TitleView)) { 
			VideoActivity.getPlayerController(this.activity).hideControls();
			
			TitleAdItem titleAd = (TitleAdItem)adView.getAdInfo();
			VideoActivity.pausePlayback(this.activity);

	    	VideoActivity.getAdBrowser(this.activity).reset();
	    	VideoActivity.getAdBrowser(this.activity).loadUrl(titleAd.linkUrl);
		}
	}

	@Override
	public final void onAdDisplay(AdView adView) {
		// The progress view is hidden whenever any ad is displayed.
		if (VideoActivity.getProgressView(this.activity) != null) {
			VideoActivity.getProgressView(this.activity).setVisibility(View.INVISIBLE);
		}
		// The browser is created on first use, so it exists and holds the ad's single link before
		// any click on it.
		if ((adView instanceof LoadingView)) {
			VideoActivity.setAdFinished(this.activity, false);
			LoadingAdItem loadingAd = (LoadingAdItem)adView.getAdInfo();
			String[] links;
			if (loadingAd != null) {
				links = new String[] { loadingAd.linkUrl };
				if (VideoActivity.getAdBrowser(this.activity) == null)
					VideoActivity.setAdBrowser(this.activity, new AdWebView(this.activity));
				VideoActivity.getAdBrowser(this.activity).preload(links);
			}
		}
	}

	@Override
	public final void onAdComplete(AdView adView)
	{
		if ((adView instanceof LoadingView)) { 
			// Message 200034 goes out only when the loading ad is finished and the activity
			// reports the player prepared.
			VideoActivity.setAdFinished(this.activity, true); 
			if (VideoActivity.isPrepared(this.activity)) {
				VideoActivity.getHandler(this.activity).sendEmptyMessage(200034);
			}
		}
	}
}
