package androidx.appcompat.widget;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.torviria.widget.toolbar.VEditLayout;

/**
 * Runnables merged by the obfuscator and switched on kind. Kind 1: gives a VEditLayout's default
 * view accessibility focus (the whole layout when it is focusable, else its title), or clears it.
 */
public final class AccessibilityFocusRunnable implements Runnable {
    public final Object owner;
    public final boolean enable;
    public final int kind;

    public AccessibilityFocusRunnable(Object owner, boolean enable, int kind) {
        this.owner = owner;
        this.enable = enable;
        this.kind = kind;
    }

    @Override
    public void run() {
        VEditLayout layout = (VEditLayout) owner;
        View target = layout.isFocusable() ? layout : layout.getCenterTitle();
        target.performAccessibilityAction(enable ? AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS
                : AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
    }
}
