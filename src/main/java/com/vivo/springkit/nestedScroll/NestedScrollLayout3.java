/*
 * Acts as a nested-scrolling parent that lets its content be displaced and then springs it back,
 * using NestedScrollLayout's state and helpers. Untyped callbacks forward to the typed ones with
 * type 0, the touch type. Pre-scrolls of any type go to handleNestedPreScroll, but onNestedScroll
 * reaches the base class only for touch. When a nested scroll stops with moveDistance not zero,
 * springScroller starts along the layout's orientation. Pre-flings are swallowed while the content
 * is displaced or springing back.
 */
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;

import logging.Logger;

/**
 * Spring out of bounds nested scroller.
 */
public class NestedScrollLayout3 extends NestedScrollLayout implements NestedScrollingParent2, NestedScrollingParent3 {
    public NestedScrollLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollLayout3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void onNestedScrollAccepted(View child, View target, int axes) {
        // Type 0 is ViewCompat.TYPE_TOUCH, so callers of the untyped callbacks are treated as
        // touch scrolls.
        onNestedScrollAccepted(child, target, axes, 0);
    }

    @Override
    public final void onStopNestedScroll(View target) {
        onStopNestedScroll(target, 0);
    }

    @Override
    public final void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, 0);
    }

    @Override
    public final void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        handleNestedPreScroll(consumed, dx, dy);
    }

    @Override
    public final boolean onStartNestedScroll(View child, View target, int axes) {
        return onStartNestedScroll(child, target, axes, 0);
    }

    @Override
    public final void onNestedScrollAccepted(View child, View target, int axes, int type) {
        // The base class's three-argument handler runs first. parentHelper then records the axes
        // under this type, and getNestedScrollAxes reports them.
        super.onNestedScrollAccepted(child, target, axes);
        Logger.log("NestedScrollLayout", "onNestedScrollAccepted");
        parentHelper.onNestedScrollAccepted(child, target, axes, type);
    }

    @Override
    public final void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // The type is not checked, so pre-scrolls driven by a child's fling are handled the same
        // way as touch ones, unlike onNestedScroll.
        handleNestedPreScroll(consumed, dx, dy);
    }

    @Override
    public final void onStopNestedScroll(View target, int type) {
        Logger.log("NestedScrollLayout", "onStopNestedScroll, mMoveDistance = " + moveDistance);
        NestedScrollingParentHelper iNestedScrollHelper = parentHelper;
        // Type 1 clears the non-touch axes and any other type the touch axes. getNestedScrollAxes ORs both, so an
        // axis stays reported until every type that set it has stopped.
        iNestedScrollHelper.onStopNestedScroll(target, type);
        // Stops of every type reach this check, including the non-touch stop after a child's
        // fling. The cast truncates toward zero, so a moveDistance of 12.7 starts the spring from
        // 12 and one of 0.4 starts it from 0. While springingBack is set, onNestedPreFling
        // consumes flings.
        if (moveDistance != 0) {
            springingBack = true;
            if (getOrientation() == LinearLayout.VERTICAL) {
                springScroller.startScrollVertical((int) moveDistance, 0);
            } else {
                springScroller.startScroll((int) moveDistance, 0);
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    public final void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        // only touch scrolls (type 0) are passed on
        if (type == 0) {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
    }

    @Override
    public final void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // The 7-argument form gets the type this received, so only touch scrolls reach
        // super.onNestedScroll.
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, scrollConsumed);
    }

    /**
     * The type is ignored; only the axis that matches getOrientation counts. A vertical layout
     * accepts SCROLL_AXIS_VERTICAL | SCROLL_AXIS_HORIZONTAL and refuses SCROLL_AXIS_HORIZONTAL
     * alone.
     */
    @Override
    public final boolean onStartNestedScroll(View child, View target, int axes, int type) {
        Logger.log("NestedScrollLayout", "onStartNestedScroll2");
        if (getOrientation() == LinearLayout.VERTICAL) {
            return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
        } else {
            return (axes & View.SCROLL_AXIS_HORIZONTAL) != 0;
        }
    }

    @Override
    public int getNestedScrollAxes() {
        NestedScrollingParentHelper iNestedScrollHelper = this.parentHelper;
        return iNestedScrollHelper.getNestedScrollAxes();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * No fling starts here; childHelper.dispatchNestedFling handles it, and its result is
     * returned.
     */
    @Override
    public final boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public final boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        Logger.log("NestedScrollLayout", "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY + ", moveDistance = "
                + moveDistance);
        if (moveDistance != 0 || springingBack) {
            return true;
        }
        // Negative velocity is checked against the top or left flag, and positive velocity against
        // the bottom or right flag. A disabled edge returns false, so the child alone flings and
        // fling is not called.
        if (getOrientation() == LinearLayout.VERTICAL) {
            if (!topOverScrollEnable && velocityY < 0.0f) {
                return false;
            }
            if (!bottomOverScrollEnable && velocityY > 0.0f) {
                return false;
            }
        } else {
            if (!leftOverScrollEnable && velocityX < 0.0f) {
                // 当前View不可左滚，且速度小于0，则本次Fling交给ChildView
                return false;
            }
            if (!rightOverScrollEnable && velocityX > 0.0f) {
                // 当前View不可右滚，且速度大于0，则本次Fling交给ChildView
                return false;
            }
        }
        // Zero velocity passes every check above and reaches here. The layout starts its own
        // fling, yet returning false still lets the child fling too.
        fling(velocityX, velocityY);
        return false;
    }
}
