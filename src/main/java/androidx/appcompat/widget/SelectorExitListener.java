package androidx.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.torviria.widget.vclickdrawable.ExitingSelector;

/**
 * Animator listeners merged by the obfuscator and switched on kind. Kind 2: the fade-out of a
 * click overlay (an ExitingSelector); when it ends the overlay is finished and its drawable redraws
 * without it.
 */
public final class SelectorExitListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object owner;

    public SelectorExitListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ExitingSelector selector = (ExitingSelector) owner;
        selector.finished = true;
        selector.drawable.invalidateSelf(false);
    }
}
