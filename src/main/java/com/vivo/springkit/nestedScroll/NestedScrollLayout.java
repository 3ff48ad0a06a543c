/*
 * Lets the content of a LinearLayout be pulled past the ends of a scrolling child and then springs
 * it back. The displacement lives in moveDistance, and applyMove turns it into a translation of
 * every child along the orientation and reports it to the listener. Scroll that the child leaves
 * unconsumed is damped into the displacement, and handleNestedPreScroll takes back scroll toward
 * rest before the child sees it. A fling at an end, or the end of a drag begun outside the
 * children, starts SpringScroller, and computeScroll applies its positions each frame. While
 * springingBack is set, nested scroll neither adds to the displacement nor takes it back.
 */
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParentHelper;

import scroller.SpringScroller;

/**
 * A LinearLayout around a scrolling child that lets the child be pulled past its ends: scroll the
 * child cannot take moves the content (damped) and the content springs back when the gesture ends.
 * A nested listener hears every change of that displacement.
 */
public class NestedScrollLayout extends LinearLayout {
    /** Told the current displacement whenever it changes: positive when pulled down (or right). */
    public interface NestedListener {
        /**
         * scrollTop is the displacement cut to an int; target is the last view that sent a nested
         * scroll, and null until one has.
         */
        void onScroll(View target, int scrollTop);
    }

    /** Share of an overscroll that moves the content. */
    private static final float DAMPING = 0.5f;

