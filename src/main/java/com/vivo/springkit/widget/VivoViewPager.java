/*
 * Makes a ViewPager follow a drag past its first or last page by moving the whole view a damped
 * distance, then springs it back on release. onInterceptTouchEvent sets isDragging on each down,
 * so the pager claims the gesture. onTouchEvent follows one active pointer through activePointerId
 * and lastMotionX. The first move past an edge saves the rest bounds in springBackRect, and later
 * moves relayout the view. Up or cancel snaps the view to those bounds and starts a 1500 ms
 * ValueAnimator with springUpdateListener and a new SpringScroller.
 */
package com.vivo.springkit.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import animation.SpringUpdateListener;

import app.compat.CompatUtils;

import listener.ViewPagerListener;

import logging.Logger;

import scroller.SpringScroller;

@Deprecated
public class VivoViewPager extends ViewPager {
    public static final int DEFAULT_FLAG = 0;
    public final float SPRING_BASE_SCALE = 1.0f;
    public final float SPRING_EXPONENT_LINEAR = 1.0f;
    public final float SPRING_EXPONENT_POW = 1.2f;
    public final float SPRING_STIFFNESS = 2.5f;
    private static final String TAG = "VivoViewPager";
    public final ValueAnimator springAnimator;
    /**
     * Empty when the view is not pulled. Otherwise it holds the bounds the view had before the
     * pull, which are restored on release or when the drag crosses back.
     */
    public final Rect springBackRect;
    public final SpringUpdateListener springUpdateListener;
    public int activePointerId;
    public boolean isDragging;
    public boolean isSpringBackRunning;
    /**
     * Both edge sizes are the screen width, read once in the constructor, and they scale the pull
     * ratio.
     */
    public final int leftEdgeSize;
    /**
     * The edge test in onTouchEvent lets a pull start only while this is 0 or less; it starts at
     * -1.
     */
    public float lastFlingOffset;
    public int lastMotionX;
    public final int rightEdgeSize;
    public SpringScroller springScroller;

