/*
 * Passes seek bar moves to the control view and, for drags by the user, also sets the music stream
 * volume.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

import galmevel.test.MediaCtrlView;

/**
 * Drag slider to adjust volumn 
 */
public final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final MediaCtrlView view;

    public VolumeSeekListener(MediaCtrlView view) {
        this.view = view;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        MediaCtrlView.updateVolume(this.view, progress);
        // Only user drags write the volume, so setting progress from code does not feed back;
        // progress is used as the volume index unchanged, and the flag asks AudioManager to drop
        // any pending sound or vibration.
        if (fromUser) {
            ((AudioManager) MediaCtrlView.getHostContext(this.view).getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }
}
