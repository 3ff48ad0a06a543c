/*
 * Moves value between startValue and targetValue through BeanStringBuilder.lerp, and snaps
 * straight to targetValue when the fraction falls outside 0..1.
 */
package animation;

import render.TimedAnimation;
import logging.BeanStringBuilder;

public final class ValueAnim extends TimedAnimation {
    public float targetValue;
    public float startValue;
    public float value;

    @Override
    public final void applyProgress(float v) {
        if ((v > 1.0f) || (v < 0.0f)) {
            this.value = this.targetValue;
        } else {
            float scaleOffset = this.startValue;
            this.value = BeanStringBuilder.lerp(this.targetValue, scaleOffset, v, scaleOffset);
        }
    }
}
