/*
 * Starts and cancels a group of ViewPropertyAnimatorCompat animators as one unit, giving each the
 * same duration, interpolator and listener when started. The running flag turns a second start, or
 * a cancel while idle, into a no-op. When a listener is set, each animator reports to the shared
 * adapter, which counts ends and clears running after the last one.
 */
package app.animation;

import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import java.util.ArrayList;

public final class AnimationSequence {
    public Interpolator interpolator;
    public ViewPropertyAnimatorListener listener;
    public boolean running;
    public long startDelay;
    public final AnimationStepListener adapter = new AnimationStepListener(this);
    /**
     * Raw list, but the loops cast every element to ViewPropertyAnimatorCompat, so only such
     * animators may be added.
     */
    public final ArrayList animators = new ArrayList();

    public AnimationSequence() {
        // -1 means none; start() only passes values of 0 or more, as each animator's duration.
        this.startDelay = -1L;
    }

    public final void cancel() {
        if (!this.running) {
            return;
        }
        for (ViewPropertyAnimatorCompat animator : (ArrayList<ViewPropertyAnimatorCompat>)this.animators) {
            animator.cancel();
        }
        this.running = false;
    }

    public final void start() {
        if (this.running) {
            return;
        }
        for (ViewPropertyAnimatorCompat animator : (ArrayList<ViewPropertyAnimatorCompat>)this.animators) {
            long delay = this.startDelay;
            // A negative value, such as the -1 set by the constructor, leaves each animator's own
            // duration unchanged.
            if (delay >= 0L) {
                animator.setDuration(delay);
            }
            Interpolator interpolator = this.interpolator;
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            if (this.listener != null) {
                // The adapter is attached instead of the listener itself, so the listener gets one
                // start and one end for the whole group.
                animator.setListener(this.adapter);
            }
            animator.start();
        }
        this.running = true;
    }
}
