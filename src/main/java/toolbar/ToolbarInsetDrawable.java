/*
 * InsetDrawable around a GradientDrawable that sizes and places itself from the host view, which
 * is its Drawable callback. onBoundsChange calls updateBounds. updateBounds measures the view's
 * content (the text lines for a TextView, otherwise the whole view), shifts it by insetRect,
 * centres the result in the view and clips it to the view. When that changes the bounds, setBounds
 * calls onBoundsChange again, and the second pass finds nothing new. getPadding combines the host
 * padding set through setViewPadding with the horizontal insets. applyTint tints the wrapped
 * gradient and, depending on mode, removes its stroke or its fill.
 */
package toolbar;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;

import java.util.Locale;

public final class ToolbarInsetDrawable extends InsetDrawable {
    /**
     * getPadding compares the OR of all four insets with this value, so it returns true only when
     * some inset is nonzero.
     */
    public static final int NO_INSET;
    public final Rect insetRect;
    public final int gravity;
    public final Rect viewPadding;
    public final int mode;

    public ToolbarInsetDrawable(GradientDrawable drawable, Rect rect, int mode) {
        // The superclass inset is 0 because updateBounds applies insetRect itself.
        super(drawable, 0);
        this.insetRect = new Rect();
        // 17 is Gravity.CENTER, which centres the content on both axes.
        this.gravity = 17;
        this.viewPadding = new Rect();
        this.insetRect.set(rect);
        this.mode = mode;
    }

