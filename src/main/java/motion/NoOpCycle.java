package motion;

import android.view.View;

import boost.ServiceBinder;

/**
 * Does nothing; returns the current active flag.
 */
public final class NoOpCycle extends ViewTimeCycle {
  /**
   * Leaves the view untouched; active keeps whatever value it last had.
   */
  @Override
  public final boolean applyToView(float totalPeriod, long time, View view,
      ServiceBinder binder) {
    return active;
  }
}
