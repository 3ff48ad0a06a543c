/*
 * Adapts a SplineCurve to Easing by delegating to its first dimension.
 */
package curve;

import androidx.constraintlayout.core.motion.utils.Easing;

public final class SplineEvaluator extends Easing {
	public SplineCurve spline;

	@Override
	public double get(double x) {
		// The spline field must be assigned before any lookup.
		return spline.interpolate(x);
	}

	@Override
	public double getDiff(double x) {
		return spline.getDerivative(x);
	}
}
