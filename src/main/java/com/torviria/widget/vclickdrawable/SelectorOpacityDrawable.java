/*
 * Draws the click drawable's pressed overlay as a rounded path whose paint alpha comes from the
 * alpha field, and tracks the Animators that change it. configureAnimator sets an animator's
 * duration and interpolator from a type code, a custom duration and a show-or-hide flag. draw
 * prunes finished animators before each frame. cancelAnimations ends every tracked animator and
 * empties the list.
 */
package com.torviria.widget.vclickdrawable;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import androidx.appcompat.widget.SelectorExitListener;
import androidx.appcompat.widget.SelectorAlphaProperty;

import com.torviria.core.utils.G2PathCache;
import com.torviria.core.utils.VLogUtils;

import java.util.ArrayList;

import logging.BeanStringBuilder;

public final class SelectorOpacityDrawable extends ExitingSelector {
    public static final PathInterpolator HIDE_INTERPOLATOR = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    public static final PathInterpolator SHOW_INTERPOLATOR = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    public static final SelectorAlphaProperty ALPHA = new SelectorAlphaProperty(0);
    /**
     * Paint alpha used by draw, in Paint's 0 to 255 range. It starts at 0, so the overlay is
     * invisible until it is raised.
     */
    public int alpha;
    public int lastAlpha;
    public final G2PathCache pathCache = new G2PathCache();
    public int pendingAlpha;
    public PathInterpolator pressInterpolator;
    public PathInterpolator releaseInterpolator;
    /**
     * Animators started for this overlay. Finished ones are dropped in draw, and cancelAnimations
     * ends and clears the rest.
     */
    public final ArrayList<Animator> runningAnimators = new ArrayList<>();
    public int targetAlpha;
    public final SelectorExitListener updateCallback = new SelectorExitListener(2, this);

    public SelectorOpacityDrawable(ClickSelectorDrawable clickDrawable) {
        this.drawable = clickDrawable;
        this.alpha = 0;
        this.targetAlpha = 0;
        this.lastAlpha = 0;
        this.pendingAlpha = 0;
    }

    public static void configureAnimator(ObjectAnimator objectAnimator, int customType, int customDuration, PathInterpolator pathInterpolator, boolean mode) {
        StringBuilder message = BeanStringBuilder.concat("customType = ", customType, ";customDuration = ", customDuration, ";mode = ");
        message.append(mode);
        VLogUtils.i("VivoSelectorOpacity", message.toString());
        // A positive customType overrides customDuration. Type 1 gives 60 ms when mode is true and
        // 300 ms otherwise, type 2 gives 150 ms, and any other value only logs and leaves the
        // animator's duration as it was.
        if (customType > 0) {
            if (customType != 1) {
                if (customType != 2) {
                    VLogUtils.i("VivoSelectorOpacity", "模块type传参错误");
                } else {
                    objectAnimator.setDuration(150L);
                }
            } else if (mode) {
                objectAnimator.setDuration(60L);
            } else {
                objectAnimator.setDuration(300L);
            }
        } else if (customDuration > 0) {
            objectAnimator.setDuration(customDuration);
        } else if (mode) {
            objectAnimator.setDuration(60L);
        } else {
            objectAnimator.setDuration(300L);
        }
        // A supplied interpolator takes precedence. Otherwise mode picks SHOW or HIDE, which use
        // the same curve.
        if (pathInterpolator != null) {
            VLogUtils.i("VivoSelectorOpacity", "customInterpolator");
            objectAnimator.setInterpolator(pathInterpolator);
        } else if (mode) {
            objectAnimator.setInterpolator(SHOW_INTERPOLATOR);
        } else {
            objectAnimator.setInterpolator(HIDE_INTERPOLATOR);
        }
    }

    @Override
    // com.torviria.widget.vclickdrawable.ExitingSelector
    public final void draw(Canvas canvas, Paint paint, int radius, boolean z, boolean z2, boolean z3, boolean z4) {
        // Pruning on each frame keeps finished animators from piling up. The caller's Paint keeps
        // the alpha set here after the call.
        removeFinishedAnimators();
        paint.setAlpha(this.alpha);
        Drawable drawable = this.drawable;
        canvas.drawPath(this.pathCache.getG2RoundConerPath(radius, drawable.getBounds().left, drawable.getBounds().top, drawable.getBounds().right, drawable.getBounds().bottom, z, z2, z3, z4), paint);
    }

    @Override
    // com.torviria.widget.vclickdrawable.ExitingSelector
    public final void cancelAnimations() {
        for (int i = 0; i < this.runningAnimators.size(); i++) {
            // end() jumps each animator to its final value instead of leaving it part-way.
            this.runningAnimators.get(i).end();
        }
        this.runningAnimators.clear();
    }

    public final void removeFinishedAnimators() {
        if (!this.runningAnimators.isEmpty()) {
            // Walks from the end so a removal never shifts an index still to be checked.
            for (int size = this.runningAnimators.size() - 1; size >= 0; size--) {
                if (!this.runningAnimators.get(size).isRunning()) {
                    this.runningAnimators.remove(size);
                }
            }
        }
    }
}