    public VivoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.springBackRect = new Rect();
        this.isSpringBackRunning = false;
        this.lastFlingOffset = -1.0f;
        this.springAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        ViewPagerListener listener = new ViewPagerListener(this);
        this.springUpdateListener = new SpringUpdateListener(this, 1);
        float density = Resources.getSystem().getDisplayMetrics().density;
        CompatUtils.getScreenHeight(getContext());
        this.rightEdgeSize = CompatUtils.getScreenWidth(getContext());
        this.leftEdgeSize = this.rightEdgeSize;
        // The internal ViewPagerListener is always registered.
        addOnPageChangeListener(listener);
    }

    /**
     * Damps a per-move delta more as the view moves away from left 0. The ratio is |getLeft()|
     * over the edge size, and the divisor is (1 + ratio)^1.2 + 2.5 × ratio. At left 0 the divisor
     * is 1, so 30 stays 30. At left 540 with a 1080 edge the divisor is about 1.627 + 1.25 =
     * 2.877, and 30 becomes 10 after the int cast. A zero edge size gives 0.
     */
    public final float computeSpringDistance(float distance) {
        float edgeSize = distance > 0.0f ? this.rightEdgeSize : this.leftEdgeSize;
        if (edgeSize == 0.0f) {
            return 0.0f;
        }
        float ratio = Math.abs(getLeft()) / edgeSize;
        return (int) (distance / ((SPRING_BASE_SCALE * ((float) Math.pow(1.0f + ratio, SPRING_EXPONENT_POW))) + (SPRING_STIFFNESS * ((float) Math.pow(ratio, SPRING_EXPONENT_LINEAR)))));
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        Logger.log(TAG, "onInterceptTouchEvent action=" + action);
        switch (action) {
            case DEFAULT_FLAG /*0*/:
                Logger.log(TAG, "onInterceptTouchEvent ACTION_DOWN");
                this.activePointerId = ev.getPointerId(DEFAULT_FLAG);
                this.lastMotionX = (int) ev.getX();
                float offsetY = ev.getY();
                int currentItem = getCurrentItem();
                this.isDragging = true;
                break;
        }
        // super is evaluated first, so ViewPager sees every event even when isDragging decides the
        // result.
        if (super.onInterceptTouchEvent(ev) || this.isDragging) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int activePointerIndex = event.findPointerIndex(this.activePointerId);
                if (activePointerIndex == -1) {
                    this.activePointerId = event.getPointerId(DEFAULT_FLAG);
                    activePointerIndex = 0;
                }
                int x = (int) event.getX(activePointerIndex);
                // Delta from the previous event, positive when moving right; lastMotionX advances
                // on each move.
                float distance = (float) (x - this.lastMotionX);
                this.lastMotionX = x;
                float springDistance = computeSpringDistance(distance);
                PagerAdapter adapter = getAdapter();
                int lastItem = adapter == null ? 0 : adapter.getCount() - 1;
                // Past the first or last page, with no page scroll under way, the view follows the
                // drag damped; springBackRect keeps the bounds it springs back to.
                boolean pulled = !this.springBackRect.isEmpty();
                boolean pastEdge = (getCurrentItem() == 0 && distance > 0.0f)
                        || (getCurrentItem() == lastItem && distance < 0.0f);
                // Entered when the view is already pulled, or when it is on the first page moving
                // right or the last page moving left. The first such move saves the current bounds
                // as the rest position.
                if (pulled || (pastEdge && this.lastFlingOffset <= 0.0f)) {
                    if (!pulled) {
                        this.springBackRect.set(getLeft(), getTop(), getRight(), getBottom());
                    }
                    int left = getLeft() + (int) springDistance;
                    int rest = this.springBackRect.left;
                    // Dragged back over the rest position: the pager takes the drag again.
                    if (!pulled || (left - rest) * (getLeft() - rest) > 0) {
                        layout(left, getTop(), left + getWidth(), getBottom());
                        return true;
                    }
                    layout(this.springBackRect.left, this.springBackRect.top, this.springBackRect.right, this.springBackRect.bottom);
                    this.springBackRect.setEmpty();
                }
                return super.onTouchEvent(event);
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                Logger.log(TAG, "onInterceptTouchEvent ACTION_POINTER_DOWN");
                int index = event.getActionIndex();
                int pointerId = event.getPointerId(index);
                int x = (int) event.getX(index);
                float offsetY = event.getY(index);
                // Restarting lastMotionX from the new pointer keeps the next delta from jumping by
                // the gap between fingers.
                this.lastMotionX = x;
                this.activePointerId = pointerId;
                super.onTouchEvent(event);
                return false;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // The 0xff00 mask and the shift read the pointer index, as getActionIndex does. If
                // the active pointer lifts, the other of the first two pointers takes over.
                int pointerIndex = (event.getAction() & 65280) >> 8;
                if (event.getPointerId(pointerIndex) == this.activePointerId) {
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    this.lastMotionX = (int) event.getX(newPointerIndex);
                    float offsetY2 = event.getY(newPointerIndex);
                    this.activePointerId = event.getPointerId(newPointerIndex);
                }
                super.onTouchEvent(event);
                return false;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                return super.onTouchEvent(event);
        }
        this.activePointerId = -1;
        this.isDragging = false;
        if (!this.springBackRect.isEmpty()) {
            Logger.log(TAG, "doSpringBack");
            // A spring-back that is still running is ended first. Removing the listener before
            // end() keeps it from seeing the jump to the final value.
            if (this.isSpringBackRunning) {
                Logger.log(TAG, "endAnimator");
                this.isSpringBackRunning = false;
                this.springAnimator.removeUpdateListener(this.springUpdateListener);
                this.springAnimator.end();
            }
            this.isSpringBackRunning = true;
            this.springScroller = new SpringScroller(getContext());
            this.springAnimator.setDuration(1500);
            // getLeft() is read while the view is still displaced. The layout call below moves it
            // back to rest, so this order matters.
            this.springScroller.startScroll(getLeft(), DEFAULT_FLAG);
            this.springAnimator.addUpdateListener(this.springUpdateListener);
            this.springAnimator.start();
            layout(this.springBackRect.left, this.springBackRect.top, this.springBackRect.right, this.springBackRect.bottom);
            this.springBackRect.setEmpty();
        }
        // Up and cancel return false after passing the event to ViewPager.
        super.onTouchEvent(event);
        return false;
    }
}
