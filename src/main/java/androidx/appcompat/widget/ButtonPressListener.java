package androidx.appcompat.widget;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import app.ui.button.ButtonCore;

/**
 * Touch listeners merged by the obfuscator and switched on kind. Kind 1: a state button
 * (ButtonCore) shrinks while pressed and springs back on release or cancel; the touch is left to
 * the view.
 */
public final class ButtonPressListener implements View.OnTouchListener {
    public final int kind;
    public final Object owner;

    public ButtonPressListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ButtonCore core = (ButtonCore) owner;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                core.playPressAnimation();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                core.playReleaseAnimation();
                break;
            default:
                break;
        }
        return false;
    }
}
