/*
 * Resets the click drawable's highlight when a color animation stops. The ColorDrawable in
 * mColorDrawale is set to color 0, which is fully transparent, and handed back through
 * setHighlightDrawable.
 */
package com.torviria.widget.vclickdrawable;

import android.animation.Animator;

public final class ColorDrawableAnimatorListener implements Animator.AnimatorListener {
    public final ClickSelectorDrawable drawable;
    /**
     * Selects the end-of-animation behaviour; only 0 is treated differently.
     */
    public final int mode;

    public ColorDrawableAnimatorListener(ClickSelectorDrawable clickDrawable, int mode) {
        this.mode = mode;
        this.drawable = clickDrawable;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Mode 0 keeps the last animated color when the animation ends; any other mode clears it.
        switch (mode) {
            case 0:
                return;
            default:
                if (this.drawable.mColorDrawale != null) {
                    this.drawable.mColorDrawale.setColor(0);
                    this.drawable.setHighlightDrawable(this.drawable.mColorDrawale);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Cancelling clears the color in every mode. The null check skips the reset when no color
        // drawable exists.
        switch (mode) {
            case 0:
                if (this.drawable.mColorDrawale != null) {
                    this.drawable.mColorDrawale.setColor(0);
                    this.drawable.setHighlightDrawable(this.drawable.mColorDrawale);
                    return;
                }
                return;
            default:
                if (this.drawable.mColorDrawale != null) {
                    this.drawable.mColorDrawale.setColor(0);
                    this.drawable.setHighlightDrawable(this.drawable.mColorDrawale);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}
