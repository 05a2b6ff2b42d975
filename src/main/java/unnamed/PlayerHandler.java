/*
 * Runs the video activity's numbered messages on the handler's thread, moving the player through
 * start, pause, resume, stop and exit. Message 7 is the start path: while the app info is enabled,
 * or for a few retries after playback began, it re-posts itself every 300 ms; otherwise it
 * prepares the player, registers it with SdkEnvironment, opens the player_stop analytics event and
 * starts the video. Message 12 saves the music volume and shows loading, and 200034 later hides
 * loading and restores that volume. Messages 12, 16 and 1102 share one teardown, and messages 0
 * and 16 show dialogs whose button closes the activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import galmevel.MediaPlay.VideoActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class PlayerHandler extends Handler {
    /**
     * Counts the re-posts of message 7 made after play started while the app info is disabled. At
     * 3, the next message finishes the activity; the count goes back to 0 then, or when play
     * begins.
     */
    int retryCount = 0;
    final VideoActivity activity;

    public PlayerHandler(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // Starts a play-start task. On the first attempt (retry count 0), it also schedules
        // message 16 for 60 seconds later; if that message fires, it stops playback and shows the
        // exit dialog.
        case 23:
            if (VideoActivity.getRetryCount(activity) == 0) {
                VideoActivity.getMessageHandler(activity).sendEmptyMessageDelayed(16, 60000);
            }

            new PlayStartTask(activity, (byte) 0).execute();
            break;
        case 1000:
            // The loading view may be null, so it is checked; the loading timeout is cancelled
            // either way.
            if (VideoActivity.getLoadingView(activity) != null) {
                VideoActivity.getLoadingView(activity).refresh();
            }
            VideoActivity.cancelLoadingTimeout(activity);
            break;
        // Pauses playback, sets video-view status 3 and logs a pause event; the player is not
        // null-checked here, so it must exist when this message arrives.
        case 10008:
            VideoActivity.getPlayer(activity).pausePlayback();
            VideoActivity.getVideoView(activity).setStatus(3);
            Analytics.logEvent(activity, "pause", (Map) null);
            break;
        // Uses the same teardown as message 16, then shows the play-error dialog unless the
        // activity is closing.
        case 1102:
            Analytics.endEvent(activity, "player_stop",
                    VideoActivity.getVideoFlag(activity));
            VideoActivity.stopStatistics(activity);

            if (VideoActivity.getPlayer(activity) != null) {
                VideoActivity.getPlayer(activity).stopPlayback();
            }

            // Clearing the host drops the WeakReference to the player registered by message 7.
            SdkEnvironment.setHost(null);

            if (!VideoActivity.isClosing(activity)) {
                VideoActivity.showPlayErrorDialog(activity);
            }
            break;
        // Counterpart of 10008: logs a play event, starts the player and sets status 2.
        case 1009:
            Analytics.logEvent(activity, "play", (Map) null);
            VideoActivity.getPlayer(activity).startPlayback();
            VideoActivity.getVideoView(activity).setStatus(2);
            break;
        // Teardown: ends the player_stop event opened in message 7, stops statistics and the
        // player, and clears the host.
        case 16:
            Analytics.endEvent(activity, "player_stop",
                    VideoActivity.getVideoFlag(activity));
            VideoActivity.stopStatistics(activity);

            if (VideoActivity.getPlayer(activity) != null) {
                VideoActivity.getPlayer(activity).stopPlayback();
            }

            SdkEnvironment.setHost(null);

            if (!VideoActivity.isClosing(activity)) {
                // The dialog cannot be cancelled, so its only way out is the button, which exits
                // through ResultDialogExitListener.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(ResourceLoader.getLocalizedText(15))
                        .setMessage(ResourceLoader.getLocalizedText(24))
                        .setCancelable(false)
                        .setPositiveButton(
                                ResourceLoader.getLocalizedText(13),
                                new ResultDialogExitListener(this));

                AlertDialog alert = builder.create();
                alert.show();
            }
            break;
        // Removing queued copies first means a 200034 posted again before this one runs is
        // dropped, so the steps below run once.
        case 200034:
            removeMessages(200034);
            VideoActivity.cancelLoadingTimeout(activity);

            VideoActivity.getCoverView(activity).refresh();

            // Without an overlay view, the cover is shown, and the title bar too unless the app is
            // in the background; with an overlay, the cover stays invisible.
            if (SdkEnvironment.getOverlayView() == null) {

                if (!VideoActivity.isInBackground(activity))
                    VideoActivity.getTitleBar(activity).show();

                VideoActivity.getCoverView(activity).setVisibility(View.VISIBLE);
            } else {
                VideoActivity.getCoverView(activity).setVisibility(View.INVISIBLE);
            }

            if (VideoActivity.getLoadingView(activity) != null)
                VideoActivity.getLoadingView(activity).hide();
            activity.loading = false;

            // Both the controller and STREAM_MUSIC get the same saved volume.
            int startVolume = VideoActivity.getSavedVolume(activity);

            if (VideoActivity.getController(activity) != null) {
                VideoActivity.getController(activity).setVolume(startVolume);
            }

            AudioManager audioMgr = (AudioManager) activity
                    .getSystemService(VideoActivity.AUDIO_SERVICE);

            // Restores the music stream to the volume saved in case 12.
            audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, VideoActivity.getSavedVolume(activity),
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

            // Shows the controller, then schedules its hide, so it appears only briefly once
            // loading ends.
            if ((VideoActivity.getController(activity) != null)
                    && (VideoActivity.getLoadingView(activity) != null)
                    && (!VideoActivity.isInBackground(activity))) {
                VideoActivity.getController(activity).show();
                VideoActivity.getController(activity).scheduleHide();
            }
            break;
        // Returns the player to loading: marks it stopped, clears the ad-finished flag that
        // LoadingViewShowListener sets, saves the volume, resets the loading view and controller,
        // then tears down like message 16.
        case 12:
            VideoActivity.setStopped(activity, true);

            VideoActivity.updatePlayState(activity);
            VideoActivity.setAdFinished(activity, false);

            AudioManager mgr = (AudioManager) activity
                    .getSystemService(VideoActivity.AUDIO_SERVICE);
            // The music volume saved here is what message 200034 later restores.
            VideoActivity.setSavedVolume(activity, mgr.getStreamVolume(AudioManager.STREAM_MUSIC));

            VideoActivity.updatePlayState(activity);

            if (VideoActivity.getLoadingView(activity) != null) {
                VideoActivity.getLoadingView(activity).setProgressText(
                        ResourceLoader.getLocalizedText(9));
                VideoActivity.getLoadingView(activity).setBackground();
                VideoActivity.getLoadingView(activity).show();
            }

            if (VideoActivity.getController(activity) != null) {
                VideoActivity.getController(activity).reset();
            }

            Analytics.endEvent(activity, "player_stop",
                    VideoActivity.getVideoFlag(activity));
            VideoActivity.stopStatistics(activity);

            if (VideoActivity.getPlayer(activity) != null) {
                VideoActivity.getPlayer(activity).stopPlayback();
            }

            SdkEnvironment.setHost(null);
            break;
        // Redraws the video view.
        case 65536:
            VideoActivity.getVideoView(activity).invalidate();
            break;
        case 9:
            VideoActivity.getController(activity).show();

            break;

        // Removing other queued 4s means the activity is finished only once, even if several exit
        // requests were posted.
        case 4:
            removeMessages(4);
            VideoActivity.stopPlayback(activity);
            VideoActivity.releasePlayer(activity);
            activity.finish();
            break;
        // Requests track data for the current channel, except in play mode 4. The request carries
        // one entry, the channel's identify, with a single 0 in the parallel int array, and its
        // result goes to the activity's image receiver.
        case 11:
            if (VideoActivity.getPlayMode(activity) == 4)
                break;

            String[] memIds = { VideoActivity.getChannel(activity).identify };

            int[] fris = { 0 };

            TrackRequest trackreq = new TrackRequest(memIds,
                    fris, VideoActivity.getImageReceiver(activity));

            // Without a URL cache, the request is dropped.
            if (SdkEnvironment.getUrlCache() != null) {
                SdkEnvironment.getUrlCache().addRequest(trackreq);
            }

            break;
        // Shows localized text 48 only when app info exists, its count is zero or below, and the
        // activity is not closing.
        case 1:
            if ((SdkEnvironment.getAppInfo() != null)
                    && (SdkEnvironment.getAppInfo().count <= 0)
                    && (!VideoActivity.isClosing(activity))) {

                DeviceUtils.showDialog(activity,
                        ResourceLoader.getLocalizedText(48));
            }
            break;
        // Shows a non-cancelable error dialog that has localized title 15, message 23 and button
        // 13; the button exits through ErrorDialogExitListener.
        case 0:
            if (!VideoActivity.isClosing(activity)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(ResourceLoader.getLocalizedText(15))
                        .setMessage(ResourceLoader.getLocalizedText(23))
                        .setCancelable(false)
                        .setPositiveButton(
                                ResourceLoader.getLocalizedText(13),
                                new ErrorDialogExitListener(this));

                AlertDialog alert = builder.create();
                alert.show();
            }
            break;
        case 7:
            // Dropping other queued 7s keeps a single polling chain alive.
            removeMessages(7);

            // While the app info is enabled, polling continues every 300 ms without touching
            // retryCount.
            if (SdkEnvironment.getAppInfo() != null
                    && SdkEnvironment.getAppInfo().enabled) {
                VideoActivity.getMessageHandler(activity).sendEmptyMessageDelayed(7, 300);
            } else {
                // With play started but app info disabled, it re-posts three times (about 900 ms)
                // before releasing the player and finishing on the fourth arrival.
                if ((activity.playStarted) && (retryCount < 3)) {
                    retryCount += 1;
                    VideoActivity.getMessageHandler(activity).sendEmptyMessageDelayed(7, 300);
                } else if ((activity.playStarted) && (retryCount == 3)) {
                    retryCount = 0;
                    VideoActivity.releasePlayer(activity);
                    activity.finish();
                } else if (!activity.playStarted) {
                    retryCount = 0;
                    VideoActivity.resetPlayState(activity);

                    if (!VideoActivity.isPlayBlocked(activity)) {
                        VideoActivity.prepareToPlay(activity);

                        // Setting playStarted and enabled sends later 7 messages into the polling
                        // branches instead of starting again.
                        activity.playStarted = true;
                        if (SdkEnvironment.getAppInfo() != null) {
                            SdkEnvironment.getAppInfo().enabled = true;
                        }
                        // Registers the player through a WeakReference; every stop path clears it
                        // again with setHost(null).
                        SdkEnvironment
                                .setHost(new WeakReference(VideoActivity.getPlayer(activity)));

                        if (VideoActivity.needsPrompt(activity)) {
                            activity.showPrompt();
                        }

                        // Parameters for the player_stop event, which each stop path closes with
                        // endEvent; url is added only when the channel has a location.
                        Map params = new HashMap();
                        params.put(
                                "videoid",
                                String.valueOf(VideoActivity.getChannel(activity).id));
                        params.put("videoname",
                                VideoActivity.getChannel(activity).name);

                        params.put("videoflag",
                                VideoActivity.getVideoFlag(activity));

                        if (VideoActivity.getChannel(activity).location != null) {
                            params.put("url",
                                    VideoActivity.getChannel(activity).location.url);
                        }

                        params.put("videotype", VideoActivity
                                .getVideoType(VideoActivity.getChannel(activity).type));
                        params.put("v3id",
                                VideoActivity.getChannel(activity).identify);

                        Analytics.beginEvent(activity, "player_stop",
                                params, VideoActivity.getVideoFlag(activity));

                        // A channel without a source has nothing to play.
                        if (VideoActivity.getChannel(activity).location != null) {
                            int mediaProvider = VideoActivity.getChannel(activity).location.playerType;
                            SdkEnvironment.checkStatsListener();
                            // Resumes from a position stored in the playback preferences under the
                            // video URL, and from 0 for a URL never stored.
                            int seekTime = VideoActivity.getPlaybackPrefs(activity).getInt(
                                    VideoActivity.getChannel(activity).location.url, 0);

                            VideoActivity.getPlayer(activity).playVideoFrom(
                                    VideoActivity.getChannel(activity).location.url,
                                    VideoActivity.getPlayMode(activity), seekTime);
                        }

                        // Runs even when the channel has no location and nothing was sent to the
                        // player.
                        VideoActivity.onPlayStarted(activity);
                    }
                }
            }
            break;
        }
    }
}
