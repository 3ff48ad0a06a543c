/*
 * Animates a scale between a base value and a peak value, with the constants chosen by the
 * constructor and the formula chosen by type. The no-argument form is type 1 and starts at 1.05.
 * The int form sets up type 2 as a 1-to-0 shrink and gives every other type peak 0 and base 1.
 * applyProgress and forceStop write scale, and getScale reads it.
 */
package animation;

import android.view.animation.PathInterpolator;
import render.TimedAnimation;
import logging.BeanStringBuilder;

public final class ScaleAnim extends TimedAnimation {
    public final int type;
    /**
     * Copied into the inherited duration by both constructors: 800, 750 or 650 depending on the
     * setup.
     */
    public int duration2;
    public final float baseScale;
    public float peakScale;
    public float scale;

    public ScaleAnim() {
        this.type = 1;
        this.duration2 = 800;
        this.baseScale = 1.0f;
        float f = 1.05f;
        this.peakScale = f;
        this.scale = f;
        this.interpolator = new PathInterpolator(0.33f, 0.0f, 0.25f, 1.0f);
        this.duration = this.duration2;
    }

    public ScaleAnim(int i) {
        this.type = i;
        // Every type except 2 takes this setup, so an int-built type 1 gets peak 0, unlike the
        // 1.05 from the no-argument constructor.
        if (i != 2) {
            this.duration2 = 750;
            this.peakScale = 0.0f;
            this.baseScale = 1.0f;
            this.scale = 0.0f;
            this.interpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
            this.duration = this.duration2;
            return;
        }
        this.peakScale = 1.0f;
        this.baseScale = 0.0f;
        this.duration2 = 650;
        this.scale = 0.0f;
        this.interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
        this.duration = this.duration2;
    }

    @Override // render.TimedAnimation
    public final void applyProgress(float f) {
        // Types 0 and 1 hand peak and base to BeanStringBuilder.lerp and jump to peakScale outside
        // 0..1.
        switch (this.type) {
            case 0:
                if (f > 1.0f || f < 0.0f) {
                    this.scale = this.peakScale;
                    return;
                } else {
                    float base = this.baseScale;
                    this.scale = BeanStringBuilder.lerp(this.peakScale, base, f, base);
                    return;
                }
            case 1:
                if (f > 1.0f || f < 0.0f) {
                    this.scale = this.peakScale;
                    return;
                } else {
                    float base = this.baseScale;
                    this.scale = BeanStringBuilder.lerp(this.peakScale, base, f, base);
                    return;
                }
            // Other types scale the peak down directly: type 2 with peak 1 gives 0.75 at a
            // fraction of 0.25, and out-of-range input lands on baseScale, which is 0 for type 2.
            default:
                if (f > 1.0f || f < 0.0f) {
                    this.scale = this.baseScale;
                    return;
                } else {
                    this.scale = this.peakScale * (1.0f - f);
                    return;
                }
        }
    }

    public final void forceStop() {
        // Leaves scale where applyProgress would put it for a fraction above 1.
        switch (this.type) {
            case 0:
                this.scale = this.peakScale;
                this.startTime = -2L;
                return;
            case 1:
                this.scale = this.peakScale;
                this.startTime = -2L;
                return;
            default:
                this.scale = this.baseScale;
                this.startTime = -2L;
                return;
        }
    }

    public final float getScale() {
        switch (this.type) {
            case 0:
                return this.scale;
            case 1:
                return this.scale;
            default:
                return this.scale;
        }
    }
}
