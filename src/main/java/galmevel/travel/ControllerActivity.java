package galmevel.travel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import unnamed.BackwardClickListener;
import unnamed.Channel;
import unnamed.ControllerChannelLoadTask;
import unnamed.ChatToggleClickListener;
import unnamed.ControllerActionClickListener;
import unnamed.ControllerBackClickListener;
import unnamed.CustomDialog;
import unnamed.DisconnectClickListener;
import unnamed.EditorDoneActionListener;
import unnamed.EmojiItemClickListener;
import unnamed.ExpressionAdapter;
import unnamed.ForwardClickListener;
import unnamed.NextChannelClickListener;
import unnamed.PlayPauseClickListener;
import unnamed.PreviousChannelClickListener;
import unnamed.ScreenToggleClickListener;
import unnamed.SendActionClickListener;
import unnamed.SendMessageClickListener;
import unnamed.ShakeListener;
import unnamed.TVController;
import unnamed.VolumeSeekBarListener;
import unnamed.VolumeToggleClickListener;
import unnamed.VolumeUpdateRunnable;

/**
 * The remote control of the connected TV. It plays the channel chosen from a list on the TV and
 * steers it: previous and next channel, play / pause / stop, back and forward, full screen, mute
 * and volume. It also chats with the TV's screen, text and emoji, and disconnects.
 * <p>
 * The list and the position come from the list the user tapped (open). lastChannelIndex keeps
 * the position, so the main screen's connect button reopens this screen on it.
 */
public class ControllerActivity extends Activity {

    /** The position in the list of the channel on the TV; -1 for none. */
    public static int lastChannelIndex = -1;
    private static List channelList;
    static TVController tvController;

    private TVController device;
    private List channels;
    private int channelIndex;
    private Channel channel;
    /** 1 playing, 2 paused, 3 stopped. */
    private int playMode;
    private int volume;
    private Handler handler;
    private Dialog connectingDialog;
    private Button chatButton;
    private EditText inputText;
    private View chatPanel;
    private GridView expressionGrid;
    private ShakeListener sensorListener;

    /**
     * The link to the TVs, one for the app: the main screen's connect button and this screen share
     * it.
     */
    public static TVController getTVController(Context context) {
        if (tvController == null) {
            tvController = new TVController(context.getApplicationContext());
        }
        return tvController;
    }

    /**
     * Plays the channel at position of channels on the connected TV, through this screen.
     */
    public static void open(Activity activity, List channels, int position) {
        channelList = channels;
        lastChannelIndex = position;
        activity.startActivity(new Intent(activity, ControllerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controller);
        device = getTVController(this);
        channels = channelList;
        channelIndex = lastChannelIndex;
        if (channels == null || channelIndex < 0 || channelIndex >= channels.size()) {
            finish();
            return;
        }
        channel = (Channel) channels.get(channelIndex);
        playMode = 1;
        handler = new Handler();
        connectingDialog = new CustomDialog(this, R.layout.dialog_doing, (byte) 0).setMessage(getString(R.string.chatConnecting)).setNotCancelable();

        ImageView playControl = (ImageView) findViewById(R.id.play_control);
        ImageView screenToggle = (ImageView) findViewById(R.id.screen_toggle);
        ImageView volumeToggle = (ImageView) findViewById(R.id.volume_toggle);
        SeekBar volumeBar = (SeekBar) findViewById(R.id.volume_bar);
        TextView volumeText = (TextView) findViewById(R.id.volume_text);
        chatButton = (Button) findViewById(R.id.chat_toggle);
        inputText = (EditText) findViewById(R.id.chat_input);
        chatPanel = findViewById(R.id.chat_panel);
        expressionGrid = (GridView) findViewById(R.id.expression_grid);

        findViewById(R.id.controller_back).setOnClickListener(new ControllerBackClickListener(this));
        findViewById(R.id.controller_disconnect).setOnClickListener(new DisconnectClickListener(this));
        findViewById(R.id.previous_channel).setOnClickListener(new PreviousChannelClickListener(this));
        findViewById(R.id.next_channel).setOnClickListener(new NextChannelClickListener(this));
        playControl.setOnClickListener(new PlayPauseClickListener(this, playControl));
        findViewById(R.id.backward).setOnClickListener(new BackwardClickListener(this));
        findViewById(R.id.forward).setOnClickListener(new ForwardClickListener(this));
        screenToggle.setImageResource(device.scanner.fullScreen ? R.drawable.zoom_in : R.drawable.zoom_out);
        screenToggle.setOnClickListener(new ScreenToggleClickListener(this, screenToggle));
        volumeToggle.setOnClickListener(new VolumeToggleClickListener(this, volumeToggle, volumeBar));
        volumeBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this, volumeText));
        chatButton.setOnClickListener(new ChatToggleClickListener(this));
        inputText.setOnEditorActionListener(new EditorDoneActionListener(this));
        inputText.setOnClickListener(new ControllerActionClickListener(this));
        findViewById(R.id.expression_button).setOnClickListener(new SendActionClickListener(this));
        findViewById(R.id.send_message).setOnClickListener(new SendMessageClickListener(this));
        expressionGrid.setAdapter(new ExpressionAdapter(this));
        expressionGrid.setOnItemClickListener(new EmojiItemClickListener(this));

