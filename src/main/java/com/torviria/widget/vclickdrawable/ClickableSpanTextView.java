/*
 * Shows text whose ClickableSpan ranges fade when touched: a press animates the span's foreground
 * alpha from full down to 0.3, and a release or cancel animates it back to full. onTouchEvent
 * finds the span under ACTION_DOWN and keeps it in clickableSpans. Both ValueAnimators drive
 * SpanColorUpdateListener, which rewrites a ForegroundColorSpan on each frame from spanColor.
 * dispatchTouchEvent turns a finger leaving the view into a single ACTION_CANCEL so the release
 * fade still runs. spanColor is refreshed on each visibility change through getSystemColor and
 * SystemColorCallback, and setSpanColor paints every ClickableSpan with it.
 */
package com.torviria.widget.vclickdrawable;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VThemeIconUtils;

public class ClickableSpanTextView extends TextView {
    public final PathInterpolator pressInterpolator;
    public final PathInterpolator releaseInterpolator;
    /**
     * Spans found at the last ACTION_DOWN; later UP or CANCEL events reuse them. Null or empty
     * means that press hit no span.
     */
    public ClickableSpan[] clickableSpans;
    /**
     * True once a synthetic cancel has been sent for the current trip outside the bounds, so only
     * one is sent until the touch comes back in.
     */
    public boolean cancelSent;
    public ValueAnimator pressAnimator;
    public ValueAnimator releaseAnimator;
    /**
     * Color that SystemColorCallback restores when no system color applies; it starts as the theme
     * main color.
     */
    public int defaultColor;
    public int spanColor;
    /**
     * ANDed with VThemeIconUtils.getFollowSystemColor() in getSystemColor; both must be true for
     * system colors to be followed.
     */
    public boolean followSystemColor = true;

    public ClickableSpanTextView(Context context) {
        this(context, null);
    }

