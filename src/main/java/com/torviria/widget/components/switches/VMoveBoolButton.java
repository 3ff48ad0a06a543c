package com.torviria.widget.components.switches;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Switch;

import com.torviria.core.utils.VPixelUtils;

import switches.BbkCheckedListener;

/**
 * A two-state switch: a rounded track with a round thumb that slides to the right when on. A tap
 * toggles it (animated) and tells the checked-change listener, after the slide (callback type 0)
 * or at once (type 1).
 */
public class VMoveBoolButton extends View {
    private static final int TRACK_ON = 0xFF579CF8;
    private static final int TRACK_OFF = 0xFFE0E0E0;
    private static final int TRACK_OFF_NIGHT = 0xFF4D4D4D;
    private static final int THUMB = Color.WHITE;

    /** Checked. */
    public boolean j;
    /** Extra thumb radius in px while on and w is set; 0 keeps the thumb size. */
    public int t1;
    /** Whether the on-state thumb grows by t1. */
    public boolean w;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int trackWidth = VPixelUtils.dp2Px(44);
    private final int trackHeight = VPixelUtils.dp2Px(24);
    private float position;
    private ValueAnimator animator;
    private ColorStateList[] switchColors;
    private BbkCheckedListener listener;
    private boolean touchIntercept = true;
    private boolean notWait;
    private boolean checkedCallBack;
    private boolean announceStatus;
    private boolean adaptNightMode = true;
    private int callbackType;

    public VMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(trackWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(trackHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private int color(int index, int fallback) {
        ColorStateList list = switchColors != null && index < switchColors.length ? switchColors[index] : null;
        return list == null ? fallback : list.getColorForState(getDrawableState(), list.getDefaultColor());
    }

    private boolean night() {
        return adaptNightMode && (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = (getWidth() - trackWidth) / 2f;
        float top = (getHeight() - trackHeight) / 2f;
        rect.set(left, top, left + trackWidth, top + trackHeight);
        int off = color(1, night() ? TRACK_OFF_NIGHT : TRACK_OFF);
        int on = color(0, TRACK_ON);
        paint.setColor(blend(off, on, position));
        paint.setAlpha(isEnabled() ? paint.getAlpha() : paint.getAlpha() * 3 / 10);
        canvas.drawRoundRect(rect, trackHeight / 2f, trackHeight / 2f, paint);
        float radius = trackHeight / 2f - VPixelUtils.dp2Px(2) + (j && w ? t1 : 0);
        float cx = left + trackHeight / 2f + (trackWidth - trackHeight) * position;
        paint.setColor(color(2, THUMB));
        canvas.drawCircle(cx, top + trackHeight / 2f, radius, paint);
    }

    private static int blend(int from, int to, float f) {
        return Color.argb(
                Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f),
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchIntercept && super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (animator != null && animator.isRunning() && !notWait) {
            return true;
        }
        toggle(true);
        return true;
    }

    private void toggle(boolean fromUser) {
        j = !j;
        animateTo(j ? 1f : 0f, fromUser || checkedCallBack);
        if (announceStatus) {
            // TalkBack reads the new state from the node info.
            sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        }
    }

    private void animateTo(float target, boolean notify) {
        if (animator != null) {
            animator.cancel();
        }
        final boolean checked = j;
        if (notify && callbackType == 1 && listener != null) {
            listener.onCheckedChanged(this, checked);
        }
        animator = ValueAnimator.ofFloat(position, target);
        animator.setDuration(250);
        animator.addUpdateListener(a -> {
            position = (Float) a.getAnimatedValue();
            invalidate();
            if (a.getAnimatedFraction() >= 1f && notify && callbackType != 1 && listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        });
        animator.start();
    }

    /** Animates to the state; the listener hears it only with setCheckedCallBack(true). */
    public void setChecked(boolean checked) {
        if (j != checked) {
            toggle(false);
        }
    }

    /** Jumps to the state without animation or callback. */
    public void setCheckedDirectly(boolean checked) {
        if (animator != null) {
            animator.cancel();
        }
        j = checked;
        position = checked ? 1f : 0f;
        invalidate();
    }

    /** false lets touches go to the parent (the row toggles the switch). */
    public void setTouchIntercept(boolean intercept) {
        touchIntercept = intercept;
    }

    /** true lets a tap toggle again while the previous slide still runs. */
    public void setNotWait(boolean notWait) {
        this.notWait = notWait;
    }

    /** Whether setChecked also tells the listener. */
    public void setCheckedCallBack(boolean callBack) {
        checkedCallBack = callBack;
    }

    /** Colours: 0 track on, 1 track off, 2 thumb. */
    public void setSwitchColors(ColorStateList... colors) {
        switchColors = colors;
        invalidate();
    }

    public void setOnBBKCheckedChangeListener(BbkCheckedListener listener) {
        this.listener = listener;
    }

    public void setAnnounceStatusForAccessibility(boolean announce) {
        announceStatus = announce;
    }

    /** 0 tells the listener after the slide, 1 at once. */
    public void setCallbackType(int type) {
        callbackType = type;
    }

    /** Whether the off track turns dark at night. */
    public void setAdaptNightMode(boolean adapt) {
        adaptNightMode = adapt;
        invalidate();
    }

    /** Redraws with the current state and sizes. */
    public void h() {
        position = (animator != null && animator.isRunning()) ? position : (j ? 1f : 0f);
        invalidate();
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(Switch.class.getName());
        info.setCheckable(true);
        info.setChecked(j);
    }
}
