package androidx.appcompat.widget;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import app.ui.button.ButtonCore;

/**
 * Accessibility delegates merged by the obfuscator and switched on kind. Kind 2: a ButtonCore host
 * reads as a button, with the button's content description, and state buttons (animType 5) report
 * whether they are selected.
 */
public final class ButtonAccessibilityDelegate extends View.AccessibilityDelegate {
    public final int kind;
    public final Object owner;

    public ButtonAccessibilityDelegate(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        ButtonCore core = (ButtonCore) owner;
        info.setClassName(Button.class.getName());
        if (core.contentDescription != null) {
            info.setContentDescription(core.contentDescription);
        }
        if (core.animType == 5) {
            info.setCheckable(true);
            info.setChecked(core.isSelectedState());
        }
    }
}
