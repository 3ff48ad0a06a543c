/*
 * Implements a toolbar edit button as a TextView that shows either a text label or one drawable,
 * and each replaces the other: non-empty text clears the drawable, and a non-null drawable clears
 * the text. Attach state and visibility are tracked so that the drawable's own visibility and its
 * Animatable playback stay in step with the view. The drawable is placed inside the horizontal
 * paddingRect using a matrix that updateDrawableBounds builds from the ScaleType; this runs only
 * after setFrame has run once, and onDraw paints the drawable over the text. Text colors and the
 * circle and point paths of an animated vector drawable are recolored from theme, system or
 * default colors, gated by followSystemColor and the view mode. Fade and text transitions use a
 * ButtonAnimator that is built once, with callbacks that are cached or rebuilt per call.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;

import java.util.HashMap;

import toolbar.ToolbarInsetDrawable;

public class VEditLayoutButton extends TextView implements VThemeIconUtils.ISystemColorRom14 {

    /**
     * Cubic Bezier easing with control points (0.25, 0.1) and (0.25, 1.0); initAnimator uses it
     * for all four fade curves.
     */
    public static final PathInterpolator defaultInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    public final Context context;
    /**
     * The alpha callbacks are created on first use and then reused; textCallbackIn is rebuilt on
     * every setTextByAnim call because it carries the new text.
     */
    public AlphaCallback alphaCallbackIn;
    public AlphaCallback alphaCallbackOut;
    public AlphaCallback textCallbackOut;
    public TextCallback textCallbackIn;
    public Drawable imageDrawable = null;
    /**
     * Holds only the night-mode bits, so onConfigurationChanged reacts to day/night switches and
     * to nothing else in uiMode.
     */
    public int uiMode;
    /**
     * Backgrounds for view modes 2 and 3, each built on the first switch into that mode and then
     * cached.
     */
    public ToolbarInsetDrawable mode2Background;
    public ToolbarInsetDrawable mode3Background;
    /**
     * Effective drawable size from getDrawableSize, or -1 when there is no drawable; a change in
     * it triggers requestLayout.
     */
    public int drawableWidth = 0;
    public int drawableHeight = 0;
    /**
     * A value above 0 overrides the drawable's intrinsic size on that axis; 0 or less means the
     * intrinsic size is used.
     */
    public int customWidth;
    public int customHeight;
    public ScaleType scaleType;
    public boolean targetSdkBelow24 = false;
    /**
     * Set by the first setFrame; until then updateDrawableBounds returns early, because getWidth
     * and getHeight are not yet final.
     */
    public boolean layoutDone = false;
    /**
     * Null means the drawable is drawn at its bounds with no transform; otherwise it points at
     * baseMatrix.
     */
    public Matrix imageMatrix = null;
    public final RectF srcRect = new RectF();
    public final RectF dstRect = new RectF();
    /**
     * Once either flag is true, each drawable installed later is mutated and has its tint cleared.
     */
    public boolean drawableMutated = false;
    public boolean tintApplied = false;
    /**
     * The drawable's full alpha, saved before a fade; setDrawableAlpha scales it and restores it
     * when the fade ends.
     */
    public int drawableAlpha = 255;
    public boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();
    /**
     * Cleared by setButtonBackground so that later view-mode switches no longer replace a
     * background the caller set.
     */
    public boolean backgroundSet = true;
    public boolean romStyle = false;
    /**
     * The colors last set through the setTextColor overrides; applyButtonAlpha fades from these
     * colors and restores them.
     */
    public ColorStateList textColors;
    public ColorStateList viewModeColors;
    /**
     * Text colors for view modes 1 and 2; rebuilt on a night-mode change when followSystemColor is
     * set.
     */
    public ColorStateList editTextColors;
    public ColorStateList customTextColor;
    public final int textColorBgSolidResId;
    /**
     * Start and end padding, set to the same value on both sides; it insets the drawable
     * horizontally and adds to the image-only measured width.
     */
    public final Rect paddingRect = new Rect();
    /**
     * The left and top values are negated and the right and bottom values are positive; the rect
     * is passed to createBackground as the background inset.
     */
    public final Rect backgroundPaddingRect = new Rect();
    public final Rect tmpRect = new Rect();
    public final VToolbar toolbar;
    public int viewMode = 1;//标准模式不要背景
    /**
     * The one reusable matrix; imageMatrix aliases it, so each updateDrawableBounds call
     * overwrites it in place.
     */
    public final Matrix baseMatrix;
    /**
     * Path names in the animated vector drawable that updateDrawableColors recolors with
     * circleColor and pointColor.
     */
    public final String circlePathName = "_R_G_L_1_G_D_0_P_0";
    public final String pointPathName = "_R_G_L_0_G_L_0_G_D_0_P_0";

    public VEditLayoutButton(Context context, int buttonStyle, VToolbar toolbar) {
        super(context, null, buttonStyle, 0);
        this.context = context;
        romStyle = toolbar.mIsRomStyle;
        this.toolbar = toolbar;
        toolbar.getRomVersion();
        // Keeps only the night bits, to match the comparison in onConfigurationChanged.
        uiMode = this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        float osVer = toolbar.getRomVersion();
        int uiModel = toolbar.getMaterialUIMode();
        int defaultCircleColor = 0;
        int defaultPointColor = 0;
        // uiModel picks the black or white color set and the night or nonight variant, and each
        // branch then splits on the ROM version. Any other uiModel leaves both ids at 0.
        if (uiModel == 0) {
            defaultCircleColor = VRomVersionUtils.isRomLessThanOS5_0(osVer) ? R.color.torviria_vtoolbar_circle_color_black_style_rom14_0 : R.color.torviria_vtoolbar_circle_color_black_style_rom15_0;
            defaultPointColor = VRomVersionUtils.isRomLessThanOS5_0(osVer) ? R.color.torviria_vtoolbar_point_color_black_style_rom14_0 : R.color.torviria_vtoolbar_point_color_black_style_rom15_0;
        } else if (uiModel == 2) {
            defaultCircleColor = VRomVersionUtils.isRomLessThanOS5_0(osVer) ? R.color.torviria_vtoolbar_circle_color_black_style_nonight_rom14_0 : R.color.torviria_vtoolbar_circle_color_black_style_nonight_rom15_0;
            defaultPointColor = VRomVersionUtils.isRomLessThanOS5_0(osVer) ? R.color.torviria_vtoolbar_point_color_black_style_nonight_rom14_0 : R.color.torviria_vtoolbar_point_color_black_style_nonight_rom15_0;
        } else if (uiModel == -1) {
            defaultCircleColor = VRomVersionUtils.isRomLessThanOS5_0(osVer) ? R.color.torviria_vtoolbar_circle_color_white_style_rom14_0 : R.color.torviria_vtoolbar_circle_color_white_style_rom15_0;
            defaultPointColor = VRomVersionUtils.isRomLessThanOS5_0(osVer) ? R.color.torviria_vtoolbar_point_color_white_style_rom14_0 : R.color.torviria_vtoolbar_point_color_white_style_rom15_0;
        } else if (uiModel == 1) {
            defaultCircleColor = VRomVersionUtils.isRomLessThanOS5_0(osVer) ? R.color.torviria_vtoolbar_circle_color_white_style_nonight_rom14_0 : R.color.torviria_vtoolbar_circle_color_white_style_nonight_rom15_0;
            defaultPointColor = VRomVersionUtils.isRomLessThanOS5_0(osVer) ? R.color.torviria_vtoolbar_point_color_white_style_nonight_rom14_0 : R.color.torviria_vtoolbar_point_color_white_style_nonight_rom15_0;
        }
        defaultCircleColor = VGlobalThemeUtils.getGlobalIdentifier(context, defaultCircleColor, romStyle, "torviria_progressbar_circle_color_rom14_0", "color", context.getPackageName());
        defaultPointColor = VGlobalThemeUtils.getGlobalIdentifier(context, defaultPointColor, romStyle, "torviria_progressbar_point_color_rom14_0", "color", context.getPackageName());
        // In ROM style the resource colors are used directly; otherwise the theme keys win, with
        // the resource colors as fallback. Both the defaults and the current colors start equal.
        if (romStyle) {
            this.defaultCircleColor = this.circleColor = VResUtils.getColor(context, defaultCircleColor);
            this.defaultPointColor = this.pointColor = VResUtils.getColor(context, defaultPointColor);
        } else {
            this.defaultCircleColor = this.circleColor = VThemeIconUtils.getThemeColor(context, "torviria.progressbar.loading_circle_color", VResUtils.getColor(context, defaultCircleColor));
            this.defaultPointColor = this.pointColor = VThemeIconUtils.getThemeColor(context, "torviria.progressbar.loading_point_color", VResUtils.getColor(context, defaultPointColor));
        }
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.VEditLayoutButton, R.attr.vToolBarEditButtonStyle, 0);
        textColorBgSolidResId = a.getResourceId(R.styleable.VEditLayoutButton_vtextColorViewModeBgSolid, R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);
        // paddingStart is read as a resource id and converted to pixels, and that one value is
        // used for both start and end.
        int startPadding = a.getResourceId(R.styleable.VEditLayoutButton_android_paddingStart, R.dimen.torviria_vtoolbar_edit_start_padding_rom13_5);
        startPadding = VResUtils.getDimensionPixelSize(context, startPadding);
        paddingRect.set(startPadding, 0, startPadding, 0);
        // startPadding is reused here for the background's horizontal inset, which is separate
        // from the text padding above.
        startPadding = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_uimode_bg_padding_startend_rom14_0);
        backgroundPaddingRect.set(-startPadding, -VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_uimode_bg_padding_top_rom14_0), startPadding, VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_uimode_bg_padding_bottom_rom14_0));
        a.recycle();
        baseMatrix = new Matrix();
        scaleType = ScaleType.FIT_CENTER;
        // Chooses the pre-API-24 rule for drawable visibility in setImageDrawableOnly and
        // updateDrawableVisibility.
        targetSdkBelow24 = this.getContext().getApplicationInfo().targetSdkVersion < 24;
        int color = 0;
        // A global text color is looked up only in ROM style; 0 means none was found and falls
        // back to the theme edit color or the main theme color.
        if (romStyle) {
            color = VResUtils.getColor(context, VGlobalThemeUtils.getGlobalIdentifier(context, -1, true, "title_btn_text_defualt_normal_light"));
        }
        VViewUtils.setTextColor(this, editTextColors = VViewUtils.generateStateListColorsByColor(color == 0 ? VThemeIconUtils.getThemeColor(context, "torviria.toolbar.edit_button_text_color", VThemeIconUtils.getThemeMainColor(context)) : color));
        setGravity(Gravity.CENTER);
        VTextWeightUtils.setTextWeight75(this);
        VViewUtils.setClickAnimByTouchListener(this);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "5.1.0.2");
    }

    @Override
    public void setTextColor(int color) {
        // The resulting list is recorded so that applyButtonAlpha can restore it after a fade.
        super.setTextColor(color);
        textColors = getTextColors();
    }

    @Override
    public void setTextColor(ColorStateList color) {
        super.setTextColor(color);
        textColors = getTextColors();
    }

    /**
     * drawableWidth is not recomputed here; it picks up the new value at the next
     * setImageDrawableOnly or invalidateDrawable call.
     */
    public void setImageDrawableWidth(int width) {
        if (customWidth != width) {
            customWidth = width;
            requestLayout();
            invalidate();
        }
    }

    public void setImageDrawableHeight(int height) {
        if (customHeight != height) {
            customHeight = height;
            requestLayout();
            invalidate();
        }
    }

    @RemotableViewMethod
    @Override
    public void setVisibility(int v) {
        // Records the value and syncs the drawable, because updateDrawableVisibility reads the
        // field rather than getVisibility.
        super.setVisibility(v);
        visibility = v;
        updateDrawableVisibility();
    }

    /**
     * A negative a clears the text and restores the stored colors, 1 or more restores them, and
     * values in between apply alpha a to the default color only. The background alpha is set to a
     * in every case.
     */
    public static void applyButtonAlpha(VEditLayoutButton button, float a) {//控制文字背景联动透明度显示
        final int textAlpha = button.textColors.getDefaultColor();
        if (a < 0) {
            button.setText(null);
            button.superSetTextColor(button.textColors);
        } else if (a >= 1) {
            button.superSetTextColor(button.textColors);
        } else {
            button.superSetTextColor(VViewUtils.colorPlusAlpha(textAlpha, a));
        }
        VViewUtils.setDrawableAlpha(button.getBackground(), a);
    }

    public static void applyDrawableAlpha(VEditLayoutButton button, float a) {
        button.setDrawableAlpha(a);
    }

    public static void setTextSuper(VEditLayoutButton button, CharSequence text, BufferType type) {
        button.superSetText(text, type);
    }

    /**
     * A negative a stops the animation, removes the drawable and puts back its saved alpha so it
     * can be reused. For 0 to 1 it scales drawableAlpha; for example, 255 at 0.5 gives 127 through
     * int truncation.
     */
    private void setDrawableAlpha(float a) {
        if (imageDrawable == null) {
            return;
        }
        if (a < 0) {
            stopDrawableAnimation();
            Drawable d = imageDrawable;
            setImageDrawable(null);
            d.setAlpha(drawableAlpha);
        } else {
            // At 0 the fade is just starting, so an animated drawable begins playing while still
            // invisible.
            if (a == 0) {
                startDrawableAnimation();
            }
            imageDrawable.setAlpha((int) (drawableAlpha * a));
        }
    }

    /**
     * Detaches the old drawable by clearing its callback, unscheduling it and hiding it on API 24
     * or later while attached. It then attaches the new one with layout direction, state and
     * visibility, and requests layout only when the effective size changed.
     */
    private void setImageDrawableOnly(Drawable d) {
        if (imageDrawable == d) {
            return;
        }
        stopDrawableAnimation();
        int oldWidth = drawableWidth;
        int oldHeight = drawableHeight;
        boolean dSame = false;
        if (imageDrawable != null) {
            dSame = imageDrawable == d;
            imageDrawable.setCallback(null);
            unscheduleDrawable(imageDrawable);
            if (!targetSdkBelow24 && !dSame && isAttachedToWindow()) {
                imageDrawable.setVisible(false, false);
            }
        }
        imageDrawable = d;
        if (imageDrawable != null) {
            imageDrawable.setCallback(this);
            // Called through reflection, and only the drawable's layout direction is forwarded.
            VReflectionUtils.invokeMethod(imageDrawable, "setLayoutDirection", new Class[]{int.class}, new Object[]{getLayoutDirection()});

            if (imageDrawable.isStateful()) {
                imageDrawable.setState(getDrawableState());
            }
            if (!dSame || targetSdkBelow24) {
                // Below API 24 only the view's own visibility counts; otherwise the view must be
                // attached, in a visible window and shown.
                imageDrawable.setVisible(targetSdkBelow24 ? (getVisibility() == VISIBLE) : (isAttachedToWindow() && (getWindowVisibility() == VISIBLE) && isShown()), true);
            }
            int[] size = getDrawableSize(imageDrawable);
            drawableWidth = size[0];
            drawableHeight = size[1];
            // Once mutated, every later drawable is mutated as well, so tint changes never reach a
            // shared constant state; the state is reapplied after the mutation.
            if (imageDrawable != null && (drawableMutated || tintApplied)) {
                imageDrawable = imageDrawable.mutate();
                drawableMutated = true;
                tintApplied = true;
                VViewUtils.tintDrawableColor(imageDrawable, null, null);
                if (imageDrawable.isStateful()) {
                    imageDrawable.setState(getDrawableState());
                }
            }
            updateDrawableBounds();
        } else {
            drawableWidth = drawableHeight = -1;
        }
        if (oldWidth != drawableWidth || oldHeight != drawableHeight) {
            requestLayout();
        }
        invalidate();
    }

    /**
     * Per axis, a positive custom size wins over the intrinsic one. For example, customWidth 48
     * and customHeight 0 on a 24x24 drawable give [48, 24].
     */
    public final int[] getDrawableSize(Drawable d) {
        int[] size = new int[2];
        if (customWidth > 0) {
            size[0] = customWidth;
        } else {
            size[0] = d.getIntrinsicWidth();
        }
        if (customHeight > 0) {
            size[1] = customHeight;
        } else {
            size[1] = d.getIntrinsicHeight();
        }
        return size;
    }

    /**
     * The text is cleared before the drawable is installed. setText(null) passes the override's
     * emptiness check, so it does not recurse into removing the image.
     */
    public void setImageDrawable(Drawable img) {
        if (img != null) {
            setText(null);
        }
        setImageDrawableOnly(img);
    }

    /**
     * Recolors the paths, saves the drawable's alpha and installs it at alpha 0, so the fade
     * starts from invisible. Unlike setImageDrawable, this does not clear the text.
     */
    public void setImageDrawableByAnim(Drawable img) {
        if (img == null) {
            setImageDrawable(null);
            return;
        }
        updateDrawableColors(img);
        this.drawableAlpha = img.getAlpha();
        img.setAlpha(0);
        setImageDrawableOnly(img);
        if (alphaCallbackIn == null) {
            alphaCallbackIn = new AlphaCallback(this, 0);
        }
        if (alphaCallbackOut == null) {
            alphaCallbackOut = new AlphaCallback(this, 1);
        }
        initAnimator();
        ButtonAnimatorConfig config = animator.config;
        config.alphaInCallback = alphaCallbackIn;
        config.alphaOutCallback = alphaCallbackOut;
        animator.playAlpha(true);
    }

    public void setScaleType(ScaleType s) {
        // Throws NullPointerException for a null argument before any state changes.
        s.getClass();
        if (scaleType != s) {
            scaleType = s;
            requestLayout();
            invalidate();
        }
    }

    /**
     * The drawable counts as visible only when attached and the recorded visibility is VISIBLE,
     * and it acts only when that result changes. Playback is toggled only if an animation had been
     * started.
     */
    public final void updateDrawableVisibility() {
        final boolean visible = attached && visibility == VISIBLE;
        synchronized (this) {
            if (drawableVisible != visible) {
                drawableVisible = visible;
                if (imageDrawable != null && !targetSdkBelow24) {
                    imageDrawable.setVisible(visible, false);
                }
                if (animating) {
                    if (imageDrawable instanceof Animatable) {
                        if (visible) {
                            startDrawableAnimation();
                        } else {
                            stopDrawableAnimation();
                        }
                        // stopDrawableAnimation clears animating, so the flag is set back here and
                        // becoming visible again restarts playback.
                        animating = true;
                    }
                }
            }
        }
    }

    /**
     * Does nothing for a non-Animatable drawable or one already running; animated vector drawables
     * are checked and started through VViewUtils.
     */
    public final void startDrawableAnimation() {
        Drawable d = imageDrawable;
        boolean running = d instanceof Animatable && (VViewUtils.isAnimatedvectorDrawable(d)
                ? VViewUtils.isAnimatedVectorDrawableRunning(this, imageDrawable, true)
                : ((Animatable) imageDrawable).isRunning());
        if (running || !(imageDrawable instanceof Animatable)) {
            return;
        }
        animating = true;
        if (VViewUtils.isAnimatedvectorDrawable(imageDrawable)) {
            VViewUtils.startAnimatedVectorDrawable(this, imageDrawable, true);
        } else {
            ((Animatable) imageDrawable).start();
        }
    }

    /**
     * Mirrors startDrawableAnimation: it returns unless an Animatable is running, and clears
     * animating before stopping.
     */
    public final void stopDrawableAnimation() {
        Drawable d = imageDrawable;
        boolean running = d instanceof Animatable && (VViewUtils.isAnimatedvectorDrawable(d)
                ? VViewUtils.isAnimatedVectorDrawableRunning(this, imageDrawable, true)
                : ((Animatable) imageDrawable).isRunning());
        if (!running || !(imageDrawable instanceof Animatable)) {
            return;
        }
        animating = false;
        if (VViewUtils.isAnimatedvectorDrawable(imageDrawable)) {
            VViewUtils.stopAnimatedVectorDrawable(this, imageDrawable);
        } else {
            ((Animatable) imageDrawable).stop();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Reacts only when the toolbar follows system night mode and the night bits actually
        // changed.
        if (toolbar.followSystemNight && uiMode != newUiMode) {
            uiMode = newUiMode;
            if (followSystemColor) {
                editTextColors = VViewUtils.generateStateListColorsByColor(VThemeIconUtils.getThemeColor(context, "torviria.toolbar.edit_button_text_color", VThemeIconUtils.getThemeMainColor(context)));
            }
            ToolbarEditLayoutHelper.refreshButton(context, toolbar, this);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateDrawableVisibility();
        // Reapplies the font size cap through VFontSizeLimitUtils; the cap level depends on
        // isMaxDisplay.
        VFontSizeLimitUtils.resetFontsizeIfneeded(context, this, VFontSizeLimitUtils.isMaxDisplay(context, 6) ? 5 : 6);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateDrawableVisibility();
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Shares the visibility field with setVisibility and onVisibilityChanged, so the last of
        // these to run decides drawable visibility.
        this.visibility = visibility;
        updateDrawableVisibility();
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        this.visibility = visibility;
        updateDrawableVisibility();
        if (toolbar != null) {
            // The toolbar null check is needed because super's constructor can deliver this
            // callback before the toolbar field is assigned.
            ToolbarEditLayoutHelper.refreshButton(context, toolbar, this);
        }
    }

    @Override
    public final void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        updateDrawableVisibility();
    }

    @Override
    public final void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);

        if (imageDrawable != null) {
            VReflectionUtils.invokeMethod(imageDrawable, "setLayoutDirection", new Class[]{int.class}, new Object[]{layoutDirection});
        }
    }

    @Override
    public final void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (imageDrawable != null) {
            imageDrawable.setHotspot(x, y);
        }
    }

    @Override
    public final boolean verifyDrawable(Drawable who) {
        // Without this, callbacks from imageDrawable, such as animation frames, would be rejected
        // by View.
        return imageDrawable == who || super.verifyDrawable(who);
    }

    @Override
    public final void invalidateDrawable(Drawable d) {
        // For imageDrawable the effective size is rechecked, since an animated drawable can change
        // its intrinsic size. A changed size only moves the bounds and does not request layout.
        if (d != imageDrawable) {
            super.invalidateDrawable(d);
        } else {
            if (d != null) {
                int[] size = getDrawableSize(d);
                int newdrawableWidth = size[0];
                int newdrawableHeight = size[1];
                if (drawableWidth != newdrawableWidth || drawableHeight != newdrawableHeight) {
                    drawableWidth = newdrawableWidth;
                    drawableHeight = newdrawableHeight;
                    updateDrawableBounds();
                }
            }
            invalidate();
        }
    }

    @Override
    public final boolean hasOverlappingRendering() {
        // Reports overlapping rendering only when a background with a current drawable exists, so
        // alpha on a plain text or image button skips the offscreen layer.
        return getBackground() != null && (getBackground().getCurrent() != null);
    }

    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (imageDrawable != null) {
            imageDrawable.jumpToCurrentState();
        }
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        final Drawable d = imageDrawable;
        // Pressed and other states are passed to the image, and it is redrawn only when its
        // appearance reports a change.
        if (d != null && d.isStateful()) {
            if (d.setState(getDrawableState())) {
                invalidateDrawable(d);
            }
        }
    }

    /**
     * The available area is the view width minus paddingRect and the height minus the view's top
     * and bottom padding. The drawable keeps its own size in bounds and the matrix maps it into
     * that area.
     */
    public final void updateDrawableBounds() {
        int drawableWidth = this.drawableWidth;
        int drawableHeight = this.drawableHeight;
        if (imageDrawable == null || !layoutDone) {
            return;
        }
        int vWidth = getWidth() - (paddingRect.left + paddingRect.right);
        int vHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // An unknown size of -1 counts as matching, so the drawable is drawn untransformed when
        // the known axes already fit.
        final boolean fits = (drawableWidth < 0 || vWidth == drawableWidth) && (drawableHeight < 0 || vHeight == drawableHeight);

        // With no usable size, or with FIT_XY, the drawable is stretched over the whole area and
        // no matrix is used.
        if (drawableWidth <= 0 || drawableHeight <= 0 || ScaleType.FIT_XY == scaleType) {
            imageDrawable.setBounds(0, 0, vWidth, vHeight);
            imageMatrix = null;
            return;
        }
        imageDrawable.setBounds(0, 0, drawableWidth, drawableHeight);

        if (ScaleType.MATRIX == scaleType) {
            if (baseMatrix.isIdentity()) {
                imageMatrix = null;
            } else {
                imageMatrix = baseMatrix;
            }
        } else if (fits) {
            imageMatrix = null;
        } else if (ScaleType.CENTER_NOSCALE == scaleType) {
            imageMatrix = baseMatrix;
            imageMatrix.setTranslate(Math.round((vWidth - drawableWidth) * 0.5f), Math.round((vHeight - drawableHeight) * 0.5f));
        } else if (ScaleType.CENTER_CROP == scaleType) {
            imageMatrix = baseMatrix;

            float scale;
            float dx = 0, dy = 0;

            if (drawableWidth * vHeight > vWidth * drawableHeight) {
                scale = (float) vHeight / (float) drawableHeight;
                dx = (vWidth - drawableWidth * scale) * 0.5f;
            } else {
                scale = (float) vWidth / (float) drawableWidth;
                dy = (vHeight - drawableHeight * scale) * 0.5f;
            }

            imageMatrix.setScale(scale, scale);
            imageMatrix.postTranslate(Math.round(dx), Math.round(dy));
        } else if (ScaleType.CENTER_INSIDE == scaleType) {
            imageMatrix = baseMatrix;
            float scale;
            float dx;
            float dy;

            if (drawableWidth <= vWidth && drawableHeight <= vHeight) {
                scale = 1.0f;
            } else {
                scale = Math.min((float) vWidth / (float) drawableWidth, (float) vHeight / (float) drawableHeight);
            }

            dx = Math.round((vWidth - drawableWidth * scale) * 0.5f);
            dy = Math.round((vHeight - drawableHeight * scale) * 0.5f);

            imageMatrix.setScale(scale, scale);
            imageMatrix.postTranslate(dx, dy);
        } else {
            imageMatrix = baseMatrix;

            Matrix.ScaleToFit mode;

            if (scaleType == ScaleType.FIT_XY) {
                mode = Matrix.ScaleToFit.FILL;
            } else if (scaleType == ScaleType.FIT_START || scaleType == ScaleType.FIT_START_CENTER_NOSCALE) {
                mode = Matrix.ScaleToFit.START;
            } else if (scaleType == ScaleType.FIT_END || scaleType == ScaleType.FIT_END_CENTER_NOSCALE) {
                mode = Matrix.ScaleToFit.END;
            } else if (scaleType == ScaleType.FIT_CENTER) {
                mode = Matrix.ScaleToFit.CENTER;
            } else {
                mode = Matrix.ScaleToFit.FILL;
            }

            srcRect.set(0, 0, drawableWidth, drawableHeight);
            dstRect.set(0, 0, vWidth, vHeight);

            // The target box has the drawable's own size, so the mapping is a pure translation:
            // left or right aligned and vertically centered. With vHeight 40 and height 24, the
            // box runs from 8 to 32.
            if (scaleType == ScaleType.FIT_START_CENTER_NOSCALE) {
                dstRect.set(0, (int) ((vHeight - drawableHeight) * 0.5f), drawableWidth, (int) ((vHeight + drawableHeight) * 0.5f));
            } else if (scaleType == ScaleType.FIT_END_CENTER_NOSCALE) {
                dstRect.set(vWidth - drawableWidth, (int) ((vHeight - drawableHeight) * 0.5f), vWidth, (int) ((vHeight + drawableHeight) * 0.5f));
            }

            imageMatrix.setRectToRect(srcRect, dstRect, mode);
        }
    }

    @Override
    public final boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Bounds depend on the final size, so they are recomputed on every frame change and not
        // during measure.
        layoutDone = true;
        updateDrawableBounds();
        return changed;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An image-only button's width is at least paddingRect plus the drawable width, capped by
        // an AT_MOST limit. For example, 16 + 16 + 24 = 56, or 40 under AT_MOST 40.
        if (TextUtils.isEmpty(getText()) && drawableWidth > 0) {
            int viewWidth = getViewPaddingLeftRight() + drawableWidth;
            int specMode = MeasureSpec.getMode(widthMeasureSpec);
            int specSize = MeasureSpec.getSize(widthMeasureSpec);
            int measuredWidth = getMeasuredWidth();
            int width = specMode == MeasureSpec.AT_MOST ? Math.min(specSize, viewWidth) : viewWidth;
            // Remeasures only when the text-based measure came out narrower; an EXACTLY spec is
            // never overridden.
            if (specMode != MeasureSpec.EXACTLY && viewWidth > 0 && measuredWidth < width) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (imageDrawable == null) {
            return;
        }

        // A zero-sized drawable is skipped; a size of -1 still draws.
        if (drawableWidth != 0 && drawableHeight != 0) {
            if (imageMatrix == null && getPaddingTop() == 0 && getPaddingLeft() == 0) {
                imageDrawable.draw(canvas);
            } else {
                int saveCount = canvas.getSaveCount();
                canvas.save();

                // Translates by paddingRect.left and the top padding, the same origin
                // updateDrawableBounds measured the area from.
                canvas.translate(paddingRect.left, getPaddingTop());

                if (imageMatrix != null) {
                    canvas.concat(imageMatrix);
                }
                imageDrawable.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
        }
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        return super.onCreateDrawableState(extraSpace);
    }

    public void setButtonAppearance(int resid) {
        // Clearing followSystemColor stops the theme and system color callbacks from overriding
        // the appearance's text colors.
        followSystemColor = false;
        setTextAppearance(this.context, resid);
    }

    public void setButtonBackground(int resid) {
        backgroundSet = false;
        setBackgroundResource(resid);
    }

    public int getCurEditButtonViewMode() {
        return viewMode;
    }

    public void setButtonViewUIMode(int newViewMode) {//编辑按钮模式转变、区分文字背景或单纯文字模式
        if (viewMode == newViewMode) {
            return;
        }
        // Mode 1, or any value other than 2 or 3, leaves background null, so the button loses its
        // background if backgroundSet is true.
        viewMode = newViewMode;
        if (viewModeColors == null) {
            viewModeColors = VViewUtils.generateStateListColorsByColor(ToolbarEditLayoutHelper.getDefaultColor(context, romStyle));
        }
        ToolbarInsetDrawable background = null;
        if (viewMode == 2) {
            if (mode2Background == null) {
                toolbar.getResponsiveState();
                mode2Background = ToolbarEditLayoutHelper.createBackground(viewMode, viewModeColors, backgroundPaddingRect);
                mode2Background.setViewPadding(paddingRect);
            }
            background = mode2Background;
        } else if (viewMode == 3) {
            if (mode3Background == null) {
                toolbar.getResponsiveState();
                mode3Background = ToolbarEditLayoutHelper.createBackground(viewMode, viewModeColors, backgroundPaddingRect);
                mode3Background.setViewPadding(paddingRect);
            }
            background = mode3Background;
        }
        if (backgroundSet) {
            VViewUtils.setBackground(this, background);
        }
        // Only horizontal padding is applied and top and bottom are forced to 0; the result comes
        // from the new background when it is a ToolbarInsetDrawable.
        Rect pad = getFinalPadding();
        VViewUtils.setPadding(this, pad.left, 0, pad.right, 0);
        ToolbarEditLayoutHelper.refreshButton(context, toolbar, this);
    }

    public Rect getFinalPadding() {
        // Starts as paddingRect and is overwritten by the background's getPadding when the
        // background is a ToolbarInsetDrawable.
        Rect r = new Rect(paddingRect);
        Drawable bg = getBackground();
        if (bg instanceof ToolbarInsetDrawable) {
            bg.getPadding(r);
        }
        return r;
    }

    public Drawable getImageDrawable() {
        return imageDrawable;
    }

    public int getViewPaddingLeftRight() {
        return paddingRect.left + paddingRect.right;
    }

    public final void updateDrawableColors(Drawable img) {
        // Maps the two path names to the current circle and point colors, so later color changes
        // take effect only when this runs again.
        HashMap<String, Integer> pathMap = new HashMap<>();
        pathMap.put(circlePathName, circleColor);
        pathMap.put(pointPathName, pointColor);
        VSvgColorUtils.updateAnimVectorDrawableColorByPathName(img, pathMap, 1);
    }

    public final void initAnimator() {
        // Built once, with zero delay and 250 ms for both the alpha and text fades. Later calls
        // only swap the callbacks on the shared config.
        if (animator != null) {
            return;
        }
        ButtonAnimatorConfig animatorConfig = new ButtonAnimatorConfig();
        animatorConfig.alphaInDelay = 0;
        animatorConfig.alphaOutDelay = 0;
        animatorConfig.alphaInDuration = 250;
        animatorConfig.alphaOutDuration = 250;
        animatorConfig.alphaInInterpolator = defaultInterpolator;
        animatorConfig.alphaOutInterpolator = defaultInterpolator;

        animatorConfig.textInDelay = 0;
        animatorConfig.textOutDelay = 0;
        animatorConfig.textInDuration = 250;
        animatorConfig.textOutDuration = 250;
        animatorConfig.textInInterpolator = defaultInterpolator;
        animatorConfig.textOutInterpolator = defaultInterpolator;
        animator = new ButtonAnimator(animatorConfig);
    }

    @Override
    public final void setMyDynamicColor() {
        // The day and night variants use the same primary color at index 40.
        setTextColorByFollowSystemColor(VViewUtils.generateStateListColorsByColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40)));
    }

    @Override
    public final void setMyDynamicColorNightMode() {
        setTextColorByFollowSystemColor(VViewUtils.generateStateListColorsByColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40)));
    }

    public void setTextByAnim(CharSequence text) {
        // A new callback is created each time because it holds this call's text; the out callback,
        // of type 2, is reused.
        textCallbackIn = new TextCallback(this, text);
        if (textCallbackOut == null) {
            textCallbackOut = new AlphaCallback(this, 2);
        }
        initAnimator();
        ButtonAnimatorConfig config = animator.config;
        config.textInCallback = textCallbackIn;
        config.textOutCallback = textCallbackOut;
        animator.playText();
    }

    @Override
    public final void setText(CharSequence text, BufferType type) {
        // Only non-empty text removes the drawable; null or empty text leaves an image in place.
        if (!TextUtils.isEmpty(text)) {
            setImageDrawable(null);
        }
        super.setText(text, type);
    }

    @Override
    public void setSystemColorRom13AndLess(float osVersion) {
        setTextColorByFollowSystemColor(VViewUtils.generateStateListColorsByColor(VThemeIconUtils.getSystemPrimaryColor()));
        // On older ROMs the loading paths go back to their default colors, and only the text
        // follows the system primary color.
        circleColor = defaultCircleColor;
        pointColor = defaultPointColor;
        updateDrawableColors(getImageDrawable());
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        // Night mode uses item 1 for both the text and the point path, and item 3 for the circle
        // path.
        setTextColorByFollowSystemColor(VViewUtils.generateStateListColorsByColor(VCollectionUtils.getItem(colors, 1, -1)));
        circleColor = VCollectionUtils.getItem(colors, 3, -1);
        pointColor = VCollectionUtils.getItem(colors, 1, -1);
        updateDrawableColors(getImageDrawable());
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        // Day mode uses item 2 for both the text and the point path, and item 0 for the circle
        // path.
        setTextColorByFollowSystemColor(VViewUtils.generateStateListColorsByColor(VCollectionUtils.getItem(colors, 2, -1)));
        circleColor = VCollectionUtils.getItem(colors, 0, -1);
        pointColor = VCollectionUtils.getItem(colors, 2, -1);
        updateDrawableColors(getImageDrawable());
    }

    public void setTextColorByFollowSystemColor(ColorStateList color) {
        if (!followSystemColor) {
            return;
        }
        // Modes 1 and 2 take the given color; mode 3 uses the solid-background text resource. Both
        // cached backgrounds are tinted with color whatever the mode.
        if (viewMode == 1) {
            VViewUtils.setTextColor(this, color);
        } else if (viewMode == 2) {//mode2使用主色
            VViewUtils.setTextColor(this, color);
        } else if (viewMode == 3) {//使用白或黑底
            VViewUtils.setTextColor(this, VViewUtils.generateStateListColorsByColorResId(context, textColorBgSolidResId));
        }
        ToolbarInsetDrawable.applyTint(mode3Background, color);
        ToolbarInsetDrawable.applyTint(mode2Background, color);
    }

    @Override
    public final void setViewDefaultColor() {
        // Text and backgrounds are restored only when following the system color, but the circle
        // and point colors are reset in every case.
        if (followSystemColor) {
            VViewUtils.setTextColor(this, viewMode == 1 ? editTextColors : (viewMode == 2 ? editTextColors : (viewMode == 3 ? VViewUtils.generateStateListColorsByColorResId(context, textColorBgSolidResId) : editTextColors)));
            ToolbarInsetDrawable.applyTint(mode3Background, viewModeColors);
            ToolbarInsetDrawable.applyTint(mode2Background, viewModeColors);
        }
        circleColor = defaultCircleColor;
        pointColor = defaultPointColor;
        updateDrawableColors(getImageDrawable());
    }

    public String getCirclePathName() {
        return circlePathName;
    }

    public String getPointPathName() {
        return pointPathName;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reports the button as a Button to accessibility services, even though it extends
        // TextView.
        return Button.class.getName();
    }

    public enum ScaleType {

        MATRIX(0),

        FIT_XY(MATRIX.nativeInt + 1),

        FIT_START(FIT_XY.nativeInt + 1),

        FIT_START_CENTER_NOSCALE(FIT_START.nativeInt + 1),

        FIT_CENTER(FIT_START_CENTER_NOSCALE.nativeInt + 1),

        FIT_END(FIT_CENTER.nativeInt + 1),

        FIT_END_CENTER_NOSCALE(FIT_END.nativeInt + 1),

        CENTER_NOSCALE(FIT_END_CENTER_NOSCALE.nativeInt + 1),

        CENTER_CROP(CENTER_NOSCALE.nativeInt + 1),

        CENTER_INSIDE(CENTER_CROP.nativeInt + 1);

        /**
         * Each constant's nativeInt is one more than the previous constant's, so the values run
         * from 0 for MATRIX to 9 for CENTER_INSIDE.
         */
        ScaleType(int ni) {
            nativeInt = ni;
        }

        final int nativeInt;
    }

    // Bypass the overrides so the animation does not overwrite the stored text colors or clear the image.
    private void superSetTextColor(ColorStateList color) {
        super.setTextColor(color);
    }

    private void superSetTextColor(int color) {
        super.setTextColor(color);
    }

    private void superSetText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    public final int defaultCircleColor;
    /**
     * Set in the constructor and then changed by the color callbacks; updateDrawableColors reads
     * it.
     */
    public int circleColor;//小黑白动效用
    public final int defaultPointColor;
    public int pointColor;
    /**
     * Null until initAnimator first runs from setImageDrawableByAnim or setTextByAnim.
     */
    public ButtonAnimator animator;
    public boolean attached = false;
    /**
     * Starts as GONE with attached false, so the drawable stays hidden until the view is both
     * attached and visible.
     */
    public int visibility = GONE;
    public boolean drawableVisible = false;
    /**
     * True once playback has been started; updateDrawableVisibility uses it to decide whether to
     * resume or pause the drawable.
     */
    public boolean animating = false;
}
