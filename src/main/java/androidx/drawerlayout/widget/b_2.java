/*
 * Handles drag events on a DrawerLayout's children for the one edge given by c, which the
 * constructor sets. A child can be captured only when three checks on the layout pass for it.
 * While it is dragged, its horizontal position is held between fully off-screen and fully shown,
 * and its vertical position stays put. Each move turns the left position into an offset fraction
 * for the layout. A release picks a target X from the velocity or that fraction. Each state change
 * merges the two helpers' states into the layout's j. Field d must be set before u, x or z runs,
 * since they use it without a null check.
 */
package androidx.drawerlayout.widget;

import a0.d_2;

import android.view.View;

public final class b_2 extends x2.a_2 {
    public final DrawerLayout f;
    public final int c;
    /**
     * Assigned from outside this class; u, x and z dereference it directly.
     */
    public l0.b_2 d;
    /**
     * Built with this callback as its second argument; v posts it after a 160 ms delay.
     */
    public final androidx.activity.AppRunnable e;

    public b_2(DrawerLayout drawerLayout, int edgeGravity) {
        this.f = drawerLayout;
        e = new androidx.activity.AppRunnable(10, this);
        c = edgeGravity;
    }

    @Override
    public final boolean E(View child) {
        DrawerLayout layout = f;
        layout.getClass();
        // All three checks must pass, and the middle one is keyed on this callback's own c, so
        // each instance only accepts children for its edge value.
        return DrawerLayout.j(child)
                && layout.a(c, child)
                && layout.g(child) == 0;
    }

    @Override
    public final int f(View child, int left) {
        DrawerLayout layout = f;
        // Gravity 3 (left): left is clamped to [-width, 0], so a 300 px child dragged to -400
        // stops at -300. Otherwise the range is [layoutWidth - width, layoutWidth]; a 1080 px
        // layout and a 300 px child give [780, 1080].
        return layout.a(3, child)
                ? Math.max(-child.getWidth(), Math.min(left, 0))
                : Math.max(layout.getWidth() - child.getWidth(),
                Math.min(left, layout.getWidth()));
    }

    @Override
    public final int g(View child) {
        // Vertical position is pinned to the current top, so drags never move the child up or
        // down.
        return child.getTop();
    }

    @Override
    public final int q(View child) {
        f.getClass();
        // The child's width is the horizontal drag range when j accepts the child; otherwise the
        // range is 0.
        return DrawerLayout.j(child) ? child.getWidth() : 0;
    }

    @Override
    public final void u(final int edgeFlags, final int pointerId) {
        final View toCapture;
        DrawerLayout layout = f;
        // Bit 1 of the edge flags selects the gravity-3 child; any other flags fall back to the
        // gravity-5 child.
        if ((edgeFlags & 1) == 1) {
            toCapture = layout.d(3);
        } else {
            toCapture = layout.d(5);
        }
        // Captures only when a child exists for that side and its g value is 0; the pointer id is
        // passed on to d.
        if (toCapture != null && layout.g(toCapture) == 0) {
            l0.b_2 helper = d;
            helper.b(pointerId, toCapture);
        }
    }

    @Override
    public final void v() {
        f.postDelayed(e, 160L);
    }

    @Override
    public final void w(View child) {
        ((DrawerLayout.LayoutParams) child.getLayoutParams()).c = false;
        // After the captured child's c flag is cleared, the child for the opposite side (3 maps to
        // 5, anything else to 3) is looked up and passed to b if present.
        final int otherGravity = c == 3 ? 5 : 3;
        DrawerLayout layout = f;
        final View anotherDrawer = layout.d(otherGravity);
        if (anotherDrawer != null) {
            layout.b(anotherDrawer);
        }
    }

