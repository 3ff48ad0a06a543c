package curve;

import app.util.AppUtils;

/**
 * The curve AppUtils.createSpline builds from a single knot: it holds that knot and its values.
 */
public final class CubicSpline extends AppUtils {
    public double firstKnot;
    public double[] firstValues;
}
