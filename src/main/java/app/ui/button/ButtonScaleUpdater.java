/*
 * Applies each frame of a running animator to a ButtonCore's host view. Bit 1 of owner.animType
 * scales the view about its center and copies the animated stroke width. Bit 2 passes the frame to
 * the owner's own onAnimationUpdate while the view is enabled. The view is invalidated on every
 * frame.
 */
package app.ui.button;

import android.animation.ValueAnimator;

public final class ButtonScaleUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final int type;

    public final ButtonCore owner;

    public ButtonScaleUpdater(ButtonCore owner, int type) {
        switch (type) {
            case 0:
            case 1:
            default:
                this.type = type;
                this.owner = owner;
                break;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Both branches run the same steps, so type does not change the result. animType 3 sets
        // both bits and gets both the scaling and the forwarded frame.
        switch (type) {
            case 0:
                if ((owner.animType & 1) != 0) {
                    // Shifting right by one halves the size and drops any remainder, so a width of
                    // 101 puts the pivot at 50.
                    owner.hostView.setPivotX(owner.hostView.getWidth() >> 1);
                    owner.hostView.setPivotY(owner.hostView.getHeight() >> 1);
                    // With bit 1 set, the animator must hold Float values named scaleX, scaleY and
                    // strokeWidth, or unboxing a missing value fails.
                    owner.hostView.setScaleX((Float) animation.getAnimatedValue("scaleX"));
                    owner.hostView.setScaleY((Float) animation.getAnimatedValue("scaleY"));
                    owner.strokeWidthBase = (Float) animation.getAnimatedValue("strokeWidth");
                }

                if ((owner.animType & 2) != 0 && owner.hostView.isEnabled()) {
                    owner.onAnimationUpdate(animation);
                }
                owner.hostView.invalidate();
                break;

            default:
                if ((owner.animType & 1) != 0) {
                    owner.hostView.setPivotX(owner.hostView.getWidth() >> 1);
                    owner.hostView.setPivotY(owner.hostView.getHeight() >> 1);
                    owner.hostView.setScaleX((Float) animation.getAnimatedValue("scaleX"));
                    owner.hostView.setScaleY((Float) animation.getAnimatedValue("scaleY"));
                    owner.strokeWidthBase = (Float) animation.getAnimatedValue("strokeWidth");
                }

                if ((owner.animType & 2) != 0 && owner.hostView.isEnabled()) {
                    owner.onAnimationUpdate(animation);
                }
                owner.hostView.invalidate();
                break;
        }
    }
}
