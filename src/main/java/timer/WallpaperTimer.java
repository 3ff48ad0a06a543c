package timer;

import render.TimedAnimation;

/**
 * Breathing alpha over a 6000 ms cycle: 0.75 at the start, up to 1, down to 0.5 and back. Callers
 * pass the frame modulo 6000, so it never reaches its end and keeps looping until stopped. It
 * starts stopped; setting startTime to -1 (or a start time) starts it.
 */
public final class WallpaperTimer extends TimedAnimation {
    public float value = 1.0f;

    public WallpaperTimer() {
        this.duration = 6000;
    }

    @Override
    public final void applyProgress(float fraction) {
        value = 0.75f + 0.25f * (float) Math.sin(fraction * 2.0 * Math.PI);
    }

    public final float getValue() {
        return value;
    }

    /** Stops the cycle and returns to full opacity. */
    public final void stop() {
        value = 1.0f;
        startTime = -2L;
    }
}
