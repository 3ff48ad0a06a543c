package app.animation;

import android.view.View;

import androidx.appcompat.widget.h2_2;
import androidx.core.view.o0_2;
import androidx.core.view.s0_2;

// mode 0 tracks the end of every animator of an AnimationSequence, mode 1 sets a view's visibility when done
public final class AnimationStepListener extends o0_2 {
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

    public AnimationStepListener(h2_2 owner, int visibility) {
        this.mode = 1;
        this.target = owner;
        this.index = visibility;
        this.started = false;
    }

    @Override
    public final void a() {
        switch (this.mode) {
            default: {
                // In mode 1, once b() has set started, the stored visibility is not applied.
                if (this.started) return;
                h2_2 owner = (h2_2)this.target;
                owner.a.setVisibility(this.index);
                return;
            }
            case 0: 
        }
        // The sequence listener's a() fires only after every animator has ended; the counter,
        // started and running are then cleared so the sequence can run again.
        ++this.index;
        AnimationSequence sequence = (AnimationSequence)this.target;
        if (this.index != sequence.animators.size()) return;
        s0_2 listener = sequence.listener;
        if (listener != null) {
            listener.a();
        }
        this.index = 0;
        this.started = false;
        sequence.running = false;
    }

    @Override
    public final void b(View view) {
        switch (this.mode) {
            default: {
                return;
            }
            case 1: 
        }
        this.started = true;
    }

    @Override
    public final void c() {
        switch (this.mode) {
            default: {
                ((h2_2)this.target).a.setVisibility(0);
                return;
            }
            case 0: 
        }
        // Only the first c() in a run reaches the sequence listener.
        if (this.started) return;
        this.started = true;
        s0_2 listener = ((AnimationSequence)this.target).listener;
        if (listener == null) return;
        listener.c();
    }
}
