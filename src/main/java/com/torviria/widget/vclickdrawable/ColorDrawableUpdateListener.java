/*
 * Copies each animated color frame into the click drawable's mColorDrawale and re-applies it as
 * the highlight drawable.
 */
package com.torviria.widget.vclickdrawable;

import android.animation.ValueAnimator;

public final class ColorDrawableUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ClickSelectorDrawable drawable;
    public final int mode;

    public ColorDrawableUpdateListener(ClickSelectorDrawable clickDrawable, int mode) {
        this.mode = mode;
        this.drawable = clickDrawable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Both branches do the same work. The animator must produce Integer values and
        // mColorDrawale must be non-null, because neither is checked here.
        switch (mode) {
            case 0:
                this.drawable.mColorDrawale.setColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
                this.drawable.setHighlightDrawable(this.drawable.mColorDrawale);
                return;
            default:
                this.drawable.mColorDrawale.setColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
                this.drawable.setHighlightDrawable(this.drawable.mColorDrawale);
                return;
        }
    }
}
