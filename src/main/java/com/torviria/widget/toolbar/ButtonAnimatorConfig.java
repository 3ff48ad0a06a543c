package com.torviria.widget.toolbar;

import android.view.animation.Interpolator;

/**
 * Timing and callbacks of an edit button's image and text fades (ButtonAnimator); times in ms.
 */
public final class ButtonAnimatorConfig {
    public int alphaInDelay;
    public int alphaOutDelay;
    public int alphaInDuration;
    public int alphaOutDuration;
    public int textInDelay;
    public int textOutDelay;
    public int textInDuration;
    public int textOutDuration;
    public Interpolator alphaInInterpolator;
    public Interpolator alphaOutInterpolator;
    public Interpolator textInInterpolator;
    public Interpolator textOutInterpolator;
    public AlphaCallback alphaInCallback;
    public AlphaCallback alphaOutCallback;
    public AlphaCallback textOutCallback;
    public TextCallback textInCallback;
}