    @Override
    public final void x(final int newState) {
        final View activeDrawer = d.s;
        DrawerLayout layout = f;
        final l0.b_2 leftHelper = layout.f;
        final int leftState = leftHelper.a;
        final l0.b_2 rightHelper = layout.g;
        final int rightState = rightHelper.a;
        final int state;
        // The merged state takes 1 if either helper is in 1, else 2 if either is in 2, else 0.
        if (leftState == 1 || rightState == 1) {
            state = 1;
        } else if (leftState == 2 || rightState == 2) {
            state = 2;
        } else {
            state = 0;
        }
        // Only a settle to state 0 with a captured view is examined; offsets of exactly 0 or 1
        // trigger the bookkeeping, and in-between offsets change nothing.
        if (activeDrawer != null && newState == 0) {
            final float offset = ((DrawerLayout.LayoutParams) activeDrawer.getLayoutParams()).b;
            if (offset == 0.0F) {
                final DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) activeDrawer.getLayoutParams();
                // Bit 1 of params.d works as a latch, cleared only if set, so repeated settles at
                // offset 0 don't repeat the work.
                if ((params.d & 1) == 1) {
                    params.d = 0;
                    if (layout.r != null) {
                        int last = layout.r.size() - 1;
                        if (last >= 0) {
                            // Registered listeners cannot be notified here.
                            d_2.o(layout.r.get(last));
                            throw null;
                        }
                    }
                    // Reached only when r is null or empty, since a non-empty r ends the method
                    // with a throw just above.
                    layout.n(activeDrawer, false);
                    if (layout.hasWindowFocus()) {
                        final View rootView = layout.getRootView();
                        if (rootView != null) {
                            // Event type 32 is sent from the root view here, but from the layout
                            // itself in the offset-1 branch.
                            rootView.sendAccessibilityEvent(32);
                        }
                    }
                }
            } else if (offset == 1.0F) {
                final DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) activeDrawer.getLayoutParams();
                // Sets the latch bit only if it was clear, mirroring the offset-0 branch.
                if ((params.d & 1) == 0) {
                    params.d = 1;
                    if (layout.r != null) {
                        int last = layout.r.size() - 1;
                        if (last >= 0) {
                            d_2.o(layout.r.get(last));
                            throw null;
                        }
                    }
                    layout.n(activeDrawer, true);
                    if (layout.hasWindowFocus()) {
                        layout.sendAccessibilityEvent(32);
                    }
                }
            }
        }

        // The layout's j is rewritten only when the merged state differs from it.
        if (state != layout.j) {
            layout.j = state;
            if (layout.r != null) {
                int last = layout.r.size() - 1;
                if (last >= 0) {
                    d_2.o(layout.r.get(last));
                    throw null;
                }
            }
        }
    }

    @Override
    public final void y(final View changedView, final int left) {
        DrawerLayout layout = f;
        final int childWidth = changedView.getWidth();
        final float offset;
        if (layout.a(3, changedView)) {
            // Visible fraction of a left child: width 300 at left -75 gives (-75 + 300) / 300 =
            // 0.75.
            offset = (left + childWidth) / (float) childWidth;
        } else {
            final int width = layout.getWidth();
            // Measured from the layout's right edge: layout 1080, child 300, left 855 gives (1080
            // - 855) / 300 = 0.75.
            offset = (width - left) / (float) childWidth;
        }
        layout.m(changedView, offset);
        // Only an offset of exactly 0 makes the child INVISIBLE (4); any other offset makes it
        // VISIBLE (0).
        changedView.setVisibility(offset == 0.0F ? 4 : 0);
        layout.invalidate();
    }

    @Override
    public final void z(final View releasedChild, final float xvel) {
        DrawerLayout layout = f;
        final int childWidth = releasedChild.getWidth();
        final int goToX;
        final float onScreen =
                ((DrawerLayout.LayoutParams) releasedChild.getLayoutParams()).b;
        boolean doShow = layout.a(3, releasedChild);
        if (doShow) {
            // A positive x velocity, or zero velocity with more than half on screen, settles at 0;
            // otherwise at -width. Offset 0.6 with zero velocity goes to 0.
            goToX = (xvel > 0 || xvel == 0 && onScreen > 0.5f) ? 0 : -childWidth;
        } else {
            int width = layout.getWidth();
            // Mirrored with negative velocity: the target is layoutWidth - width to show, or
            // layoutWidth to hide.
            goToX = (xvel < 0 || xvel == 0 && onScreen > 0.5f) ? (width - childWidth) : width;
        }
        l0.b_2 helper = d;
        final int top = releasedChild.getTop();
        // Settling needs helper.t to be true; the target and the x/y velocities read from l for
        // pointer c are passed on, and invalidate lets the layout redraw.
        if (helper.t) {
            helper.i(goToX, top,
                    (int) helper.l.getXVelocity(helper.c),
                    (int) helper.l.getYVelocity(helper.c));
            layout.invalidate();
            return;
        }
        throw new IllegalStateException(
                "Cannot settleCapturedViewAt outside of a call to Callback#onViewReleased");
    }
}
