/*
 * Writes the inherited oscillation value to one built-in view property, chosen by the
 * constructor's code, and returns the active flag.
 */
package motion;

import android.view.View;

import boost.ServiceBinder;

public final class ViewPropertyCycle extends ViewTimeCycle {
  public final int propertyType;

  public ViewPropertyCycle(int propertyType) {
    this.propertyType = propertyType;
  }

  @Override
  public final boolean applyToView(float totalPeriod, long time, View view,
      ServiceBinder binder) {
    float value = computeValue(totalPeriod, time, view, binder);
    // Codes 0 to 8 select alpha, elevation, rotation, rotationX, rotationY, scaleX, scaleY,
    // translationX and translationY in turn. Any other value, negatives included, sets
    // translationZ.
    switch (propertyType) {
      case 0:
        view.setAlpha(value);
        break;

      case 1:
        view.setElevation(value);
        break;

      case 2:
        view.setRotation(value);
        break;

      case 3:
        view.setRotationX(value);
        break;

      case 4:
        view.setRotationY(value);
        break;

      case 5:
        view.setScaleX(value);
        break;

      case 6:
        view.setScaleY(value);
        break;

      case 7:
        view.setTranslationX(value);
        break;

      case 8:
        view.setTranslationY(value);
        break;

      default:
        view.setTranslationZ(value);
        break;
    }
    return active;
  }
}
