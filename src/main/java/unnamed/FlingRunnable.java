/*
 * Scrolls a Slider step by step after a fling. fling stores a per-step speed, sets the scroll
 * state to 2 and posts this runnable, and each run scrolls one step and posts itself again. The
 * chain ends when a step computes no movement, at the latest after 20 steps, or when the state is
 * no longer 2.
 */
package unnamed;

import android.util.Log;

import galmevel.MediaPlay.Slider;

public final class FlingRunnable implements Runnable {
    private int velocity;
    private int lastScrollX;
    final Slider slider;
    private int frames;

    public FlingRunnable(Slider slider) {
        this.slider = slider;
    }

    public final void fling(int velocity) {
        Slider.setScrollState(slider, 2);
        // Integer division gives the pixels per step: 2900 becomes 100, and any value from -28 to
        // 28 becomes 0, which stops the fling on the first run.
        this.velocity = velocity / 29;
        frames = 0;
        slider.post(this);
        slider.notifyScrollStateChanged(2);
    }

    @Override
    public final void run() {
        if (Slider.getScrollState(slider) == 2) {
            int delta = 0;
            // the fling scrolls for at most 20 frames
            if (frames < 20) {
                lastScrollX = slider.getScrollX();
                // A negative speed scrolls forward, capped by the content left past the visible
                // edge plus end padding. A positive speed moves toward the rest position: from
                // above it, by at most getMaxFlingStep per step; from below it, in one jump.
                if (velocity < 0) {
                    int remaining = Slider.getContentWidth(slider) - lastScrollX - slider.getWidth()
                            + Slider.getEndPadding(slider);
                    if (remaining > 0) {
                        delta = Math.min(-velocity, remaining);
                    }
                } else if (velocity > 0) {
                    if (lastScrollX > Slider.getRestScrollX(slider)) {
                        delta = Math.max(-velocity, -Slider.getMaxFlingStep(slider));
                    } else if (lastScrollX < Slider.getRestScrollX(slider)) {
                        delta = Math.abs(lastScrollX - Slider.getRestScrollX(slider));
                    }
                }
                frames += 1;
            } else if (frames == 20) {
                frames += 1;
            }
            if (delta != 0) {
                slider.scrollBy(delta, 0);
                slider.post(this);
            } else {
                Slider.onFlingEnd(slider, velocity < 0);

                // The warning appears only when movement ran out before the 20-step limit; after
                // the limit, frames is 21 and the stop path is silent.
                if (frames < 20)
                    Log.w("Slider", "fling was stopped.");

                Slider.setScrollState(slider, 0);
                slider.notifyScrollStateChanged(0);
            }
        }
    }
}
