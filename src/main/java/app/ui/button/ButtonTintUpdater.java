/*
 * Copies a single-value animator's current value into one TouchAnimHelper field chosen by type.
 * Types 0 and 5 tint the target view's background with the color. Types 1, 6 and any unlisted type
 * set the stroke width and redraw. Types 2, 3 and 4 only store scale X, scale Y or alpha, without
 * redrawing.
 */
package app.ui.button;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public final class ButtonTintUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final int type;

    public final TouchAnimHelper owner;

    public ButtonTintUpdater(TouchAnimHelper owner, int type) {
        // Both case groups store type and owner the same way, so the split has no effect on
        // construction.
        switch (type) {
            case 0:
            default:
                this.type = type;
                this.owner = owner;
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                this.type = type;
                this.owner = owner;
                break;
        }
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (type) {
            case 0:
                // The value must be an Integer here and in case 5, and a Float in every other
                // case, or the cast throws ClassCastException.
                owner.currentShadowColor = (Integer) animation.getAnimatedValue();
                ColorStateList list = ColorStateList.valueOf(owner.currentShadowColor);
                owner.targetView.setBackgroundTintList(list);
                // MULTIPLY multiplies the background's pixels by the tint, so an opaque white tint
                // leaves the background as it was.
                owner.targetView.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
                break;

            case 1:
                owner.strokeWidthPx = (Float) animation.getAnimatedValue();
                owner.targetView.invalidate();
                break;

            case 2:
                owner.currentScaleX = (Float) animation.getAnimatedValue();
                break;

            case 3:
                owner.currentScaleY = (Float) animation.getAnimatedValue();
                break;

            case 4:
                owner.currentAlpha = (Float) animation.getAnimatedValue();
                break;

            case 5:
                owner.currentShadowColor = (Integer) animation.getAnimatedValue();
                ColorStateList list1 = ColorStateList.valueOf(owner.currentShadowColor);
                owner.targetView.setBackgroundTintList(list1);
                owner.targetView.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
                break;

            default:
                owner.strokeWidthPx = (Float) animation.getAnimatedValue();
                owner.targetView.invalidate();
                break;
        }
    }
}
