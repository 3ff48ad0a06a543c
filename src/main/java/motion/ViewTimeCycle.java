/*
 * Base for per-view cycles. It samples the inherited curve into three values (amplitude, wave rate
 * and offset) and advances a phase kept in progress, using the time since the last call. It then
 * returns a sine wave, and subclasses apply that result to a view. Each call also saves the phase
 * into the binder's map under the view and label.
 */
package motion;

import android.view.View;

import boost.ServiceBinder;
import curve.CurveData;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Represents a single cycle for a single view.
 */
public abstract class ViewTimeCycle extends CurveData {

  public ViewTimeCycle() {
    float[][] tempValues = new float[10][3];
    // Index 0 holds amplitude, 1 the wave rate and 2 the offset; progress NaN marks an unseeded
    // phase.
    floatValues = new float[3];
    active = false;
    progress = Float.NaN;
  }

  /**
   * Applies the cycle value to the view and returns whether the cycle is still active.
   */
  public abstract boolean applyToView(float totalPeriod, long time,
      View view, ServiceBinder binder);

  public final float computeValue(float totalPeriod, long time, View view,
      ServiceBinder binder) {
    curve.getSlope(totalPeriod, floatValues);
    float waveShape = floatValues[1];
    // With a zero rate the offset is returned as a constant, and progress and mPreviousTime are
    // left unchanged.
    if (waveShape == 0) {
      active = false;
      return floatValues[2];
    }

    if (Float.isNaN(progress)) {
      progress = binder.getFloatValue(label, view);
      if (Float.isNaN(progress)) {
        progress = 0.0f;
      }
    }

    progress = (float) ((progress + (time - mPreviousTime) * 1E-9 * waveShape) % 1);

    // remember the progress per view and label
    String label = this.label;
    // binder.binder is read as a map from view to a map from label to a one-element float array
    // holding the phase.
    HashMap viewValues = (HashMap) binder.binder;
    if (!viewValues.containsKey(view)) {
      HashMap values = new HashMap<>();
      values.put(label, new float[]{progress});
      viewValues.put(view, values);
    } else {
      HashMap values = (HashMap) viewValues.get(view);
      if (values == null) {
        values = new HashMap<>();
      }
      if (!values.containsKey(label)) {
        values.put(label, new float[]{progress});
        viewValues.put(view, values);
      } else {
        float[] stored = (float[]) values.get(label);
        if (stored == null) {
          stored = new float[0];
        }
        if (stored.length <= 0) {
          stored = Arrays.copyOf(stored, 1);
        }
        stored[0] = progress;
        values.put(label, stored);
      }
    }
    mPreviousTime = time;

    float amplitude = floatValues[0];
    // For example, progress 0.25, amplitude 2 and offset 1 give sin(π/2) · 2 + 1 = 3.
    float localProgress = (float) Math.sin(progress * 6.2831855f) * amplitude + floatValues[2];
    active = amplitude != 0 || waveShape != 0;
    return localProgress;
  }
}
