/*
 * Animatable2 callback whose end and start handling is picked by the type code fixed at
 * construction. Type 0 expects target to be a ToggleAnimationHolder wrapping a VMoveBoolButton,
 * and type 1 loops the finished drawable. Any other type passes work to a VProgressBar target. The
 * casts and getClass calls throw at once if target, or its view, has the wrong type or is null.
 */
package animation3;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;

import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.components.switches.VMoveBoolButton;

import toggle.ToggleAnimationHolder;

public final class AnimationListener extends Animatable2.AnimationCallback {
    public final Object target;
    public final int type;

    public AnimationListener(int caseId, Object target) {
        this.type = caseId; this.target = target;
    }

    @Override
    public void onAnimationEnd(Drawable drawable) {
        switch (type) {
            case 0: {
                AnimationHolder animationHolder = (AnimationHolder) target;
                ((VMoveBoolButton) ((ToggleAnimationHolder) animationHolder).view).getClass();
            } break;
            case 1: {
                // Restarting the drawable here makes the animation loop; the drawable must be an
                // AnimatedVectorDrawable or the cast throws.
                super.onAnimationEnd(drawable);
                ((AnimatedVectorDrawable) drawable).start();
            } break;
            // Posts a runnable, built from code 21 and this listener, to run on the progress bar's
            // next animation frame.
            default: {super.onAnimationEnd(drawable);
                ((VProgressBar) target).postOnAnimation(new androidx.activity.AppRunnable(21, this));
            }
        }
    }

    @Override
    public void onAnimationStart(Drawable drawable) {
        switch (type) {
            case 0: {
                AnimationHolder animationHolder = (AnimationHolder) target;
                // Type 0 only checks that target is a non-null AnimationHolder, and the superclass
                // method is not called.
                animationHolder.getClass();
            } break;
            default: {
                super.onAnimationStart(drawable);
            }
        }
    }
}
