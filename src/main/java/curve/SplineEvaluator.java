package curve;

public final class SplineEvaluator extends CurveEvaluator {
	public SplineCurve spline;

	/**
	 * spline must be assigned before use. Only dimension 0 is evaluated.
	 */
	@Override
	public double valueAt(double x) {
		return spline.interpolate(x);
	}

	@Override
	public double slopeAt(double x) {
		return spline.getDerivative(x);
	}
}
