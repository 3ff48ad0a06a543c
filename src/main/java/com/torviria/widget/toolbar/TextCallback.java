package com.torviria.widget.toolbar;

import android.widget.TextView;

/**
 * Fades an edit button's new text in: the text is set as the fade starts, then text and
 * background follow the fade value.
 */
public final class TextCallback implements ButtonAnimator.Callback {
    public final VEditLayoutButton button;
    public final CharSequence text;
    private boolean textSet;

    public TextCallback(VEditLayoutButton button, CharSequence text) {
        this.button = button;
        this.text = text;
    }

    @Override
    public void onFade(float value) {
        if (!textSet) {
            textSet = true;
            VEditLayoutButton.setTextSuper(button, text, TextView.BufferType.NORMAL);
        }
        VEditLayoutButton.applyButtonAlpha(button, value);
    }
}