        new ControllerChannelLoadTask(this, (byte) 0).execute(new Void[0]);
        // The TV's volume and mute state show once it has answered.
        device.getVolume();
        handler.postDelayed(new VolumeUpdateRunnable(this, volumeBar, volumeText, volumeToggle), 1000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sensorListener != null) {
            ((SensorManager) getSystemService("sensor")).unregisterListener(sensorListener);
            sensorListener = null;
        }
    }

    public static TVController getDevice(ControllerActivity activity) {
        return activity.device;
    }

    public static Channel getChannel(ControllerActivity activity) {
        return activity.channel;
    }

    public static void setChannel(ControllerActivity activity, Channel channel) {
        activity.channel = channel;
    }

    public static int getChannelIndex(ControllerActivity activity) {
        return activity.channelIndex;
    }

    public static int incrementChannelIndex(ControllerActivity activity) {
        return activity.channelIndex++;
    }

    public static int decrementChannelIndex(ControllerActivity activity) {
        return activity.channelIndex--;
    }

    public static List getChannels(ControllerActivity activity) {
        return activity.channels;
    }

    public static Button getChatButton(ControllerActivity activity) {
        return activity.chatButton;
    }

    public static Dialog getConnectingDialog(ControllerActivity activity) {
        return activity.connectingDialog;
    }

    public static Handler getHandler(ControllerActivity activity) {
        return activity.handler;
    }

    public static EditText getInputText(ControllerActivity activity) {
        return activity.inputText;
    }

    public static int getPlayMode(ControllerActivity activity) {
        return activity.playMode;
    }

    public static void setPlayMode(ControllerActivity activity, int playMode) {
        activity.playMode = playMode;
    }

    public static int getVolume(ControllerActivity activity) {
        return activity.volume;
    }

    public static void setVolume(ControllerActivity activity, int volume) {
        activity.volume = volume;
    }

    public static ShakeListener getSensorListener(ControllerActivity activity) {
        return activity.sensorListener;
    }

    public static void setSensorListener(ControllerActivity activity, ShakeListener listener) {
        activity.sensorListener = listener;
    }

    /**
     * The emoji grid in place of the keyboard.
     */
    public static void showExpressions(ControllerActivity activity) {
        activity.hideKeyboard();
        activity.expressionGrid.setVisibility(View.VISIBLE);
    }

    /**
     * The keyboard in place of the emoji grid.
     */
    public static void showKeyboard(ControllerActivity activity) {
        activity.expressionGrid.setVisibility(View.GONE);
        activity.inputText.requestFocus();
        ((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(activity.inputText, 0);
    }

    /**
     * Chat is on: the wait ends, the message bar shows, and the chat button ends the chat.
     */
    public static void enableChatInput(ControllerActivity activity) {
        activity.connectingDialog.dismiss();
        activity.chatPanel.setVisibility(View.VISIBLE);
        activity.chatButton.setText(R.string.chatStop);
    }

    /**
     * Chat is off: the wait ends, the message bar and emoji grid hide, and the chat button starts
     * a chat.
     */
    public static void showStartChat(ControllerActivity activity) {
        activity.connectingDialog.dismiss();
        activity.hideKeyboard();
        activity.expressionGrid.setVisibility(View.GONE);
        activity.chatPanel.setVisibility(View.GONE);
        activity.chatButton.setText(R.string.chatStart);
    }

    private void hideKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputText.getWindowToken(), 0);
    }
}
