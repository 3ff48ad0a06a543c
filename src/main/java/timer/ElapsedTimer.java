package timer;

import render.TimedAnimation;

/**
 * Frame-driven timer of the weather scenes. Type 0 is a fade-in that rises from 0 to 1; type 1 is
 * the stop factor that falls from 1 to 0 and scales frame deltas until the scene freezes. It
 * starts stopped; setting startTime to -1 starts it.
 */
public final class ElapsedTimer extends TimedAnimation {
    public final int type;
    public float progress;

    /** Both types default to 2000 ms, the length of the scene fade-in and of the stop. */
    public ElapsedTimer(int type) {
        this(2000, type);
    }

    public ElapsedTimer(int duration, int type) {
        this.type = type;
        this.duration = duration;
        this.progress = type == 1 ? 1.0f : 0.0f;
    }

    @Override
    public final void applyProgress(float fraction) {
        progress = type == 1 ? 1.0f - fraction : fraction;
    }

    public final float getProgress() {
        return progress;
    }

    /** Jumps to the end value and stops. */
    public final void forceStop() {
        progress = type == 1 ? 0.0f : 1.0f;
        startTime = -2L;
    }
}