    public static void applyTint(ToolbarInsetDrawable insetDrawable, ColorStateList tintList) {
        if (insetDrawable != null) {
            if (insetDrawable.getDrawable() instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) insetDrawable.getDrawable();
                // mutate keeps the tint and colour changes from reaching other drawables that
                // share this gradient's constant state.
                gradientDrawable.mutate();
                gradientDrawable.setTintList(tintList);
                gradientDrawable.setTintMode(PorterDuff.Mode.SRC_IN);
                int mode = insetDrawable.mode;
                // Mode 3 sets a stroke of width 0 and colour 0, which removes the outline; mode 2
                // sets the fill colour to 0, which is transparent; other modes keep both.
                if (mode == 3) {
                    gradientDrawable.setStroke(0, 0);
                } else if (mode == 2) {
                    gradientDrawable.setColor(0);
                }
            }
        }
    }

    /**
     * The host view's own padding, copied; getPadding adds the insets to it.
     */
    public final void setViewPadding(Rect padding) {
        viewPadding.set(padding);
        invalidateSelf();
    }

    // Places the content size of the host view, grown by the insets, inside the view by gravity.
    public final void updateBounds() {
        Drawable.Callback callback = this.getCallback();
        Rect callbackViewBound;
        Rect callbackViewContentBound = null;
        if (callback instanceof View) {
            View view = (View) callback;
            // These are the view's bounds in its own coordinates, starting at 0,0.
            callbackViewBound = new Rect(0, 0, view.getRight() - view.getLeft(), view.getBottom() - view.getTop());
        } else {
            callbackViewBound = null;
        }

        if (this.getCallback() instanceof View) {
            View view = (View) this.getCallback();
            int width = view.getRight() - view.getLeft();
            int height = view.getBottom() - view.getTop();
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                Rect lineBounds = new Rect();
                int lineCount = textView.getLineCount();
                int layoutWidth = 0;
                int layoutHeight = 0;
                int textViewLineHeight = textView.getLineHeight();

                for (int i = 0; i < lineCount; ++i) {
                    textView.getLineBounds(i, lineBounds);
                    layoutWidth = Math.max(lineBounds.width(), layoutWidth);
                    layoutHeight += textViewLineHeight;
                }

                layoutWidth = Math.min(layoutWidth, width);
                layoutHeight = Math.min(layoutHeight, height);
                callbackViewContentBound = new Rect(0, 0, layoutWidth, layoutHeight);
            } else {
                callbackViewContentBound = new Rect(0, 0, width, height);
            }
        }

        Rect rect2 = this.getBounds();
        if (callbackViewBound != null && callbackViewContentBound != null) {
            // The width becomes content width plus the right inset minus the left inset, and the
            // height works the same way; for example, 400 with left 8 and right 20 gives 412.
            callbackViewContentBound.left += this.insetRect.left;
            callbackViewContentBound.top += this.insetRect.top;
            callbackViewContentBound.right += this.insetRect.right;
            callbackViewContentBound.bottom += this.insetRect.bottom;
            Rect gravityRect = new Rect();
            int contentWidth = callbackViewContentBound.width();
            int contentHeight = callbackViewContentBound.height();
            int layoutDirection = this.getLayoutDirection();
            // Gravity.apply centres a rect of that size inside the view bounds and follows the
            // layout direction for start and end gravities.
            Gravity.apply(this.gravity, contentWidth, contentHeight, callbackViewBound, gravityRect, layoutDirection);
            gravityRect.offset(0, 0);
            Rect rect = new Rect();
            // If the centred rect does not overlap the view, it is used unclipped.
            if (!rect.setIntersect(callbackViewBound, gravityRect)) {
                rect = gravityRect;
            }

            Rect rect1 = new Rect(rect);
            // setBounds is called only on a real change; otherwise onBoundsChange and updateBounds
            // would keep calling each other.
            if (rect2.left != rect1.left || rect2.top != rect1.top || rect2.right != rect1.right || rect2.bottom != rect1.bottom) {
                this.setBounds(rect1);
                // Invalidation is skipped when the previous bounds were empty.
                if (!rect2.isEmpty()) {
                    this.invalidateSelf();
                }
            }

        }
    }

    @Override
    public final void draw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        try {
            canvas.restore();
        } catch (Exception e1) {
            // A restore without a matching save is ignored.
        }
        // The wrapped drawable is drawn directly, without InsetDrawable's own draw.
        getDrawable().draw(canvas);
    }

    @Override
    public final Drawable.ConstantState getConstantState() {
        return super.getConstantState();
    }

    @Override
    public final int getIntrinsicHeight() {
        return this.getDrawable().getIntrinsicHeight();
    }

    @Override
    public final int getIntrinsicWidth() {
        return this.getDrawable().getIntrinsicWidth();
    }

    @Override
    public final int getLayoutDirection() {
        // The layout direction comes from the default locale, not from the host view.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
    }

    @Override
    public final boolean getPadding(Rect padding) {
        // The left padding subtracts the left inset and the right padding adds the right inset,
        // while top and bottom are 0; for example, padding 16 with insets 4 gives left 12 and
        // right 20.
        int left = this.viewPadding.left - this.insetRect.left;
        int right = this.viewPadding.right + this.insetRect.right;
        int top = 0;
        int bottom = 0;
        padding.left = left;
        padding.right = right;
        padding.top = top;
        padding.bottom = bottom;
        VLogUtils.d("VToolbarInsetDrwable", "getPadding: viewGropOriginPadding = " + viewPadding + ";insetPadding = " + insetRect + ";padding = " + padding);
        return (this.insetRect.left | this.insetRect.right | this.insetRect.top | this.insetRect.bottom) != NO_INSET;
    }

    @Override
    public final void onBoundsChange(Rect rect) {
        Rect rect1 = this.getBounds();
        VLogUtils.i("VToolbarInsetDrwable", "onBoundsChange: rect0 = " + rect + ";rect1 = " + rect1);
        // This may call setBounds, which calls back here once before this call continues.
        this.updateBounds();
        if (this.getDrawable() != null) {
            // The wrapped drawable gets this drawable's current bounds, as left by updateBounds.
            this.getDrawable().setBounds(this.getBounds());
        }
    }

    static {
        NO_INSET = 0;
    }
}
