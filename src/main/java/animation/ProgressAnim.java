/*
 * Eases a 0..1 progress value that is set up lazily: start installs the curve and a 1500 duration
 * once, applyProgress passes in-range fractions through, and forceStop jumps to 1.
 */
package animation;

import android.view.animation.PathInterpolator;
import render.TimedAnimation;

public final class ProgressAnim extends TimedAnimation {
    public float progress;
    public boolean started;

    @Override
    public final void applyProgress(float f) {
        if (f > 1.0f || f < 0.0f) {
            this.progress = 1.0f;
        } else {
            this.progress = (1.0f * f) + 0.0f;
        }
    }

    public final void forceStop() {
        this.progress = 1.0f;
        this.startTime = -2L;
    }

    public final void start() {
        // The started flag turns repeat calls into no-ops.
        if (!this.started) {
            this.started = true;
            this.interpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
            this.duration = 1500;
        }
    }
}
