package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/**
 * Runs an edit button's fades as its config says: each frame hands the callback a value from 0 to
 * 1 (fading in) or 1 to 0 (fading out), and a fade-out ends with -1.
 */
public final class ButtonAnimator {
    /** Receives the fade value of each frame. */
    public interface Callback {
        void onFade(float value);
    }

    public final ButtonAnimatorConfig config;
    private ValueAnimator alphaAnimator;
    private ValueAnimator textAnimator;

    public ButtonAnimator(ButtonAnimatorConfig config) {
        this.config = config;
    }

    /** Fades the image in (true) or out (false). */
    public void playAlpha(boolean in) {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        alphaAnimator = in
                ? fade(0f, 1f, config.alphaInDelay, config.alphaInDuration, config.alphaInInterpolator, config.alphaInCallback, null)
                : fade(1f, 0f, config.alphaOutDelay, config.alphaOutDuration, config.alphaOutInterpolator, config.alphaOutCallback, null);
    }

    /** Fades the current text out, then the new text (textInCallback's) in. */
    public void playText() {
        if (textAnimator != null) {
            textAnimator.cancel();
        }
        textAnimator = fade(1f, 0f, config.textOutDelay, config.textOutDuration, config.textOutInterpolator,
                config.textOutCallback, () -> textAnimator = fade(0f, 1f, config.textInDelay,
                        config.textInDuration, config.textInInterpolator, config.textInCallback, null));
    }

    private static ValueAnimator fade(float from, float to, int delay, int duration, Interpolator interpolator,
                                      Callback callback, Runnable then) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(a -> {
            if (callback != null) {
                callback.onFade((Float) a.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                if (to == 0f && callback != null) {
                    callback.onFade(-1f);
                }
                if (then != null) {
                    then.run();
                }
            }
        });
        animator.start();
        return animator;
    }
}
