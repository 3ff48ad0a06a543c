/*
 * Recolors one text range on each animation frame. The animator's "alpha" value scales spanColor's
 * alpha, and a new ForegroundColorSpan covering start to end is set on the Spannable.
 */
package com.torviria.widget.vclickdrawable;

import android.animation.ValueAnimator;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

public final class SpanColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int end;
    public final Spannable text;
    public final ClickableSpanTextView textView;
    public final int mode;
    public final int start;

    public SpanColorUpdateListener(ClickableSpanTextView clickableSpanTextView, Spannable spannable, int start, int end, int mode) {
        this.mode = mode;
        this.textView = clickableSpanTextView;
        this.text = spannable;
        this.start = start;
        this.end = end;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Every mode runs the same update. spanColor is read on each frame, so a color change
        // during a fade shows at once; for example, an opaque spanColor at alpha 0.3 gets alpha 76
        // out of 255. Flag 18 (SPAN_INCLUSIVE_INCLUSIVE) makes the span grow with text inserted at
        // either edge.
        switch (mode) {
            case 0:
                text.setSpan(new ForegroundColorSpan(ClickableSpanTextView.withAlpha(this.textView.spanColor, ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue())), start, end, 18);
                return;
            case 1:
                text.setSpan(new ForegroundColorSpan(ClickableSpanTextView.withAlpha(this.textView.spanColor, ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue())), start, end, 18);
                return;
            case 2:
                text.setSpan(new ForegroundColorSpan(ClickableSpanTextView.withAlpha(this.textView.spanColor, ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue())), start, end, 18);
                return;
            default:
                text.setSpan(new ForegroundColorSpan(ClickableSpanTextView.withAlpha(this.textView.spanColor, ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue())), start, end, 18);
                return;
        }
    }
}
