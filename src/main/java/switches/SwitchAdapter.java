/*
 * Groups what callers do to one switch: build it, read its view and its checked and enabled state,
 * set state, focus, listeners, colours, night-mode adaptation and accessibility, and refresh it.
 */
package switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import app.responsive.grid.GridDensityHelper;

/**
 * A switch held behind an adapter: createSwitch makes the switch view, the setters pass on to it.
 * Implemented by boost.CompatImpl over a VMoveBoolButton.
 */
public interface SwitchAdapter {
    void createSwitch(Context context);

    View getSwitchView();

    boolean isChecked();

    boolean isEnabled();

    void setChecked(boolean checked);

    void setCheckedDirectly(boolean isChecked);

    void setEnabled(boolean enabled);

    void setFocusable(boolean focusable);

    void setFocusableInTouchMode(boolean focusableInTouchMode);

    void setTouchIntercept(boolean enabled);

    void setNotWait(boolean notWait);

    void setCheckedCallBack(boolean isCallBack);

    /**
     * Varargs with the same shape as VMoveBoolButton.setSwitchColors, which MoveBoolButtonDelegate
     * calls with no list for the switch's own colours and with one list for an accent colour.
     */
    void setSwitchColors(ColorStateList... colorStateList);

    void applyStateFlag(boolean flag);

    void setBbkCheckedChangeListener(GridDensityHelper listener);

    void setCheckedChangeCallback(CheckedChangeCallback listener);

    void setCheckedListener(Object listener);

    void setCallbackType(int callbackType);

    void setImportantForAccessibility(int mode);

    void setAnnounceStatusForAccessibility(boolean enable);

    void setAdaptNightMode(boolean adaptNightMode);

    void refresh();
}
