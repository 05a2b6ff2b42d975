/*
 * Resolves the controller activity's current channel to a playable URL in the background. On the
 * UI thread it then resets the play and chat buttons and pushes the URL to the TV.
 * NextChannelClickListener and PreviousChannelClickListener start it after setting the current
 * channel. It reads and writes that channel object, the play mode and the sensor listener stored
 * in the activity. When no URL is found it shows a toast and closes the activity.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import galmevel.travel.ControllerActivity;
import galmevel.travel.R;

public final class ControllerChannelLoadTask extends AsyncTask<Void, Void, Void> {

    final ControllerActivity activity;

    private ControllerChannelLoadTask(ControllerActivity controlleractivity) {
        activity = controlleractivity;
    }

    public ControllerChannelLoadTask(ControllerActivity controlleractivity, byte b) {
        this(controlleractivity);
    }

    protected Void doInBackground(Void params[]) {
        // Ordinary channels are resolved through PlayUtils. Channel id 7361, or a channel with the
        // name checked here, instead gets a fixed stream URL and type 10.
        if (ControllerActivity.getChannel(activity).id != 7361 && !ControllerActivity.getChannel(activity).name.equals("KFC ad")) {
            Channel channel = ControllerActivity.getChannel(activity);
            ChannelResponse channelresponse = PlayUtils.resolveChannel(channel);
            ControllerActivity.getChannel(activity).extraInfo = channelresponse.extraInfo;
            // With no locations the channel keeps its previous url; if that is null, onPostExecute
            // takes the empty-channel exit.
            if (channelresponse.locations.size() > 0) {
                ControllerActivity.getChannel(activity).location.url = ((LocationInfo) channelresponse.locations.get(0)).url;
            }
        } else {
            // The stream's host is a setting (the system property galmevel.ad.stream.host); runs point
            // it at 127.0.0.1.
            ControllerActivity.getChannel(activity).location.url = "http://" + System.getProperty("galmevel.ad.stream.host", "203.0.113.20") + "/v4/index_128k.m3u8";
            ControllerActivity.getChannel(activity).type = 10;
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        Log.i("ControllerActivity", (new StringBuilder("mChannelList.size()=")).append(ControllerActivity.getChannels(activity).size()).append(" mCurChannelIndex=").append(ControllerActivity.getChannelIndex(activity)).append("\n mCurChannel=").append(ControllerActivity.getChannel(activity).location.url).toString());
        // Modes 2 and 3 mean playback was halted. Because viewMedia below starts it again, the
        // mode goes back to 1 and the button shows the icon that matches the old mode.
        if (ControllerActivity.getPlayMode(activity) == 3 || ControllerActivity.getPlayMode(activity) == 2) {
            if (ControllerActivity.getPlayMode(activity) == 3) {
                ((ImageView) activity.findViewById(R.id.play_control)).setImageResource(R.drawable.stop);
            } else {
                ((ImageView) activity.findViewById(R.id.play_control)).setImageResource(R.drawable.pause);
            }
            ControllerActivity.setPlayMode(activity, 1);
        }
        
        // The chat button is re-enabled in opaque white.
        ControllerActivity.getChatButton(activity).setEnabled(true);
        ControllerActivity.getChatButton(activity).setTextColor(Color.WHITE);
        // A null url means resolution produced nothing to play.
        if (ControllerActivity.getChannel(activity).location.url != null) {
            ControllerActivity.getDevice(activity).viewMedia(ControllerActivity.getChannel(activity).location.url);
            // Only channel 5042 gets an accelerometer ShakeListener. It is registered once and
            // kept while that channel stays current, and switching to any other channel
            // unregisters and clears it, so at most one is registered.
            if (ControllerActivity.getChannel(activity).id == 5042) {
                if (ControllerActivity.getSensorListener(activity) == null) {
                    SensorManager sensormanager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
                    ControllerActivity.setSensorListener(activity, new ShakeListener(activity));
                    sensormanager.registerListener(ControllerActivity.getSensorListener(activity), sensormanager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                            SensorManager.SENSOR_DELAY_NORMAL);
                }
            } else if (ControllerActivity.getSensorListener(activity) != null) {
                ((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE))
                        .unregisterListener(ControllerActivity.getSensorListener(activity));
                ControllerActivity.setSensorListener(activity, null);
            }
        } else {
            Toast.makeText(activity, R.string.emptyChannel, Toast.LENGTH_SHORT).show();
            // lastChannelIndex is reset to -1 before finishing, as DisconnectClickListener also
            // does.
            ControllerActivity.lastChannelIndex = -1;
            activity.finish();
        }
    }
}
