/*
 * Builds a spline from each keyframe's custom attribute values plus two extra numbers per
 * keyframe, then on each frame samples it and drives a sine oscillation onto the view's custom
 * attribute. reportNoPoints must run before applyToView, because it creates the curve and both
 * buffers that applyToView reads. The last two spline columns carry the wave rate and the offset.
 * Progress, mPreviousTime and active are inherited state that carries over between frames.
 */
package motion;

import android.util.SparseArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintAttribute;

import boost.ServiceBinder;
import app.compat.CompatUtils;
import app.util.AppUtils;

/**
 * cycle from Spline WaveShape
 */
public final class CustomSplineCycle extends ViewTimeCycle {
  public String propertyName;
  public SparseArray keyFrames;
  public SparseArray extraValues;

  public float[] splineValues;
  public float[] outputValues;

  @Override
  public final void reportNoPoints(int weightId) {
    final int keyFramesSize = keyFrames.size();
    final ConstraintAttribute firstKeyFrame = (ConstraintAttribute) keyFrames.valueAt(0);
    final int rank = firstKeyFrame.numberOfInterpolatedValues();
    final double[] pct = new double[keyFramesSize];
    // The buffer is sized rank + 2 so that one array can both receive a keyframe's values and
    // later hold a spline sample with the wave rate and offset at its end.
    splineValues = new float[rank + 2];
    outputValues = new float[rank];
    final double[][] values = new double[keyFramesSize][rank + 2];
    for (int i = 0; i < keyFramesSize; i++) {
      int key = keyFrames.keyAt(i);
      final ConstraintAttribute keyFrame = (ConstraintAttribute) keyFrames.valueAt(i);
      final float[] extra = (float[]) extraValues.valueAt(i);
      // Keys are percentages, so key 50 becomes 0.5 on the spline's axis.
      pct[i] = key * 0.01;
      keyFrame.getValuesToInterpolate(splineValues);
      for (int j = 0; j < splineValues.length; j++) {
        values[i][j] = splineValues[j];
      }
      // The extra pair per keyframe goes in the two columns after the attribute values; this
      // overwrites whatever the copy above left there.
      values[i][rank] = extra[0];
      values[i][rank + 1] = extra[1];
    }
    curve =
        AppUtils.createSpline(weightId, pct, values);
  }

  @Override
  public final boolean applyToView(float totalPeriod, long time, View view,
      ServiceBinder binder) {
    curve.getSlope(totalPeriod, splineValues);

    float waveShape = splineValues[splineValues.length - 2];
    float offset = splineValues[splineValues.length - 1];
    long duration = time - mPreviousTime;

    // On the first frame progress is still NaN. It is seeded from the binder's current value for
    // the property, or 0 if that is NaN too.
    if (Float.isNaN(progress)) {
      progress = binder.getFloatValue(propertyName, view);
      if (Float.isNaN(progress)) {
        progress = 0.0f;
      }
    }

    // For example, 0.5e9 elapsed, a rate of 2 and progress 0.25 give 0.25 + 1.0 = 1.25, which
    // wraps to 0.25.
    progress = (float) ((duration * 1E-9 * waveShape + progress) % 1.0);
    mPreviousTime = time;

    float localProgress = (float) Math.sin(progress * 6.2831855f);
    active = false;
    for (int i = 0; i < outputValues.length; i++) {
      // The cycle counts as active if any sampled amplitude is nonzero.
      active |= splineValues[i] != 0;
      outputValues[i] = splineValues[i] * localProgress + offset;
    }

    CompatUtils.applyViewAnimation((ConstraintAttribute) keyFrames.valueAt(0),
        view, outputValues);

    if (waveShape != 0) {
      active = true;
    }
    return active;
  }
}
