/*
 * Drives a button's press feedback. On touch down it builds and starts an AnimatorSet that can
 * shrink and fade the target view, tint the shadow and thin the stroke. On release it builds the
 * reverse set, which starts from this helper's current* values. animType is a bitmask that chooses
 * which effects run. Frames are passed to ButtonTintUpdater together with this helper and an
 * index. drawStroke paints the outline with strokeColor and strokeWidthPx.
 */
package app.ui.button;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.button.R;

/**
 * 按钮交互动画逻辑类
 */
public final class TouchAnimHelper {

    /**
     * Times in ms, read from attributes with a default of 200. Release uses durationUp only when
     * the press had no recorded play time.
     */
    public final int durationDown;
    public final int durationUp;
    /**
     * Scale targets for the press; the constructor overwrites these initialisers with the same
     * 0.95 defaults.
     */
    public float scaleXDown = 0.95F;
    public float scaleYDown = 0.95F;
    public final PathInterpolator interpolatorDown;
    public final PathInterpolator interpolatorUp;
    public boolean enableAnim = false;

    public final int shadowColorEnd;
    public int currentShadowColor;
    public float alphaEnd = 0.3F;
    /**
     * The resting shadow color: the start of the press color animation and the end of the release
     * one.
     */
    public static final int DEFAULT_SHADOW_COLOR = Color.parseColor("#B2B2B2");

    public Paint strokePaint;
    public boolean strokeEnabled = false;
    public boolean strokeAnimEnabled = false;
    public int strokeColor = -11035400;

    public final int strokeWidth;
    public final int strokeEndWidth;
    /**
     * Stroke width used by drawStroke and as the start of the release width animation; it begins
     * at strokeWidth.
     */
    public float strokeWidthPx;

    /**
     * Bitmask: 1 is scale, 2 is shadow color, 4 is alpha and 8 is stroke width. For example, 5
     * runs scale and alpha.
     */
    public int animType = 0;

    public float currentScaleX;
    public float currentScaleY;
    public float currentAlpha;
    /**
     * Play time of the press set, captured at release; it sets the release duration.
     */
    public long lastPlayTime;

    public AnimatorSet pressAnimator;
    public AnimatorSet releaseAnimator;

    public final ViewGroup targetView;

