/*
 * Maps elapsed time to a progress clamped to 0..1, optionally reshapes it with an Interpolator,
 * and hands it to applyProgress. A startTime of -2 means stopped, and -1 makes the next updateTime
 * take its time as the start.
 */
package render;

import android.view.animation.Interpolator;

public abstract class TimedAnimation {
    public Object interpolator;
    public int duration;
    public long startTime;

    public TimedAnimation() {
        startTime = -2;
    }

    public abstract void applyProgress(float progress);


    public final void setFrame(int startTime) {
        long start = this.startTime;
        if (start == -2) {
            return;
        }

        // The parameter is the elapsed time in the same units as duration. With duration 300, 150
        // gives 0.5, and 450 clamps to 1 and stops the animation.
        float t = (float) startTime / duration;

        if (t > 1.0F) {
            t = 1.0F;
        }
        else if (t < 0.0F) {
            t = 0.0F;
        }

        if (interpolator != null) {
            t = ((Interpolator) interpolator).getInterpolation(t);
        }

        applyProgress(t);
        if (startTime >= duration){
            this.startTime = -2;
        }
    }

    public final void updateTime(long time) {
        long start = startTime;
        if (start == -2) {
            return;
        }

        if (start == -1) {
            startTime = time;
        }

        // The elapsed time since the start is narrowed to int. Reaching duration applies progress
        // 1 once and then marks the animation stopped.
        int duration = (int) (time - startTime);
        float t = (float) duration / this.duration;
        if (t > 1.0F) {
            t = 1.0F;
        }
        else if (t < 0.0F) {
            t = 0.0F;
        }

        if (interpolator != null) {
            t = ((Interpolator) interpolator).getInterpolation(t);
        }

        applyProgress(t);
        if (duration >= this.duration) {
            startTime = -2;
        }
    }

    public final boolean isRunning() {
        return startTime != -2;
    }


}
