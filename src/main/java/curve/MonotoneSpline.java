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

    /**
     * Writes the value of each dimension at t, joining neighbouring knots by straight lines.
     * Before the first knot and past the last one the end segment's line is continued; its
     * slopes are kept in tangents.
     */
    @Override
    public void getSlope(double t, float[] v) {
        int n = knots.length;
        int dim = values[0].length;
        int i = 0;
        if (t >= knots[n - 1]) {
            i = n - 2;
        } else {
            while (i < n - 2 && t >= knots[i + 1]) {
                i++;
            }
        }
        double h = knots[i + 1] - knots[i];
        for (int j = 0; j < dim; j++) {
            tangents[j] = (values[i + 1][j] - values[i][j]) / h;
            v[j] = (float) (values[i][j] + (t - knots[i]) * tangents[j]);
        }
    }
}
