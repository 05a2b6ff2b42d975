/*
 * Connects the media controller's seek bar to playback. Starting a touch removes the controller's
 * pending message 2, and ending it refreshes progress and posts that message again. User drags
 * seek only in layout modes 4 and 6, snap back to 0 in modes 2 and 5, and are ignored in every
 * other mode.
 */
package unnamed;

import android.widget.SeekBar;

final class SeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final MediaController owner;

    SeekBarListener(MediaController controller) {
        owner = controller;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        owner.handler.removeMessages(2);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        MediaController.refreshProgress(owner);
        owner.handler.sendEmptyMessage(2);
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; progress set by code is ignored.
        if (!fromUser) {
            return;
        } else {
            switch (owner.layoutMode) {
                default:
                    return;

                case 4:
                case 6:
                    break;

                case 5:
                case 2:
                    if (owner.seekBar != null) {
                        owner.seekBar.setProgress(0);
                    }
                    return;
            }

            if (owner.playerControl != null) {
                // progress is in thousandths of the duration
                long position = ((long) owner.playerControl.getDuration() * (long) progress) / 1000L;
                // For example, a 200000 ms duration with progress 250 gives 200000 × 250 / 1000 =
                // 50000 ms. The long multiplication keeps large products from overflowing int
                // before the division.
                MediaController.requestSeek(owner, ((int) (position)));
                if (owner.currentTimeView != null) {
                    owner.currentTimeView.setText(MediaController.formatPosition(owner, (int) (position)));
                }
            }
        }
    }
}
