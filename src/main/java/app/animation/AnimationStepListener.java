package app.animation;

import android.view.View;

import androidx.appcompat.widget.ToolbarWidgetWrapper;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

// mode 0 tracks the end of every animator of an AnimationSequence, mode 1 sets a view's visibility when done
public final class AnimationStepListener extends ViewPropertyAnimatorListenerAdapter {
    /**
     * Mode 0 uses index as a count of finished animators; mode 1 uses it as the visibility value
     * to apply.
     */
    public final int mode;
    public final Object target;
    public int index;
    public boolean started;

    public AnimationStepListener(AnimationSequence animationSequence) {
        this.mode = 0;
        this.started = false;
        this.index = 0;
        this.target = animationSequence;
    }

    public AnimationStepListener(ToolbarWidgetWrapper owner, int visibility) {
        this.mode = 1;
        this.target = owner;
        this.index = visibility;
        this.started = false;
    }

    @Override
    public final void onAnimationEnd(View view) {
        switch (this.mode) {
            default: {
                // In mode 1, once onAnimationCancel has set started, the stored visibility is not applied.
                if (this.started) return;
                ToolbarWidgetWrapper owner = (ToolbarWidgetWrapper)this.target;
                owner.getViewGroup().setVisibility(this.index);
                return;
            }
            case 0: 
        }
        // The sequence listener's onAnimationEnd fires only after every animator has ended; the counter,
        // started and running are then cleared so the sequence can run again.
        ++this.index;
        AnimationSequence sequence = (AnimationSequence)this.target;
        if (this.index != sequence.animators.size()) return;
        ViewPropertyAnimatorListener listener = sequence.listener;
        if (listener != null) {
            listener.onAnimationEnd(null);
        }
        this.index = 0;
        this.started = false;
        sequence.running = false;
    }

    @Override
    public final void onAnimationCancel(View view) {
        switch (this.mode) {
            default: {
                return;
            }
            case 1: 
        }
        this.started = true;
    }

    @Override
    public final void onAnimationStart(View view) {
        switch (this.mode) {
            default: {
                ((ToolbarWidgetWrapper)this.target).getViewGroup().setVisibility(0);
                return;
            }
            case 0: 
        }
        // Only the first onAnimationStart in a run reaches the sequence listener.
        if (this.started) return;
        this.started = true;
        ViewPropertyAnimatorListener listener = ((AnimationSequence)this.target).listener;
        if (listener == null) return;
        listener.onAnimationStart(null);
    }
}
