package curve;

import app.util.AppUtils;

/**
 * A Monotone Cubic Spline Curve.
 *
 */
public final class SplineCurve extends AppUtils {
	/**
	 * Stored as given, not copied, so later changes to the caller's arrays change the curve.
	 */
	public final double[] knots;
	public final double[][] values;
	public final double[][] tangents;
	/**
	 * Reused by getPosition and getSlope for the end slopes, so each of those calls overwrites it.
	 */
	public final double[] scratch;

	/**
	 * Create the continuous function that interpolates the given (knots, values).
	 * Notice that at least 2 knot points are required.
	 * If knots[] is length N, values[] must be N x D, where D is the dimensionality of the curve.
	 * @param knots must be monotonically increasing, but this is not checked
	 * @param values must be N x D.
	 */
	public SplineCurve(double[] knots, double[][] values) {
		// Needs at least 2 knots. With one knot, slopeTmps[numKnots-2] indexes -1 and throws.
		int numKnots = knots.length;
		int dim = values[0].length;
		scratch = new double[dim];
		double[][] slopeTmps = new double[numKnots-1][dim];	// slope from knot[n] to knot[n+1]
		double[][] T = new double[numKnots][dim];	// potential tangent at each knot
		for (int i=0; i<dim; i++) {
			for (int j=0; j<numKnots-1; j++) {
				// Duplicate knots make d zero, giving infinite or NaN slopes.
				double d = knots[j+1] - knots[j];
				slopeTmps[j][i] = (values[j + 1][i] - values[j][i]) / d;
				if (j == 0) {
					T[j][i] = slopeTmps[j][i];
				} else {
					// Interior tangents start as the mean of the two neighbouring secant slopes;
					// the end tangents copy their single secant.
					T[j][i] = (slopeTmps[j - 1][i] + slopeTmps[j][i]) * 0.5;
				}
			}
			T[numKnots-1][i] = slopeTmps[numKnots-2][i];
		}
		// Segments are processed in order, so the tangent shared by segments j and j+1 can be
		// adjusted again by segment j+1.
		for (int j=0; j<numKnots-1; j++) {
			for (int i=0; i<dim; i++) {
				// A flat segment forces both end tangents to zero, even if an earlier segment had
				// scaled them.
				if (slopeTmps[j][i] == 0.0) { //slope == 0
					T[j][i] = 0.0;
					T[j+1][i] = 0.0;
				} else {
					// a and b are the tangents relative to the secant. They are limited to the
					// circle a² + b² <= 9.
					double a = T[j][i]/slopeTmps[j][i];
					double b = T[j+1][i]/slopeTmps[j][i];
					double h = Math.hypot(a, b);
					// scale the tangents down so the segment stays monotone
					if (h > 9.0) {
						// Pulls (a, b) back onto the radius-3 circle. Example: a=6, b=8 gives h=10
						// and t=0.3, so a becomes 1.8 and b becomes 2.4.
						double t = 3.0 / h;
						T[j][i] = t * a * slopeTmps[j][i];
						T[j + 1][i] = t * b * slopeTmps[j][i];
					}
				}
			}
		}
		this.knots = knots;
		this.values = values;
		tangents = T;
	}

	// derivative of the Hermite segment with respect to s
	public static double cubicValue(double hh, double s, double p0, double p1, double m0, double m1) {
		double ss = s * s;
		return hh*m0 + (3*hh*m0*ss + (3*hh*m1*ss + (6*ss*p0 + (6*s*p1 - 6*ss*p1) - 6*s*p0)) - 2*hh*m1*s - 4*hh*m0*s);
	}

	// value of the Hermite segment at s
	public static double cubicDerivative(double hh, double s, double p0, double p1, double m0, double m1) {
		double ss = s * s;
		double sss = ss * s;
		return hh*m0*s + (sss*hh*m0 + (hh*m1*sss + (sss*2*p0 + (3*ss*p1 - 2*sss*p1) - 3*ss*p0 + p0)) - hh*m1*ss - 2*hh*m0*ss);
	}

	/**
	 * Evaluates the value of the function at a particular time.
	 * Times out of range are permitted, and extend the curve linearly.
	 * @param t the time to lookup
	 * @return the value of the function at t
	 */
	@Override
	public double interpolate(double t) {
		// Uses only dimension 0. Beyond either end it continues along the end tangent.
		int len = knots.length;
		if (t <= knots[0]) {
			return values[0][0] + (t - knots[0]) * getDerivative(knots[0]);
		} else if (t >= knots[len - 1]) {
			return values[len - 1][0] + (t - knots[len - 1]) * getDerivative(knots[len - 1]);
		}
		for (int i = 0; i < len - 1; i++) {
			double x = knots[i];
			if (t == x) {
				return values[i][0];
			}
			double x1 = knots[i + 1];
			if (t < x1) {
				double h = x1 - x;
				double s = (t - x) / h;
				double y0 = values[i][0];
				double y1 = values[i + 1][0];
				double m0 = tangents[i][0];
				double m1 = tangents[i + 1][0];
				return cubicDerivative(h, s, y0, y1, m0, m1);
			}
		}
		// Reached only when no comparison holds, e.g. for a NaN t.
		return 0;
	}

