/*
 * Drives one float from a fraction: in-range fractions go through BeanStringBuilder.lerp with 0
 * and targetValue, while fractions outside 0..1 reset value to zero.
 */
package animation;

import render.TimedAnimation;
import logging.BeanStringBuilder;

public final class OffsetAnim extends TimedAnimation {
    public float targetValue;
    public float value;

    @Override // render.TimedAnimation
    public final void applyProgress(float v) {
        if (v > 1.0f || v < 0.0f) {
            this.value = 0.0f;
        } else {
            float f = this.targetValue;
            float scaleOffset = f;
            this.value = BeanStringBuilder.lerp(0.0f, f, v, scaleOffset);
        }
    }
}