    public final NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
    public final NestedScrollingChildHelper childHelper = new NestedScrollingChildHelper(this);
    public final SpringScroller springScroller;
    public final int[] scrollConsumed = new int[2];
    /**
     * Displacement in pixels along the orientation, 0 at rest; writing it directly skips the
     * children's translation and the listener.
     */
    public float moveDistance;
    /**
     * Set while the spring runs; computeScroll clears it once the scroller finishes.
     */
    public boolean springingBack;
    /**
     * overScrollAllowed checks the top or left switch for a negative amount and the bottom or
     * right switch for a positive one.
     */
    public boolean topOverScrollEnable = true;
    public boolean bottomOverScrollEnable = true;
    public boolean leftOverScrollEnable = true;
    public boolean rightOverScrollEnable = true;
    private boolean allowedListenOutOfChild;
    private NestedListener nestedListener;
    private View target;
    private final int touchSlop;
    /**
     * Position along the orientation at the last applied move, from which each MOVE's delta is
     * taken.
     */
    private float lastTouch;
    /**
     * Set only when a DOWN outside every child was intercepted; it routes the rest of that gesture
     * to the drag code in onTouchEvent.
     */
    private boolean dragging;

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        springScroller = new SpringScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        childHelper.setNestedScrollingEnabled(true);
    }

    /** With this set, drags that start outside the child also pull the content. */
    public void setAllowedListenOutOfChild(boolean allowed) {
        allowedListenOutOfChild = allowed;
    }

    public void setNestedListener(NestedListener listener) {
        nestedListener = listener;
    }

    private boolean vertical() {
        return getOrientation() == LinearLayout.VERTICAL;
    }

    /** Moves every child by the displacement and tells the listener. */
    private void applyMove(float distance) {
        moveDistance = distance;
        for (int i = 0; i < getChildCount(); i++) {
            if (vertical()) {
                getChildAt(i).setTranslationY(distance);
            } else {
                getChildAt(i).setTranslationX(distance);
            }
        }
        if (nestedListener != null) {
            nestedListener.onScroll(target, (int) distance);
        }
    }

    /** While displaced, scroll toward the rest position is taken here before the child sees it. */
    public void handleNestedPreScroll(int[] consumed, int dx, int dy) {
        int delta = vertical() ? dy : dx;
        if (moveDistance == 0 || delta == 0 || springingBack) {
            return;
        }
        // Positive moveDistance (pulled down) is reduced by positive delta, and the reverse.
        if ((moveDistance > 0) == (delta > 0)) {
            float take = Math.min(Math.abs(delta), Math.abs(moveDistance));
            float next = moveDistance - Math.signum(moveDistance) * take;
            // A remainder under one pixel snaps to 0 so the content comes fully to rest.
            applyMove(Math.abs(next) < 1f ? 0f : next);
            consumed[vertical() ? 1 : 0] = (int) (Math.signum(delta) * take);
        }
    }

    private boolean overScrollAllowed(int unconsumed) {
        if (vertical()) {
            return unconsumed < 0 ? topOverScrollEnable : bottomOverScrollEnable;
        }
        return unconsumed < 0 ? leftOverScrollEnable : rightOverScrollEnable;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        this.target = target;
        // Halved and negated: an unconsumed dy of -40 past the top checks the top switch and adds
        // 20, pulling the content down.
        int unconsumed = vertical() ? dyUnconsumed : dxUnconsumed;
        if (unconsumed != 0 && !springingBack && overScrollAllowed(unconsumed)) {
            applyMove(moveDistance - unconsumed * DAMPING);
        }
    }

    /** A fling that the child cannot take at its end bounces the content. */
    public void fling(float velocityX, float velocityY) {
        // Uses the last nested-scroll target; before any nested scroll it is null and the fling is
        // ignored.
        View child = target;
        float velocity = vertical() ? velocityY : velocityX;
        if (child == null || velocity == 0f) {
            return;
        }
        int direction = velocity > 0 ? 1 : -1;
        boolean canScroll = vertical() ? child.canScrollVertically(direction) : child.canScrollHorizontally(direction);
        if (!canScroll && overScrollAllowed(direction)) {
            springingBack = true;
            // The scroller gets minus 5% of the fling velocity (DAMPING times 0.1), so a velocity
            // of 2000 passes -100.
            springScroller.fling(vertical(), 0, 0, -velocity * DAMPING * 0.1f);
            // Asks for a frame so that computeScroll runs.
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        if (springingBack) {
            // Each frame the scroller's current position becomes the new displacement, and another
            // frame is requested until computeScrollOffset reports the end.
            if (springScroller.computeScrollOffset()) {
                applyMove(vertical() ? springScroller.getCurrY() : springScroller.getCurrX());
                postInvalidateOnAnimation();
            } else {
                springingBack = false;
            }
        }
    }

    private boolean outsideChild(MotionEvent ev) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            // Hit test against layout bounds, which leave out the translation that applyMove sets.
            if (ev.getX() >= c.getLeft() && ev.getX() < c.getRight() && ev.getY() >= c.getTop() && ev.getY() < c.getBottom()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a DOWN outside all children is taken; other gestures go through the normal
        // interception.
        if (allowedListenOutOfChild && ev.getActionMasked() == MotionEvent.ACTION_DOWN && outsideChild(ev)) {
            lastTouch = vertical() ? ev.getY() : ev.getX();
            dragging = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        float pos = vertical() ? ev.getY() : ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float delta = pos - lastTouch;
                // The slop applies only to the first move from rest. lastTouch moves only when a
                // move is taken, so small moves add up until they pass the slop.
                if (Math.abs(delta) >= touchSlop || moveDistance != 0) {
                    lastTouch = pos;
                    // A downward drag (delta > 0) passes -1 and so checks the top switch; a delta
                    // of 20 adds 10 to the displacement.
                    if (overScrollAllowed(-(int) Math.signum(delta))) {
                        applyMove(moveDistance + delta * DAMPING);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (moveDistance != 0) {
                    springingBack = true;
                    if (vertical()) {
                        // Hands the truncated displacement to the scroller; computeScroll then
                        // applies its positions until it stops.
                        springScroller.startScrollVertical((int) moveDistance, 0);
                    } else {
                        springScroller.startScroll((int) moveDistance, 0);
                    }
                    postInvalidateOnAnimation();
                }
                return true;
            default:
                // Other actions of an intercepted drag are swallowed.
                return true;
        }
    }
}
