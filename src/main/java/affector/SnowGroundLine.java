package affector;

import modifier.ValueModifier;

/**
 * Dims flakes inside the ground band by their y: full colour at the top of the band, half at the
 * bottom, so settling flakes sink into the accumulated snow.
 */
public final class SnowGroundLine extends ValueModifier {
    public SnowGroundLine(float top, float bottom) {
        super(2, top, bottom, -0.5f, 1.0f);
    }
}
