/*
 * Drives a video control bar. It shows and hides controlsView, keeps seekBar and the time labels
 * in step with a PlayerControl, and runs seeks one at a time. show posts message 2 right away and
 * message 1 after timeoutMs. hide removes queued message 2. requestSeek starts a SeekTask, or, if
 * a seek is running or waiting, records the position in pendingSeek. The static helpers give
 * companion classes access to the private progress, formatting and seek-state members.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import galmevel.Media.PlayView;

import java.util.Formatter;
import java.util.Locale;

public class MediaController {
    protected PlayerControl playerControl;
    protected View controlsView;
    protected boolean visible;
    protected SeekBar seekBar;
    protected TextView currentTimeView;
    protected TextView durationView;
    StringBuilder formatBuilder;
    Formatter formatter;

    protected VisibilityListener visibilityListener;
    /**
     * Only modes 4 and 6 show the duration and drive the seek bar from playback; any other mode
     * holds the bar at 0.
     */
    protected int layoutMode;
    /**
     * 最近一次读取到的播放进度
     */
    private int currentPosition;
    /**
     * 5秒后 隐藏控制栏
     */
    private static int timeoutMs = 5000;
    protected PlayView playView;
    private GestureDetector.SimpleOnGestureListener gestureListener = new TapGestureListener(this);

    public MediaController(int layoutMode) {
        super();
        this.layoutMode = layoutMode;
        this.formatBuilder = new StringBuilder();
        this.formatter = new Formatter(this.formatBuilder, Locale.getDefault());
    }

    /**
     * 切换控制栏的显示与隐藏
     */
    static void toggleControls(MediaController controller) {
        if (controller.controlsView != null) {
            // The bar is shown only when it is hidden and the player status is non-zero; otherwise
            // it is hidden. Unlike show, this path posts no delayed message 1.
            if (!controller.visible && controller.playerControl.getStatus() != 0) {
                controller.controlsView.setVisibility(View.VISIBLE);
                controller.controlsView.requestFocus();
                controller.handler.sendEmptyMessage(2);
                controller.updateProgress();
                controller.visible = true;
            } else {
                controller.hide();
            }
        }
    }

    /**
     * 没有正在执行的seek时立即执行，否则记下待执行的位置
     */
    static void requestSeek(MediaController controller, int position) {
        if (position >= 0) {
            // When a seek is running or one is already waiting, the new position overwrites
            // pendingSeek. So of quick requests for 10000, 20000 and 30000 during one seek, only
            // 30000 stays pending. Negative positions are ignored.
            if (controller.pendingSeek < 0 && !controller.seeking) {
                controller.seeking = true;
                new SeekTask(controller, (byte) 0).execute(new Integer[]{Integer.valueOf(position)});
            } else {
                controller.pendingSeek = position;
            }
        }
    }

    static String formatPosition(MediaController controller, int timeMs) {
        return controller.formatTime(timeMs);
    }

    static int refreshProgress(MediaController controller) {
        return controller.updateProgress();
    }

    /**
     * Each of these two helpers returns the value it has just stored.
     */
    static int resetPendingSeek(MediaController controller) {
        controller.pendingSeek = -1;
        return -1;
    }

    static boolean clearSeeking(MediaController controller) {
        controller.seeking = false;
        return false;
    }

    public final void setPlayer(PlayerControl player) {
        this.playerControl = player;
        if (this.playerControl != null) {
            // The surface view must be a PlayView or the cast throws ClassCastException; a null
            // player leaves playView as it was.
            this.playView = (PlayView) this.playerControl.getSurfaceView();
        }

        if (this.playView == null) {
        }
    }

    Handler handler = new MediaControllerHandler(this);
    /**
     * 表示是否正在执行seek。
     */
    boolean seeking = false;
    /**
     * 待执行的seek位置
     */
    int pendingSeek = -1;

    public void initSeekBar() {
        if (this.seekBar != null) {
            // 1000 steps match the per-mille values that updateProgress writes into the bar.
            this.seekBar.setMax(1000);
            this.seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        }
    }

    public final void handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only the finger-up event is passed on, and it is treated directly as a single tap.
            this.gestureListener.onSingleTapUp(event);
        }
    }

    public void hide() {
        if (this.controlsView != null) {
            this.controlsView.setVisibility(View.GONE);
        }
        this.handler.removeMessages(2);
        this.visible = false;
    }

    public void show() {
        this.controlsView.setVisibility(View.VISIBLE);
        this.controlsView.requestFocus();
        this.updateProgress();
        this.handler.sendEmptyMessage(2);
        Message msg = this.handler.obtainMessage(1);
        // Removing the queued message 1 before posting again restarts the timeout on each show
        // instead of stacking timeouts. msg is not queued yet, so the removal does not affect it.
        this.handler.removeMessages(1);
        this.handler.sendMessageDelayed(msg, timeoutMs);
        this.visible = true;
    }

    public final void updateDuration() {
        if (this.layoutMode == 4 || this.layoutMode == 6) {
            if (this.playerControl != null && this.durationView != null) {
                this.durationView.setText(this.formatTime(this.playerControl.getDuration()));
            }
        }

    }

    /**
     * @return 返回当前播放器的播放seek值，当前播放器进度
     */
    private int updateProgress() {
        int progress = 0;
        if (this.playerControl != null) {
            if (this.seekBar != null) {
                // Reset first, so a negative position leaves 0, which is then returned.
                this.currentPosition = 0;
                int currentFrame = this.playerControl.getCurrentPosition();//当前播放进度
                if (currentFrame >= 0) {
                    this.currentPosition = currentFrame;
                    if (this.currentTimeView != null) {
                        this.currentTimeView.setText(this.formatTime(currentFrame));//不停地将最新的播放进度更新到currentTimeView上
                    }

                    switch (this.layoutMode) {
                        case 4:
                        case 6:
                            int totalFrame = this.playerControl.getDuration();//总长
                            if (totalFrame > 0) {
                                // Computed in long because 1000 times a position above 2147483
                                // overflows an int. For example, 30000 of 120000 gives
                                // 1000*30000/120000 = 250, a quarter of the bar.
                                long currentProgress = 1000L * (long) currentFrame / (long) totalFrame;
                                this.seekBar.setProgress((int) currentProgress);
                            }
                            int progressPercent = this.playerControl.getBufferPercentage();
                            // A buffer percentage of 0 to 100 is scaled by 10 to fit the 0 to 1000
                            // bar.
                            this.seekBar.setSecondaryProgress(progressPercent * 10);
                            break;
                        default:
                            this.seekBar.setProgress(0);
                            break;
                    }
                }
            }

            // With no seekBar the stored position is not refreshed, so the last value read is
            // returned.
            progress = this.currentPosition;
        }

        return progress;
    }

    private String formatTime(int timeMs) {
        // For example, 3725000 gives 1 h, 2 min and 5 s, formatted "1:02:05", while 65000 gives
        // "01:05". The builder is emptied first because the formatter appends to it.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        this.formatBuilder.setLength(0);
        return hours > 0 ? this.formatter.format("%d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)).toString() : this.formatter.format("%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds)).toString();
    }

    public final void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }


}
