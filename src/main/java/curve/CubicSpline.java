package curve;

import app.util.AppUtils;

/**
 * The curve AppUtils.createSpline builds from a single knot: it holds that knot and its values.
 */
public final class CubicSpline extends AppUtils {
    public double firstKnot;
    public double[] firstValues;

    /**
     * The curve is constant: every t gives the first knot's values.
     */
    @Override
    public void getSlope(double t, float[] v) {
        for (int i = 0; i < firstValues.length; i++) {
            v[i] = (float) firstValues[i];
        }
    }
}
