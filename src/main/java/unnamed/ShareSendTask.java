/*
 * Background task that builds share content for the current channel and sends it to each enabled
 * sign API, each on its own thread. For type 1 channels the text comes from the channel's
 * ShareInfo and the program name from current EPG data. A short video is also requested from the
 * server for the channel's stream url. For type 0 channels the text is built from the sign prefix
 * and the channel name, and the stream url itself is shared. Other types send null text and urls.
 * Each request reports back through the player's apiCallback.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ShareSendTask extends AsyncTask {
   final PlayerController player;

   private ShareSendTask(PlayerController player) {
      this.player = player;
   }

   /**
    * The byte argument is ignored; it only selects this package-visible constructor over the
    * private one.
    */
   ShareSendTask(PlayerController player, byte unused) {
      this(player);
   }

   @Override
   protected final Object doInBackground(Object... params) {
      // Runs on the AsyncTask background thread; all of the work happens in sendShares, which
      // returns null.
      return this.sendShares();
   }

   private Void sendShares() {
      String videoUrl = null;
      ShareInfo shareInfo = null;
      String shareText;
      String altShareText;
      String videoId;
      String programName;
      if(this.player.currentChannel.type == 1) {
         programName = null;
         if(this.player.channelInfoRef != null) {
            ChannelInfo epgInfo = DeviceUtils.getCurrentEpgInfo(this.player.currentChannel.id, (JSONObject)this.player.channelInfoRef.get());
            if(epgInfo != null) {
               programName = epgInfo.epgName;
            }
         }

         // Without a ShareInfo for this share id and channel, no video is requested and every
         // share field stays null.
         shareInfo = DeviceUtils.getShareInfo(this.player.shareId, this.player.currentChannel.id, SdkEnvironment.getUrlCache());
         if(shareInfo != null) {
            shareText = shareInfo.shareMsg;
            altShareText = shareInfo.shareMsgQq;
            JSONObject response = ServerApi.cutVideo(this.player.currentChannel.location.url, (JSONArray)null, SdkEnvironment.getUrlCache());

            try {
               if(response != null) {
                  // The video fields sit under the DATA object of the response. A missing key
                  // throws JSONException, and the catch sets videoId to null.
                  response = response.getJSONObject("DATA");
               }

               if(response != null) {
                  videoUrl = response.getString("MICRO_VIDEO_URL");
                  videoId = response.getString("MICRO_VIDEO_ID");
               } else {
                  videoUrl = null;
                  videoId = null;
               }
            } catch (JSONException e) {
               e.printStackTrace();
               videoId = null;
            }
         } else {
            altShareText = null;
            videoId = null;
            videoUrl = null;
            shareText = null;
         }
      } else if(this.player.currentChannel.type == 0) {
         // For type 0 both texts are identical: the prefix, the channel name and a full-width full
         // stop.
         shareText = SignManager.getInstance().prefix + this.player.currentChannel.name + "。";
         altShareText = SignManager.getInstance().prefix + this.player.currentChannel.name + "。";
         videoUrl = this.player.currentChannel.location.url;
         videoId = null;
         programName = null;
      } else {
         videoUrl = null;
         shareText = null;
         altShareText = null;
         videoId = null;
         programName = null;
      }

      if(SignManager.getInstance().getSignApi(1).isEnabled()) {
         boolean withImage;
         // API 1 gets an image when the share info has a sign url and an ad manager exists, after
         // that url is downloaded as SignPic.png. Otherwise it gets one only when the channel's
         // location has urlLevel 2.
         if(shareInfo != null && !TextUtils.isEmpty(shareInfo.signUrl) && SdkEnvironment.getAdManager() != null) {
            SdkEnvironment.getAdManager().download(shareInfo.signUrl, "SignPic.png");
            withImage = true;
         } else {
            withImage = this.player.currentChannel.location.urlLevel == 2;
         }

         (new Thread((new ApiRequestTask(this.player.activity, 1)).setPath(shareText).setTag(programName).setSuffix(videoUrl, videoId).setWithImage(withImage).setParams(this.player.currentChannel).setMode(1).setCallback(this.player.apiCallback))).start();
      }

      // API 2 gets the alternate text and no setWithImage call. APIs 3 to 5 get neither the
      // program name nor the channel, and their image flags are fixed.
      if(SignManager.getInstance().getSignApi(2).isEnabled()) {
         (new Thread((new ApiRequestTask(this.player.activity, 2)).setPath(altShareText).setTag(programName).setSuffix(videoUrl, videoId).setMode(1).setCallback(this.player.apiCallback).setParams(this.player.currentChannel))).start();
      }

      if(SignManager.getInstance().getSignApi(3).isEnabled()) {
         (new Thread((new ApiRequestTask(this.player.activity, 3)).setPath(shareText).setSuffix(videoUrl, videoId).setWithImage(false).setMode(1).setCallback(this.player.apiCallback))).start();
      }

      if(SignManager.getInstance().getSignApi(4).isEnabled()) {
         (new Thread((new ApiRequestTask(this.player.activity, 4)).setPath(shareText).setSuffix(videoUrl, videoId).setWithImage(true).setMode(1).setCallback(this.player.apiCallback))).start();
      }

      if(SignManager.getInstance().getSignApi(5).isEnabled()) {
         (new Thread((new ApiRequestTask(this.player.activity, 5)).setPath(shareText).setSuffix(videoUrl, videoId).setWithImage(true).setMode(1).setCallback(this.player.apiCallback))).start();
      }

      return null;
   }
}
