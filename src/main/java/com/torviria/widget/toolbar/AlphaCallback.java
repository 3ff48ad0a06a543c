package com.torviria.widget.toolbar;

/**
 * Fade callbacks of an edit button, by kind: 0 and 1 fade its image in and out (-1 removes the
 * image), 2 fades its text and background out (-1 clears the text).
 */
public final class AlphaCallback implements ButtonAnimator.Callback {
    public final VEditLayoutButton button;
    public final int kind;

    public AlphaCallback(VEditLayoutButton button, int kind) {
        this.button = button;
        this.kind = kind;
    }

    @Override
    public void onFade(float value) {
        if (kind == 2) {
            VEditLayoutButton.applyButtonAlpha(button, value);
        } else {
            VEditLayoutButton.applyDrawableAlpha(button, value);
        }
    }
}
