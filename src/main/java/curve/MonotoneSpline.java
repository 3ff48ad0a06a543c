package curve;

import app.util.AppUtils;

/**
 * The curve AppUtils.createSpline builds for any model other than 0 and 2: the knots and their
 * values as given, and one tangent slot per value dimension.
 */
public final class MonotoneSpline extends AppUtils {
    public double[] tangents;
    public double[] knots;
    public double[][] values;
}
