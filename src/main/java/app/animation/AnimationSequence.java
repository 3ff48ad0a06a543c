package app.animation;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.r0_2;
import androidx.core.view.s0_2;

import java.util.ArrayList;

public final class AnimationSequence {
    public Interpolator interpolator;
    public s0_2 listener;
    public boolean running;
    public long startDelay;
    public final AnimationStepListener adapter = new AnimationStepListener(this);
    public final ArrayList animators = new ArrayList();

    public AnimationSequence() {
        // -1 means no delay; start() only passes delays of 0 or more.
        this.startDelay = -1L;
    }

    public final void cancel() {
        if (!this.running) {
            return;
        }
        for (r0_2 animator : (ArrayList<r0_2>)this.animators) {
            animator.b();
        }
        this.running = false;
    }

    public final void start() {
        // A running sequence ignores start() until cancel() or the adapter's final end clears
        // running.
        if (this.running) {
            return;
        }
        for (r0_2 animator : (ArrayList<r0_2>)this.animators) {
            long delay = this.startDelay;
            if (delay >= 0L) {
                animator.c(delay);
            }
            Interpolator interpolator = this.interpolator;
            if (interpolator != null) {
                View view = (View)animator.a.get();
                if (view != null) {
                    view.animate().setInterpolator(interpolator);
                }
            }
            // One shared adapter counts ends across all animators, so it is attached only when a
            // listener exists.
            if (this.listener != null) {
                animator.d(this.adapter);
            }
            View view = (View)animator.a.get();
            if (view == null) continue;
            view.animate().start();
        }
        this.running = true;
    }
}
