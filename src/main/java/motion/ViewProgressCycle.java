/*
 * Drives a view's progress from the inherited oscillation value. A MotionLayout is set directly;
 * any other view goes through a public setProgress(float) method found by reflection.
 */
package motion;

import android.util.Log;
import android.view.View;

import androidx.constraintlayout.motion.widget.MotionLayout;

import boost.ServiceBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ViewProgressCycle extends ViewTimeCycle {
  public boolean reflectionFailed;

  @Override
  public final boolean applyToView(float totalPeriod, long time, View view,
      ServiceBinder binder) {
    if (view instanceof MotionLayout) {
      MotionLayout motionLayout = (MotionLayout) view;
      float value = computeValue(totalPeriod, time, view, binder);
      motionLayout.setProgress(value);
    } else if (!reflectionFailed) {
      Method method = null;
      try {
        method = view.getClass().getMethod("setProgress", Float.TYPE);
      } catch (NoSuchMethodException softFail) {
        reflectionFailed = true;
      }
      if (method != null) {
        float value = computeValue(totalPeriod, time, view, binder);
        try {
          // Invocation errors are only logged, and the current active flag is still returned.
          method.invoke(view, value);
        } catch (IllegalAccessException e) {
          Log.e("ViewTimeCycle", "unable to setProgress", e);
        } catch (InvocationTargetException e) {
          Log.e("ViewTimeCycle", "unable to setProgress", e);
        }
      }
    } else {
      return false;
    }
    return active;
  }
}
