/*
 * On each animation frame, scales a VShadowLayout about its centre to the animator's current
 * scaleX and scaleY and redraws it. Both values of kind run the same steps.
 */
package app.ui.button;

import android.animation.ValueAnimator;

import com.torviria.widget.button.VShadowLayout;

public final class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final VShadowLayout layout;
    public final int kind;

    public ScaleUpdateListener(VShadowLayout layout , int kind) {
        this.kind = kind;
        this.layout = layout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (kind) {
            case 0 :
                int playScale = VShadowLayout.x;
                VShadowLayout gravityLayout = layout;
                // A right shift by one halves the size; for example, a width of 101 gives a pivot
                // of 50.
                gravityLayout.setPivotX(gravityLayout.getWidth() >> 1);
                gravityLayout.setPivotY(gravityLayout.getHeight() >> 1);
                // The animator must carry properties named scaleX and scaleY. Otherwise
                // getAnimatedValue returns null and unboxing it throws NullPointerException.
                gravityLayout.setScaleX((Float) valueAnimator.getAnimatedValue("scaleX"));
                gravityLayout.setScaleY((Float) valueAnimator.getAnimatedValue("scaleY"));
                gravityLayout.invalidate();
                break;
            default:
                playScale = VShadowLayout.x;
                gravityLayout = layout;
                gravityLayout.setPivotX(gravityLayout.getWidth() >> 1);
                gravityLayout.setPivotY(gravityLayout.getHeight() >> 1);
                gravityLayout.setScaleX((Float) valueAnimator.getAnimatedValue("scaleX"));
                gravityLayout.setScaleY((Float) valueAnimator.getAnimatedValue("scaleY"));
                gravityLayout.invalidate();
                break;
        }

    }
}