	/**
	 * Get the position on the spline at t.
	 */
	@Override
	public void getPosition(double t, double[] v) {
		final int l = knots.length;
		// -- number of dimensions
		int c = values[0].length;
		// Before the first knot the result follows the line through values[0] with the end slope.
		double knotsbefore = knots[0];
		if (t <= knotsbefore) {
			getDerivatives(knotsbefore, scratch);
			for (int j = 0; j < c; j++) {
				v[j] = values[0][j] + (t - knots[0]) * scratch[j];
			}
			return;
		}
		int n = l-1;
		double knotsafter = knots[n];
		// At or past the last knot the result extends linearly from the last value.
		if (t >= knotsafter) {
			getDerivatives(knotsafter, scratch);

			for (int j = 0; j < c; j++) {
				v[j] = values[n][j] + (t - knots[n]) * scratch[j];
			}
		} else {
			for (int i = 0; i < l-1; i++) {
				if (t == knots[i]) {
					for (int j = 0; j < c; j++) {
						v[j] = values[i][j];
					}
				}
				if (t < knots[i+1]) {
					double h = (knots[i+1] - knots[i]);
					double s = (t-knots[i])/h;
					for (int j = 0; j < c; j++) {
						double p0 = values[i][j];
						double p1 = values[i+1][j];
						double m0 = tangents[i][j];
						double m1 = tangents[i+1][j];
						v[j] = cubicDerivative(h, s, p0, p1, m0, m1);
					}
					return;
				}
			}
		}
	}

	/**
	 * Get the position on the spline at t.
	 */
	@Override
	public void getSlope(double t, float[] v) {
		// Writes the same quantities as getPosition, narrowed to float.
		final int l = knots.length;
		// -- number of dimensions
		int c = values[0].length;
		double knotsBefore = knots[0];
		if (t <= knotsBefore) {
			getDerivatives(knotsBefore, scratch);
			for (int j = 0; j < c; j++) {
				v[j] = (float) (values[0][j] + (t - knots[0]) * scratch[j]);
			}
			return;
		}
		int n = l-1;
		double knotsAfter = knots[n];
		if (t >= knotsAfter) {
			getDerivatives(knotsAfter, scratch);
			for (int j = 0; j < c; j++) {
				v[j] = (float) (values[n][j] + (t - knots[n]) * scratch[j]);
			}
		} else {
			for (int i = 0; i < l-1; i++) {
				if (t == knots[i]) {
					for (int j = 0; j < c; j++) {
						v[j] = (float) values[i][j];
					}
				}
				if (t < knots[i+1]) {
					double h = (knots[i+1] - knots[i]);
					double s = (t-knots[i])/h;
					for (int j = 0; j < c; j++) {
						double p0 = values[i][j];
						double p1 = values[i+1][j];
						double m0 = tangents[i][j];
						double m1 = tangents[i+1][j];
						v[j] = (float) cubicDerivative(h, s, p0, p1, m0, m1);
					}
					return;
				}
			}
		}
	}

	/**
	 * Evaluates the derivative of the function at a particular time.
	 * Times out of range are permitted, and are clamped to the first or last point.
	 * @param t the time to lookup
	 * @return the derivative of the function at t
	 */
	@Override
	public double getDerivative(double t) {
		int len = knots.length;
		// Clamping makes the slope constant outside the knot range, which matches the linear
		// extension in interpolate.
		if (t < knots[0]) {
			t = knots[0];
		} else if (t >= knots[len - 1]) {
			t = knots[len - 1];
		}
		for (int i = 0; i < len - 1; i++) {
			double x = knots[i];
			double x1 = knots[i + 1];
			// Because of <=, an interior knot uses the segment to its left at s=1.
			if (t <= x1) {
				double h = x1 - x;
				double s = (t - x) / h;
				double p0 = values[i][0];
				double p1 = values[i + 1][0];
				double m0 = tangents[i][0];
				double m1 = tangents[i + 1][0];
				// Uses dimension 0 only.
				return cubicValue(h, s, p0, p1, m0, m1) / h;
			}
		}
		return 0;
	}

	/**
	 * Evaluates the derivative of the function for each dimension
	 * at a particular time.
	 * Times out of range are permitted, and are clamped to the first or last point.
	 * @param t the time to lookup
	 * @param v the output array to store the derivative in
	 */
	@Override
	public void getDerivatives(double t, double[] v) {
		final int l = knots.length;
		// -- number of dimensions
		int c = values[0].length;
		// For a NaN t no branch matches and v is left unchanged.
		if (t <= knots[0]) {
			t = knots[0];
		} else if (t >= knots[l - 1]) {
			t = knots[l - 1];
		}
		for (int i = 0; i < l-1; i++) {
			if (t <= knots[i+1]) {
				double h = (knots[i+1] - knots[i]);
				double s = (t-knots[i])/h;
				double p0, p1, m0, m1;
				for (int j = 0; j < c; j++) {
					p0 = values[i][j];
					p1 = values[i+1][j];
					m0 = tangents[i][j];
					m1 = tangents[i+1][j];
					v[j] = cubicValue(h,s,p0,p1,m0,m1)/h;
				}
				return;
			}
		}
	}

	@Override
	public double[] getTimePoints(){
		return knots;
	}
}