    /**
     * Reads the AnimLayout attributes with defaults, including a stroke that shrinks from 3 dp to
     * 2 dp, then recycles the TypedArray. Both interpolator resources must be PathInterpolators,
     * or the casts throw ClassCastException.
     */
    public TouchAnimHelper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, ViewGroup view) {
        int defaultStrokeWidth = VPixelUtils.dp2Px(3.0F);
        int defaultStrokeEndWidth = VPixelUtils.dp2Px(2.0F);
        TypedArray buttonAttributes
                = context.obtainStyledAttributes(attrs, R.styleable.AnimLayout, defStyleAttr, defStyleRes);
        durationDown = buttonAttributes.getInteger(R.styleable.AnimLayout_durationDown, 200);
        durationUp = buttonAttributes.getInteger(R.styleable.AnimLayout_durationUp, 200);
        targetView = view;
        interpolatorDown = (PathInterpolator) AnimationUtils.loadInterpolator(context,
                buttonAttributes.getResourceId(R.styleable.AnimLayout_interpolatorDown, R.anim.torviria_anim_touch_down_interpolator_rom13_0));
        interpolatorUp = (PathInterpolator) AnimationUtils.loadInterpolator(context,
                buttonAttributes.getResourceId(R.styleable.AnimLayout_interpolatorUp, R.anim.torviria_anim_touch_up_interpolator_rom13_0));
        scaleXDown = buttonAttributes.getFloat(R.styleable.AnimLayout_scaleX, 0.95f);
        scaleYDown = buttonAttributes.getFloat(R.styleable.AnimLayout_scaleY, 0.95f);
        enableAnim = buttonAttributes.getBoolean(R.styleable.AnimLayout_enableAnim, false);
        alphaEnd = buttonAttributes.getFloat(R.styleable.AnimLayout_alpahEnd, 0.3f);
        shadowColorEnd = buttonAttributes.getColor(R.styleable.AnimLayout_shadowColorEnd, Color.parseColor("#b2b2b2"));
        animType = buttonAttributes.getInt(R.styleable.AnimLayout_animType, animType);
        strokeWidth = buttonAttributes.getDimensionPixelSize(R.styleable.AnimLayout_strokeWidth, defaultStrokeWidth);
        strokeEndWidth = buttonAttributes.getDimensionPixelSize(R.styleable.AnimLayout_strokeEndWidth, defaultStrokeEndWidth);

        strokeEnabled = buttonAttributes.getBoolean(R.styleable.AnimLayout_strokeEnable, false);
        strokeAnimEnabled = buttonAttributes.getBoolean(R.styleable.AnimLayout_strokeAnimEnable, false);
        strokeWidthPx = strokeWidth;
        buttonAttributes.getBoolean(R.styleable.AnimLayout_filletEnable, false);
        buttonAttributes.getDimensionPixelSize(R.styleable.AnimLayout_cornerFillet, 0);
        strokeColor = buttonAttributes.getColor(R.styleable.AnimLayout_strokeColor, strokeColor);
        buttonAttributes.recycle();
    }


    public final void handleTouch(MotionEvent event) {
        final ViewGroup view = targetView;
        // Nothing happens when the view is disabled, when enableAnim is false, or when none of the
        // low four animType bits is set (for example animType 16).
        if (view.isEnabled() && enableAnim && ((animType & 0x0f) != 0)) {
            int action = event.getAction();
            boolean mStrokeAnimEnabled = strokeAnimEnabled;
            boolean mStrokeEnabled = strokeEnabled;
            int mStrokeWidth = strokeWidth;
            int defaultShadowColor = DEFAULT_SHADOW_COLOR;


            // getAction is unmasked, so secondary-pointer actions never match these cases;
            // ACTION_MOVE does nothing either.
            switch (action) {
             case MotionEvent.ACTION_DOWN:

                 // Any running press or release set is stopped first, so two sets never drive the
                 // same view properties at once.
                 cancelAnimations();

                 AnimatorSet set = new AnimatorSet();
                 ValueAnimator colorAnimator = ValueAnimator.ofArgb(defaultShadowColor, shadowColorEnd);
                 ValueAnimator colorWidthAnimator = ValueAnimator.ofFloat(strokeWidth, strokeEndWidth);
                 ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0F, scaleXDown});
                 ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0F, scaleYDown});
                 ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, alphaEnd});


                 // Each playTogether call adds to the same set, so every selected animator starts
                 // together. Animators that are built but not selected are never started, so their
                 // listeners never fire.
                 if ((animType & 1) != 0) {
                     set.playTogether(new Animator[]{scaleXAnimator});
                     set.playTogether(new Animator[]{scaleYAnimator});
                 }
                 if ((animType & 4) != 0) {
                     set.playTogether(new Animator[]{alphaAnimator});
                 }
                 if ((animType & 2) != 0) {
                     set.playTogether(new Animator[]{colorAnimator});
                 }
                 // The stroke width animates only when bit 8 is set and both stroke flags are on.
                 if ((animType & 8) != 0 && mStrokeEnabled && mStrokeAnimEnabled) {
                     set.playTogether(new Animator[]{colorWidthAnimator});

                 }

                 // A duration and interpolator set on the AnimatorSet apply to every child
                 // animator.
                 set.setDuration(durationDown);

                 set.setInterpolator(interpolatorDown);

                 colorAnimator.addUpdateListener(new ButtonTintUpdater(TouchAnimHelper.this, 0));
                 colorWidthAnimator.addUpdateListener(new ButtonTintUpdater(TouchAnimHelper.this, 1));
                 scaleXAnimator.addUpdateListener(new ButtonTintUpdater(TouchAnimHelper.this, 2));
                 scaleYAnimator.addUpdateListener(new ButtonTintUpdater(TouchAnimHelper.this, 3));
                 alphaAnimator.addUpdateListener(new ButtonTintUpdater(TouchAnimHelper.this, 4));

                 TouchAnimHelper.this.pressAnimator = set;
                 set.start();
              break;

             case MotionEvent.ACTION_UP:
             case MotionEvent.ACTION_CANCEL:
             case MotionEvent.ACTION_OUTSIDE:
                 // The play time is read before cancelling. Example: released 80 ms into a 200 ms
                 // press, the release set runs for 80 ms. If there is no press set, the time is 0
                 // and durationUp applies.
                 if (pressAnimator != null) {
                     lastPlayTime = pressAnimator.getCurrentPlayTime();
                 } else {
                     lastPlayTime = 0;
                 }
                 cancelAnimations();
                 AnimatorSet releaseSet = new AnimatorSet();
                 // Each release animator starts from the matching current* field or strokeWidthPx,
                 // not from the press end value, and ends at the resting value.
                 ValueAnimator releaseColorAnimator = ValueAnimator.ofArgb(currentShadowColor, defaultShadowColor);
                 ValueAnimator releaseColorWidthAnimator = ValueAnimator.ofFloat(strokeWidthPx, mStrokeWidth);
                 ObjectAnimator releaseScaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", new float[]{currentScaleX, 1.0F});
                 ObjectAnimator releaseScaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", new float[]{currentScaleY, 1.0F});
                 ObjectAnimator releaseAlphaAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{currentAlpha, 1.0F});


                 if ((animType & 1) != 0) {
                     releaseSet.playTogether(new Animator[]{releaseScaleXAnimator});
                     releaseSet.playTogether(new Animator[]{releaseScaleYAnimator});
                 }
                 if ((animType & 4) != 0) {
                     releaseSet.playTogether(new Animator[]{releaseAlphaAnimator});
                 }
                 if ((animType & 2) != 0) {
                     releaseSet.playTogether(new Animator[]{releaseColorAnimator});
                 }
                 if ((animType & 8) != 0 && mStrokeEnabled && mStrokeAnimEnabled) {
                     releaseSet.playTogether(new Animator[]{releaseColorWidthAnimator});
                 }

                 // 根据lastPlayTime决定时长
                 if (lastPlayTime > 0) {
                     releaseSet.setDuration(lastPlayTime);
                 } else {
                     releaseSet.setDuration(durationUp);
                 }

                 // Only the color (5) and stroke width (6) release animators get ButtonTintUpdater
                 // listeners.
                 releaseSet.setInterpolator(interpolatorUp);

                 // 更新当前状态
                 releaseColorAnimator.addUpdateListener(new ButtonTintUpdater(this, 5));
                 releaseColorWidthAnimator.addUpdateListener(new ButtonTintUpdater(TouchAnimHelper.this, 6));

                 releaseAnimator = releaseSet;
                 releaseSet.start();
              break;
            }
        }
    }

    /**
     * Only running sets are cancelled; a cancelled animation leaves its properties where they
     * stopped.
     */
    public final void cancelAnimations() {
        if (pressAnimator != null && pressAnimator.isRunning()) {
            pressAnimator.cancel();
        }
        if (releaseAnimator != null && releaseAnimator.isRunning()) {
            releaseAnimator.cancel();
        }
    }


    public final void drawStroke(Canvas canvas) {
        if (strokeEnabled) {
            // The paint is created on the first draw and reused after that.
            if (strokePaint == null) {
                strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            }
            strokePaint.setStyle(Paint.Style.STROKE);
            // A disabled view draws the stroke with 30% of its alpha
            strokePaint.setColor(targetView.isEnabled() ? strokeColor
                    : (int) (Color.alpha(strokeColor) * 0.3F) << 24 | 0xffffff & strokeColor);
            // When disabled, an alpha of 200 becomes 60 and the RGB stays the same.
            strokePaint.setStrokeWidth(strokeWidthPx);
            // Integer division happens before the float conversion, so a strokeWidth of 7 gives 3.
            // The rect is inset by this half so the stroke stays inside the view. Example: a 100
            // px wide view with strokeWidth 6 gives left 3 and right 97. The inset uses
            // strokeWidth, while the drawn width is strokeWidthPx.
            float halfStroke = strokeWidth / 2;
            final ViewGroup view = targetView;
            float rx = halfStroke;
            float cy = halfStroke;
            float ex = view.getWidth() - halfStroke;
            float ey = view.getHeight() - halfStroke;
            // Zero radii draw square corners.
            float rxp = 0;
            float ryp = 0;
            canvas.drawRoundRect(rx, cy, ex, ey, rxp, ryp, strokePaint);
        }
    }
}