    public ClickableSpanTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ClickableSpanTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.pressInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
        this.releaseInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
        // LinkMovementMethod delivers the ClickableSpan clicks, and the transparent highlight
        // keeps the selection tint from covering the fade.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        int themeMainColor = VThemeIconUtils.getThemeMainColor(getContext());
        defaultColor = themeMainColor;
        spanColor = themeMainColor;
        setSpanColor(themeMainColor);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        int width = getWidth();
        int height = getHeight();
        // Edges count as outside: an x of 0 or width, or a y of 0 or height, is handled like a
        // touch that has left the view.
        if (motionEvent.getX() <= 0.0f || motionEvent.getX() >= width || motionEvent.getY() <= 0.0f || motionEvent.getY() >= height) {
            if (!cancelSent) {
                // A copy with action 3 (ACTION_CANCEL) makes onTouchEvent run the release fade.
                // Outside events after that return false without reaching the TextView.
                MotionEvent obtain = MotionEvent.obtain(motionEvent);
                obtain.setAction(3);
                super.dispatchTouchEvent(obtain);
                cancelSent = true;
            }
            return false;
        }
        // Coming back inside the bounds re-arms the cancel for the next exit.
        cancelSent = false;
        return super.dispatchTouchEvent(motionEvent);
    }

    public int getSystemColor() {
        // Passes a callback that writes spanColor. The value returned is whatever spanColor holds
        // once setSystemColorOS4 returns.
        VThemeIconUtils.setSystemColorOS4(getContext(), VThemeIconUtils.getFollowSystemColor() && followSystemColor, new SystemColorCallback(this));
        return spanColor;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // super runs first so LinkMovementMethod still handles the click. Its result is returned
        // unchanged for non-Spannable text and for actions that do not drive the fade.
        boolean onTouchEvent = super.onTouchEvent(motionEvent);
        if (!(getText() instanceof Spannable)) {
            return onTouchEvent;
        }
        Spannable spannable = (Spannable) getText();
        if (action == 0) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            // Converts view coordinates into layout coordinates by removing padding and adding
            // scroll. For example, x 120 with left padding 20 and scrollX 0 gives 100.
            int totalPaddingLeft = x - getTotalPaddingLeft();
            int totalPaddingTop = y - getTotalPaddingTop();
            int scrollX = totalPaddingLeft + getScrollX();
            int scrollY = totalPaddingTop + getScrollY();
            Layout layout = getLayout();
            int lineForVertical = layout.getLineForVertical(scrollY);
            int offsetForHorizontal = layout.getOffsetForHorizontal(lineForVertical, scrollX);
            // A touch right of the last character maps to the text length. If stepping back by one
            // text size gives the same offset, the touch is past the end of the text, so no span
            // is picked.
            if (offsetForHorizontal >= getText().length() && offsetForHorizontal == layout.getOffsetForHorizontal(lineForVertical, scrollX - getTextSize())) {
                this.clickableSpans = null;
                return onTouchEvent;
            }
            this.clickableSpans = spannable.getSpans(offsetForHorizontal, offsetForHorizontal, ClickableSpan.class);
            VLogUtils.d("vclickdrawable_5.0.1.3", "OffsetForHorizontal off=" + offsetForHorizontal);
        }
        // Only DOWN (0), UP (1) and CANCEL (3) drive the fade; MOVE and other actions return the
        // super result.
        if (action != 1 && action != 0 && action != 3) {
            return onTouchEvent;
        }
        ClickableSpan[] spans = this.clickableSpans;
        if (spans != null && spans.length > 0) {
            // Only the first span at the touched offset is faded, across its start-to-end range.
            ClickableSpan clickableSpan = spans[0];
            int spanStart = spannable.getSpanStart(clickableSpan);
            int spanEnd = spannable.getSpanEnd(clickableSpan);
            // A span no longer attached to the text reports -1 bounds, so the method returns
            // before animating a bad range.
            if (spanStart < 0 || spanEnd < 0 || spanEnd < spanStart) {
                return onTouchEvent;
            }
            if (action == 0) {
                new ForegroundColorSpan(withAlpha(spanColor, 0.3f));
                // The animator is created on the first press. Later presses swap in a fresh
                // listener so it recolors the newly touched span's range.
                ValueAnimator animator = this.pressAnimator;
                if (animator == null) {
                    ValueAnimator newAnimator = new ValueAnimator();
                    this.pressAnimator = newAnimator;
                    newAnimator.setDuration(200L);
                    this.pressAnimator.setInterpolator(this.pressInterpolator);
                    this.pressAnimator.removeAllUpdateListeners();
                    this.pressAnimator.addUpdateListener(new SpanColorUpdateListener(this, spannable, spanStart, spanEnd, 0));
                } else {
                    animator.removeAllUpdateListeners();
                    this.pressAnimator.addUpdateListener(new SpanColorUpdateListener(this, spannable, spanStart, spanEnd, 1));
                }
                ValueAnimator otherAnimator = this.releaseAnimator;
                float startAlpha = 1.0f;
                // If the release fade is part-way, the press starts from its current alpha instead
                // of jumping to 1.0. For example, a release stopped at 0.6 makes the press run
                // from 0.6 to 0.3.
                if (otherAnimator != null && otherAnimator.isRunning()) {
                    startAlpha = ((Float) this.releaseAnimator.getAnimatedValue("alpha")).floatValue();
                    this.releaseAnimator.cancel();
                }
                this.pressAnimator.setValues(PropertyValuesHolder.ofFloat("alpha", startAlpha, 0.3f));
                this.pressAnimator.start();
            } else if (action == 1 || action == 3) {
                new ForegroundColorSpan(spanColor);
                ValueAnimator animator = this.releaseAnimator;
                if (animator == null) {
                    ValueAnimator newAnimator = new ValueAnimator();
                    this.releaseAnimator = newAnimator;
                    newAnimator.setDuration(250L);
                    this.releaseAnimator.setInterpolator(this.releaseInterpolator);
                    this.releaseAnimator.removeAllUpdateListeners();
                    this.releaseAnimator.addUpdateListener(new SpanColorUpdateListener(this, spannable, spanStart, spanEnd, 2));
                } else {
                    animator.removeAllUpdateListeners();
                    this.releaseAnimator.addUpdateListener(new SpanColorUpdateListener(this, spannable, spanStart, spanEnd, 3));
                }
                ValueAnimator otherAnimator = this.pressAnimator;
                // Mirrors the press: an unfinished press fade hands its current alpha to the
                // release, which then runs up to 1.0.
                float startAlpha = 0.3f;
                if (otherAnimator != null && otherAnimator.isRunning()) {
                    startAlpha = ((Float) this.pressAnimator.getAnimatedValue("alpha")).floatValue();
                    this.pressAnimator.cancel();
                }
                this.releaseAnimator.setValues(PropertyValuesHolder.ofFloat("alpha", startAlpha, 1.0f));
                this.releaseAnimator.start();
            }
        }
        ClickableSpan[] currentSpans = this.clickableSpans;
        // Returns true exactly when the last DOWN found a span, so the view consumes the rest of
        // that gesture.
        return currentSpans != null && currentSpans.length != 0;
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Re-reads the system color and repaints every ClickableSpan on each visibility change.
        setSpanColor(getSystemColor());
    }

    public void setDefaultColor(int color) {
        defaultColor = color;
    }

    public void setFollowSystemColor(boolean follow) {
        followSystemColor = follow;
    }

    public void setSpanColor(int color) {
        spanColor = color;
        new ForegroundColorSpan(spanColor);
        SpannableString spannableString = (SpannableString) getText();
        int length = spannableString.length();
        // Each ClickableSpan range gets a ForegroundColorSpan in the new color, set with flag 18
        // (SPAN_INCLUSIVE_INCLUSIVE).
        for (ClickableSpan clickableSpan : spannableString.getSpans(0, length, ClickableSpan.class)) {
            spannableString.setSpan(new ForegroundColorSpan(spanColor), spannableString.getSpanStart(clickableSpan), spannableString.getSpanEnd(clickableSpan), 18);
        }
    }

    // Scales the color's alpha channel by the given factor.
    public static int withAlpha(int color, float factor) {
        // Keeps the RGB bits and replaces alpha with alpha times factor, truncated. For example,
        // 0xFF3366FF with 0.3 gives 255 * 0.3 = 76.5, truncated to 76 (0x4C), so the result is
        // 0x4C3366FF.
        return (color & 0xffffff) | (((int) (Color.alpha(color) * factor)) << 24);
    }
}
