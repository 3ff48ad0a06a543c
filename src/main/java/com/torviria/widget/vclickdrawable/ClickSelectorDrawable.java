/*
 * A two-layer LayerDrawable for list items and cards: layer 0 holds the background (the given
 * content, or a rounded card fill) and layer 1 holds a rounded highlight layer, while draw()
 * paints a press selector on top of both. onStateChange turns view states into setSelectorActive,
 * which either starts an enter alpha animation on the current SelectorOpacityDrawable or moves
 * that selector into the exiting array to fade out. draw() drops exiting selectors whose finished
 * flag is set and paints the rest, plus the current one, with one shared Paint. The corner flags
 * and mDefaultRadius are shared by the layer rebuild in refreshCornerDrawables and by the rounded
 * selector drawing. highlightBackgroundInternal separately flashes layer 1 from transparent to a
 * tinted color and back.
 */
package com.torviria.widget.vclickdrawable;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.VColorUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VThemeIconUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ClickSelectorDrawable extends LayerDrawable {
    public static final int DEFAULT_COLOR = 0xFFF2F2F2;
    public static final int CARD_DEFAULT_COLOR = 0xFFFFFFFF;
    public static final int RADIUS_TYPE_ALL = 1;
    public static final int RADIUS_TYPE_TOP = 2;
    public static final int RADIUS_TYPE_BOTTOM = 3;
    public static final int RADIUS_TYPE_NO = 4;
    private static final String TAG = "vclickdrawable_5.0.1.3";
    private static final boolean DEBUG = VLogUtils.sIsDebugOn;
    private static final int BACKGROUND_DRAWABLE_INDEX = 0;
    /**
     * 用于闪高亮显示的背景
     */
    private static final int HIGHLIGHT_DRAWABLE_INDEX = 1;
    private static final String ANIMATION_OFF_VALUE = "0";
    Context mContext;
    private Drawable mBackgroundDrawable;
    /**
     * Alpha of the pressed-state color from the last setColor call; it stays 0 until setColor
     * runs.
     */
    private int mPressAlpha = 0;
    private boolean isNeedSelectorStateBg = true;
    private boolean mSelectorActive = false;
    private Paint mPaint;
    private SelectorOpacityDrawable mVivoSelector;
    private boolean mForceSoftware = false;
    /**
     * Selector color per state; getSelectorPaint resolves it for the current state, and setColor
     * or an inflated click_color replaces it.
     */
    ColorStateList mColor = ColorStateList.valueOf(DEFAULT_COLOR);
    /**
     * Selectors still fading out after release. Only the first mExitingSelectoresCount slots are
     * live, and exitSelector allocates the array with MAX_SELECTORES slots on the first exit.
     */
    private ExitingSelector[] mExitingSelectores;
    private int mExitingSelectoresCount = 0;
    private PathInterpolator customEnterInterpolator;
    private PathInterpolator customExitInterpolator;
    private int customEnterDuration = 0;
    private int customExitDuration = 0;
    private int customDurationType = 0;
    /**
     * Starts from the global setting; setFollowSystemColor compares against it and re-runs
     * updateIndicatorColor only when the value changes.
     */
    private boolean mFollowSystemColor = VThemeIconUtils.getFollowSystemColor();
    ColorStateList mDefaultColorList;

    /**
     * When false, onStateChange never calls setSelectorActive, so presses start neither enter nor
     * exit animations.
     */
    private boolean mIsSelectState = true;

    private boolean mLeftTopCorner;
    private boolean mRightTopCorner;
    private boolean mRightBottomCorner;
    private boolean mLeftBottomCorner;

    /**
     * True unless the card constructor reads the ROM version into it; while true, draw() paints
     * selectors as plain rectangles even when corners are rounded.
     */
    boolean mIsOS4_0 = true;

    private int mHighlightColorStart = 0;
    private int mHighlightColorEnd = 0;
    /**
     * 用于闪高亮显示的图层
     */
    public VRoundedCornerDrawable mColorDrawale = new VRoundedCornerDrawable(0, 0);

    int mClickedBackgroundColorResId;

    protected boolean isApplyGlobalTheme;
    protected boolean isCardMode;

    /**
     * In and out durations add up to the 700 ms after which the highlight is reset when animations
     * are switched off.
     */
    private final long mHighlightInDuration = 350;
    private final long mHighlightOutDuration = 350;
    /**
     * Bound to the main looper, so the delayed reset posted by highlightBackgroundInternal runs on
     * the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Creates a new selector drawable using the default color.
     */
    public ClickSelectorDrawable(Context context) {
        // Picks the selector color by ROM version, then delegates through the int constructor to
        // the three-argument one with an empty ColorDrawable as layer 0.
        this(context, VResUtils.getColor(context, VRomVersionUtils.isOS4_0(VRomVersionUtils.getMergedRomVersion(context)) ? R.color.torviria_vclickdrawable_background_rom13_5 : R.color.torviria_vclickdrawable_background_rom15_0));
    }

    public boolean highlightBackgroundInternal(){
        // Passing 0 makes the overload resolve the highlight color from resources.
        return highlightBackgroundInternal(0);
    }
    /**
     * 设置颜色渐变动画效果
     * 透明态 -> 目标色 -> 透明态
     */
    public boolean highlightBackgroundInternal(int color) {
        // A color of 0 means resolve one: first the global-theme resource when a global theme is
        // applied, then, if that id is not available, the built-in resource chosen by ROM version
        // 15.0 or newer.
        if(color == 0){
            int resid = 0;
            isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(mContext);
            if(isApplyGlobalTheme){
                resid = VResUtils.getIdentifier(mContext, "color_list_item_background_highlight", "color", "vivo");
            }
            if(!VResUtils.isAvailableResId(resid)){
                if(VRomVersionUtils.getMergedRomVersion(mContext) >= 15.0f){
                    resid = R.color.torviria_vclickdrawable_item_high_light_background_rom15_0;
                }else{
                    resid = R.color.torviria_vclickdrawable_item_high_light_background_rom13_5;
                }
            }
            color = VResUtils.getColor(mContext, resid);
        }
        // Only the RGB of the color is kept; start alpha is 0 and end alpha is 255 * 15 / 100 = 38
        // (0x26) in integer math. For 0xFF3366CC, the start is 0x003366CC and the end is
        // 0x263366CC.
        int alphaStart = 0;
        mHighlightColorStart = Math.min(255, Math.max(0, (int) (alphaStart))) << 24;
        mHighlightColorStart += color & 0x00FFFFFF;

        int alphaEnd = (int) 255 * 15 / 100;
        mHighlightColorEnd = Math.min(255, Math.max(0, (int) (alphaEnd))) << 24;
        mHighlightColorEnd += color & 0x00FFFFFF;

        // The flash needs layer 1 to be a VRoundedCornerDrawable; if anything else sits there, the
        // field becomes null and the method returns false below.
        Drawable circleWithW = getDrawable(HIGHLIGHT_DRAWABLE_INDEX);
        if (circleWithW instanceof VRoundedCornerDrawable) {
            mColorDrawale = (VRoundedCornerDrawable) circleWithW;
        } else {
            mColorDrawale = null;
        }

        // Treats the global animator duration scale being exactly "0" as animations switched off;
        // an unset value does not match and the animated path runs.
        boolean animatorDurationScaleDisable = TextUtils.equals(ANIMATION_OFF_VALUE, Settings.Global.getString(mContext.getContentResolver(), "animator_duration_scale"));
        VLogUtils.d(TAG, "highlightBackgroundInternal: animatorDurationScaleDisable = " + animatorDurationScaleDisable
                + ";mHighlightColorStart = " + mHighlightColorStart
                + ";mHighlightColorEnd = " + mHighlightColorEnd
                + ";mColorDrawale = " + mColorDrawale);

        if (mColorDrawale == null) {
            return false;
        }

        // With animations off, jump straight to the tinted color and post the return to
        // transparent 700 ms later, so the highlight is still visible for the length of the
        // animated flash.
        if(animatorDurationScaleDisable) {
            // 透明态 -> 目标色 -> 透明态
            mColorDrawale.setColor(mHighlightColorEnd);
            setDrawable(HIGHLIGHT_DRAWABLE_INDEX, mColorDrawale);

            invalidateSelf();

            mHandler.postDelayed(() -> {
                mColorDrawale.setColor(mHighlightColorStart);
                setDrawable(HIGHLIGHT_DRAWABLE_INDEX, mColorDrawale);

                invalidateSelf();
            }, 700);

            return true;
        }

        // The in animator fades alpha up over 350 ms and the out animator fades it down over 350
        // ms. The listeners get this drawable and the phase index, 0 for in and 1 for out.
        PathInterpolator pathInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 0.1f);
        ValueAnimator inAnimator = ValueAnimator.ofArgb(mHighlightColorStart, mHighlightColorEnd);
        inAnimator.setInterpolator(pathInterpolator);
        inAnimator.setDuration(mHighlightInDuration);
        inAnimator.addUpdateListener(new ColorDrawableUpdateListener(this, 0));
        inAnimator.addListener(new ColorDrawableAnimatorListener(this, 0));

        pathInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
        ValueAnimator outAnimator = ValueAnimator.ofArgb(mHighlightColorEnd, mHighlightColorStart);
        outAnimator.setInterpolator(pathInterpolator);
        outAnimator.setDuration(mHighlightOutDuration);
        outAnimator.addUpdateListener(new ColorDrawableUpdateListener(this, 1));
        outAnimator.addListener(new ColorDrawableAnimatorListener(this, 1));

        // playSequentially starts the out animator only after the in animator ends.
        hidlightInOut = new AnimatorSet();
        hidlightInOut.playSequentially(inAnimator, outAnimator);
        hidlightInOut.start();
        return true;
    }

    /**
     * Holds the set from the most recent animated highlight call.
     */
    private AnimatorSet hidlightInOut;

    @Override
    public void invalidateSelf() {
        invalidateSelf(true);
    }

    /**
     * Both overloads end in the same LayerDrawable invalidation whatever the flag says;
     * invalidateSelf() routes here with true.
     */
    public void invalidateSelf(boolean tellDrawable) {
        super.invalidateSelf();
    }

    /**
     * 设置自定义圆角半径
     * @param radiusInPixel 像素
     */
    public void setCustomRadius(int radiusInPixel){
        // Rebuilds both layers with the new radius. On a drawable built with a content layer and
        // no card color set, the card color is still transparent, so on Android 10 and later layer
        // 0 becomes null.
        mDefaultRadius = radiusInPixel;
        refreshCornerDrawables();
    }


    /**
     * 如果想设置某些角不需要添加圆角弧度。
     *
     * @param radiusInPixel radiusInPixel
     * @param leftTopCorner leftTopCorner
     * @param rightTopCorner rightTopCorner
     * @param rightBottomCorner rightBottomCorner
     * @param leftBottomCorner leftBottomCorner
     */
    public void setCustomRadius(int radiusInPixel, boolean leftTopCorner, boolean rightTopCorner, boolean rightBottomCorner, boolean leftBottomCorner){
        // The flags are stored before the rebuild because refreshCornerDrawables and draw() both
        // read them; a false flag leaves that corner square.
        mDefaultRadius = radiusInPixel;
        mLeftTopCorner = leftTopCorner;
        mRightTopCorner = rightTopCorner;
        mRightBottomCorner = rightBottomCorner;
        mLeftBottomCorner = leftBottomCorner;
        refreshCornerDrawables();
    }

    /**
     * Creates a new selector drawable using the specified color.
     * @param color The color to use for the selector mask.
     */
    public ClickSelectorDrawable(Context context, int color) {
        this(context, ColorStateList.valueOf(color), new ColorDrawable());
    }

    public ClickSelectorDrawable(Context context, ColorStateList colorStateList, Drawable content) {
        // Layer 0 is the content and layer 1 is a transparent zero-radius rounded drawable that
        // highlightBackgroundInternal later tints. The null check runs only after the layers are
        // built, and a null list throws.
        super(new Drawable[] {content, new VRoundedCornerDrawable(0, 0)});
        mContext = context;
        if (colorStateList == null) {
            throw new IllegalArgumentException("VivoListViewSelectorDrawable requires a non-null color");
        }
        mDefaultColorList = colorStateList;

        isCardMode = false;
        // Card mode stays false here, and the color list is kept in mDefaultColorList before the
        // indicator color is applied.
        updateIndicatorColor(mContext);

        VLogUtils.d(TAG, TAG);
    }

    /**
     * 支持自定义白色圆角 Drawable
     */
    public ClickSelectorDrawable(Context context , int cornerType, boolean selectState){
        // Both layers start as rounded card drawables of the same corner type. Layer 1 is later
        // tinted by the highlight flash and reset to transparent by refreshCornerDrawables.
        super(new Drawable[] {
                createCornerDrawable(context, cornerType),
                createCornerDrawable(context, cornerType) });
        mContext = context;
        mIsSelectState = selectState;
        //高亮圆角背景H1H2
        mDefaultRadius = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vclickdrawable_radius);
        applyRadiusType(cornerType);

        mIsOS4_0 = VRomVersionUtils.isOS4_0(VRomVersionUtils.getMergedRomVersion(context));
        isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(mContext);
        this.mClickedBackgroundColorResId = R.color.torviria_vclickdrawable_card_click_background;
        // The clicked color becomes mDefaultColorList and the default card color becomes
        // mCardColorList, unless a global theme overrides it below.
        int clickColor = VResUtils.getColor(mContext, mClickedBackgroundColorResId);
        int defaultColor = VResUtils.getColor(context, R.color.torviria_vclickdrawable_card_default_background);

        if(this.isApplyGlobalTheme){
            defaultColor = VResUtils.getColor(mContext, R.color.torviria_vclickdrawable_card_click_background_global_theme);
            if(defaultColor == 0){
                // A zero themed card color falls back to picking by two grays: the theme's window
                // gray setting and the gray level of the primary text color.
                int titleColor = VResUtils.getColor(context, VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_text_color_primary_light", "color", "vivo"));
                int windowBgDrawableGray = -1;
                try {
                    // -1 stands for unset; a failed read also leaves -1, which lands in the
                    // default band below.
                    windowBgDrawableGray = Settings.System.getInt(context.getContentResolver(), "theme_gray_value", -1);
                }catch (Exception e){
                    if(VLogUtils.sIsDebugOn) {
                        VLogUtils.e("CardStyleUtils", "getWindowBgDrawableGray" + e.getMessage());
                    }
                }

                int titleColorGray = (int) VColorUtils.getColorGray(titleColor);
                // Window gray bands are 190–255, 140–189 and everything else, and a text gray
                // above 215 picks the light variant. For example, window gray 200 with text gray
                // 230 picks the 190–255 light color.
                if (windowBgDrawableGray >= 190 && windowBgDrawableGray <= 255) {
                    if (titleColorGray > 215) {
                        defaultColor = VResUtils.getColor(context, R.color.originui_vclickdrawable_card_bg_gray_190_255_light_rom15_0);
                    } else {
                        defaultColor = VResUtils.getColor(context, R.color.originui_vclickdrawable_card_bg_gray_190_255_dark_rom15_0);
                    }
                } else if (windowBgDrawableGray >= 140 && windowBgDrawableGray < 190) {
                    if (titleColorGray > 215) {
                        defaultColor = VResUtils.getColor(context, R.color.originui_vclickdrawable_card_bg_gray_140_190_light_rom15_0);
                    } else {
                        defaultColor = VResUtils.getColor(context, R.color.originui_vclickdrawable_card_bg_gray_140_190_dark_rom15_0);
                    }
                } else {
                    if (titleColorGray > 215) {
                        defaultColor = VResUtils.getColor(context, R.color.torviria_vclickdrawable_card_bg_default_light_rom15_0);
                    } else {
                        defaultColor = VResUtils.getColor(context, R.color.torviria_vclickdrawable_card_bg_default_dark_rom15_0);
                    }
                }
                if(VLogUtils.sIsDebugOn) {
                    VLogUtils.i("CardStyleUtils", "getCardColor windowBgDrawableGray:" + windowBgDrawableGray + " titleColorGray:" + titleColorGray + " cardColor:" + Integer.toHexString(defaultColor));
                }

            }
        }

        // Both lists are single-color; updateIndicatorColor then runs with isCardMode already
        // true.
        mCardColorList = ColorStateList.valueOf(defaultColor);
        mDefaultColorList = ColorStateList.valueOf(clickColor);
        isCardMode = true;

        updateIndicatorColor(mContext);

        VLogUtils.d(TAG, TAG);
    }

    /**
     * Reads the color of the central pixel of the given bitmap.
     */
    int getCentralPixelColorFromBitmap(Bitmap bitmap) {
        // The centre comes from size / 2 in integer math. A 4x4 bitmap reads pixel (2, 2). Any
        // getPixel failure is rethrown as a RuntimeException.
        int centerX = bitmap.getWidth() / 2;
        int centerY = bitmap.getHeight() / 2;
        int pixel;
        try {
            pixel = bitmap.getPixel(centerX, centerY);
        } catch (Exception e) {
            throw new RuntimeException("Failed to read pixel color from bitmap");
        }
        VLogUtils.i(TAG, "getCentralPixelColorFromBitmap title pixelValue:" + Integer.toHexString(pixel));
        return pixel;
    }

    /**
     * Replaces the highlight layer directly and redraws, bypassing the color logic of
     * highlightBackgroundInternal.
     */
    void setHighlightDrawable(Drawable drawable) {
        setDrawable(HIGHLIGHT_DRAWABLE_INDEX, drawable);
        invalidateSelf();
    }

    /**
     * Types 1 to 3 get the default radius with all, top or bottom corners rounded. Any other
     * value, including RADIUS_TYPE_NO, gets radius 0, so no corner is rounded. Every case uses the
     * default card color.
     */
    public static VRoundedCornerDrawable createCornerDrawable(Context context, int cornerType){
        int defaultRadius = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vclickdrawable_radius);
        int defaultColor = VResUtils.getColor(context, R.color.torviria_vclickdrawable_card_default_background);
        VRoundedCornerDrawable drawable = null;
        if(cornerType == RADIUS_TYPE_ALL){
            drawable = new VRoundedCornerDrawable(defaultRadius, defaultColor);
        }
        else if (cornerType == RADIUS_TYPE_TOP) {
            drawable = new VRoundedCornerDrawable(defaultRadius, defaultColor);
            drawable.setCorner(true,true,false,false);
        }
        else if(cornerType == RADIUS_TYPE_BOTTOM){
            drawable = new VRoundedCornerDrawable(defaultRadius, defaultColor);
            drawable.setCorner(false,false,true,true);
        }
        else {
            //cornerType == RADIUS_TYPE_NO
            drawable = new VRoundedCornerDrawable(0, defaultColor);
            drawable.setCorner(false,false,true,true);
        }
        return drawable;
    }

    public static TypedArray obtainAttributes(Resources res, Resources.Theme theme, AttributeSet set, int[] attrs) {
        // Without a theme the attributes come unstyled from the resources; with one they are
        // resolved through the theme with no default style attribute or resource.
        if (theme == null) {
            return res.obtainAttributes(set, attrs);
        }
        return theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    private int mDefaultRadius;

    /**
     * 背景色
     */
    private ColorStateList mCardColorList = ColorStateList.valueOf(0x00000000);

    /**
     * 设置自定义白色圆角 Drawable
     */
    public void setBackgroundDrawableColor(ColorStateList cardColorList) {
        mCardColorList = cardColorList;
        refreshCornerDrawables();
    }

    public final void refreshCornerDrawables() {
        VRoundedCornerDrawable whiteRoundedDrawable = null;
        // Layer 0 is rebuilt only for a non-zero card color, or on any color below Android 10.
        // Otherwise whiteRoundedDrawable stays null and layer 0 is set to null, so a transparent
        // card color on Android 10 or later removes the background layer.
        int defaultColor = mCardColorList.getDefaultColor();
        if ( defaultColor != 0 || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            // An existing rounded layer is updated in place; a layer of any other type is replaced
            // with a new rounded drawable.
            Drawable circleNoHigh = getDrawable(0);
            if (circleNoHigh instanceof VRoundedCornerDrawable) {
                whiteRoundedDrawable = (VRoundedCornerDrawable) circleNoHigh;
            } else {
                whiteRoundedDrawable = null;
            }
            if (whiteRoundedDrawable == null) {
                whiteRoundedDrawable = new VRoundedCornerDrawable(mDefaultRadius, mCardColorList.getDefaultColor());
                whiteRoundedDrawable.setCorner(mLeftTopCorner,mRightTopCorner,mRightBottomCorner,mLeftBottomCorner);
            } else {
                whiteRoundedDrawable.setRadius(mDefaultRadius);
                whiteRoundedDrawable.setColor(mCardColorList.getDefaultColor());
                whiteRoundedDrawable.setCorner(mLeftTopCorner,mRightTopCorner,mRightBottomCorner,mLeftBottomCorner);
            }
        }

        setDrawable(0, whiteRoundedDrawable);

        // The highlight layer always ends with color 0, so rebuilding clears any tint left on it
        // by a highlight flash.
        VRoundedCornerDrawable highlightRoundedDrawable = null;
        Drawable circleWithHigh = getDrawable(1);
        if (circleWithHigh instanceof VRoundedCornerDrawable) {
            highlightRoundedDrawable = (VRoundedCornerDrawable) circleWithHigh;
        } else {
            highlightRoundedDrawable = null;
        }

        if (highlightRoundedDrawable == null) {
            highlightRoundedDrawable = new VRoundedCornerDrawable(mDefaultRadius, 0);
            highlightRoundedDrawable.setCorner(mLeftTopCorner,mRightTopCorner,mRightBottomCorner,mLeftBottomCorner);
        } else {
            highlightRoundedDrawable.setRadius(mDefaultRadius);
            highlightRoundedDrawable.setColor(0);
            highlightRoundedDrawable.setCorner(mLeftTopCorner,mRightTopCorner,mRightBottomCorner,mLeftBottomCorner);
        }

        setDrawable(1, highlightRoundedDrawable);

        //底层的圆角drawable需要跟随变化
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Compacts the live exiting selectors to the front and nulls the freed tail. For example,
        // count 3 with [A finished, B, C] becomes [B, C, null] with count 2.
        final ExitingSelector[] exitingSelectoresTemp = mExitingSelectores;
        int writeIndex = 0;
        int count = mExitingSelectoresCount;
        for (int i = 0; i < count; i++) {
            ExitingSelector exitingSelectorTemp = exitingSelectoresTemp[i];
            if (!exitingSelectorTemp.finished) {
                exitingSelectoresTemp[writeIndex++] = exitingSelectorTemp;
            }
        }
        for (int i = writeIndex; i < count; i++) {
            exitingSelectoresTemp[i] = null;
        }
        mExitingSelectoresCount = writeIndex;
        // Nothing to paint when there is no current selector and no exiting one is still running.
        if (mVivoSelector == null && writeIndex <= 0) {
            return;
        }
        // The paint carries the state color from mColor; the setAlpha calls below replace its
        // alpha with each selector's animated alpha.
        Paint paint = getSelectorPaint();
        if (writeIndex > 0) {
            final ExitingSelector[] exitingSelectores = mExitingSelectores;
            for (int i = 0; i < writeIndex; i++) {
                // Rounded drawing is used only when some corner flag is set and mIsOS4_0 is false.
                // Every other case paints a plain rectangle at the selector drawable's bounds.
                if (mLeftTopCorner || mRightTopCorner || mRightBottomCorner || mLeftBottomCorner) {
                    if (mIsOS4_0) {
                        SelectorOpacityDrawable selectorOpacityDrawable = (SelectorOpacityDrawable) exitingSelectores[i];
                        selectorOpacityDrawable.removeFinishedAnimators();
                        paint.setAlpha(selectorOpacityDrawable.alpha);
                        canvas.drawRect(selectorOpacityDrawable.drawable.getBounds(), paint);
                    } else {
                        exitingSelectores[i].draw(canvas, paint, mDefaultRadius,
                                mLeftTopCorner, mRightTopCorner, mRightBottomCorner, mLeftBottomCorner);
                    }
                } else {
                    SelectorOpacityDrawable selectorOpacityDrawable = (SelectorOpacityDrawable) exitingSelectores[i];
                    selectorOpacityDrawable.removeFinishedAnimators();
                    paint.setAlpha(selectorOpacityDrawable.alpha);
                    canvas.drawRect(selectorOpacityDrawable.drawable.getBounds(), paint);
                }
            }
        }

        // The current selector is painted after the exiting ones, so it lands on top of them.
        if (mVivoSelector != null) {
            if (mLeftTopCorner || mRightTopCorner || mRightBottomCorner || mLeftBottomCorner) {
                if (mIsOS4_0) {

                    mVivoSelector.removeFinishedAnimators();
                    paint.setAlpha(mVivoSelector.alpha);
                    canvas.drawRect(mVivoSelector.drawable.getBounds(), paint);
                } else {
                    mVivoSelector.draw(canvas, paint, mDefaultRadius, mLeftTopCorner, mRightTopCorner,
                            mRightBottomCorner, mLeftBottomCorner);
                }
            } else {
                mVivoSelector.removeFinishedAnimators();
                paint.setAlpha(mVivoSelector.alpha);
                canvas.drawRect(mVivoSelector.drawable.getBounds(), paint);
            }
        }
    }

    public final void applyRadiusType(int cornerType) {
        // Maps a radius type onto the four corner flags; unknown values clear all four. It only
        // stores flags, so callers run refreshCornerDrawables to reshape the layers.
        switch (cornerType) {
            case RADIUS_TYPE_ALL:
                mLeftTopCorner = true;
                mRightTopCorner = true;
                mRightBottomCorner = true;
                mLeftBottomCorner = true;
                break;
            case RADIUS_TYPE_TOP:
                mLeftTopCorner = true;
                mRightTopCorner = true;
                mRightBottomCorner = false;
                mLeftBottomCorner = false;
                break;
            case RADIUS_TYPE_BOTTOM:
                mLeftTopCorner = false;
                mRightTopCorner = false;
                mRightBottomCorner = true;
                mLeftBottomCorner = true;
                break;
            default:
                mLeftTopCorner = false;
                mRightTopCorner = false;
                mRightBottomCorner = false;
                mLeftBottomCorner = false;
                break;
        }
    }

    public ColorStateList getColor() {
        return mColor;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void getOutline(Outline outline) {
        // The outline is always the full bounds rectangle, ignoring rounded corners; its alpha is
        // getAlpha scaled to 0–1.
        outline.setRect(getBounds());
        outline.setAlpha(getAlpha() / 255.0f);
    }

    public int getPressAlpha() {
        return mPressAlpha;
    }

    public Paint getSelectorPaint() {
        // The Paint is created once and reused; each call recolors it for the current drawable
        // state, falling back to DEFAULT_COLOR.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
        }
        int newColor = mColor.getColorForState(getState(), DEFAULT_COLOR);
        Paint paint = mPaint;
        paint.setColor(newColor);
        return paint;
    }

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        // The attributes are read before super.inflate, and the array stays open until the click
        // color is taken and it is recycled.
        TypedArray a = obtainAttributes(r, theme, attrs, R.styleable.ColorDrawable);
        // Stack padding mode is set before the base class inflates the layers.
        setPaddingMode(LayerDrawable.PADDING_MODE_STACK);

        super.inflate(r, parser, attrs, theme);

        // A missing click_color leaves the current mColor unchanged.
        ColorStateList colorStateList = a.getColorStateList(R.styleable.ColorDrawable_click_color);
        if (colorStateList != null) {
            mColor = colorStateList;
        }
        a.recycle();
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public void jumpToCurrentState() {
        super.jumpToCurrentState();
        // Skips the running fades: the current selector's animators are cancelled and every
        // exiting selector is dropped at once.
        if (mVivoSelector != null) {
            mVivoSelector.cancelAnimations();
        }
        clearExitingSelectors();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        /*
         * Boundary of drawable changed, we should force redraw after the bounds
         * is set.
         */
        if (mVivoSelector != null) {
            // Each selector's drawable is invalidated with false, and this drawable is invalidated
            // once at the end.
            SelectorOpacityDrawable d = mVivoSelector;
            d.drawable.invalidateSelf(false);
        }

        if (mExitingSelectoresCount > 0) {
            final ExitingSelector[] exitingSelectorTemp = mExitingSelectores;
            final int count = mExitingSelectoresCount;
            for (int i = 0; i < count; i++) {
                ExitingSelector d = exitingSelectorTemp[i];
                ((SelectorOpacityDrawable) d).drawable.invalidateSelf(false);
            }
        }

        invalidateSelf();
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        boolean changed = false;
        boolean enabled = false;
        boolean focused = false;
        boolean pressed = false;
        boolean hovered = false;
        boolean active = false;
        boolean activate = false;
        // Several states share one flag: selected and active both set active. Any state not listed
        // is ignored.
        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_focused) {
                focused = true;
            } else if (state == android.R.attr.state_pressed) {
                pressed = true;
            } else if (state == android.R.attr.state_hovered) {
                hovered = true;
            } else if (state == android.R.attr.state_selected || state == android.R.attr.state_active) {
                active = true;
            } else if (state == android.R.attr.state_activated) {
                activate = true;
            }
        }
        if (ClickSelectorDrawable.DEBUG) {
            VLogUtils.d(TAG, "enabled:"+enabled + " focused:" + focused + " pressed:" + pressed + " hovered:" + hovered
                    + " selected:" + active + " activated:" + activate
                    + " color:" + Integer.toHexString(mColor.getColorForState(getState(), DEFAULT_COLOR)));
        }

        if (mIsSelectState) {
            // The selector shows only while enabled, and when pressed or hovered, or when
            // selected, active or activated and state backgrounds are wanted. For example,
            // {enabled, pressed} turns it on, and releasing to {enabled} turns it off and starts
            // the exit fade.
            setSelectorActive((enabled && pressed) || (enabled && hovered) ||
                    (enabled && active && isNeedSelectorStateBg) || (enabled && activate && isNeedSelectorStateBg));
        }

        // Continue with default behavior.
        changed |= super.onStateChange(stateSet);
        return changed;
    }

    /**
     * Empty body, so an alpha request changes neither the layers nor the selector paint.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    public void setCardBackgroundColor(int color) {
        if (mBackgroundDrawable != null && mBackgroundDrawable instanceof ColorDrawable) {
            ((ColorDrawable) mBackgroundDrawable).setColor(color);
        }
    }

    public void setColor(ColorStateList color) {
        // A null list throws before any field changes.
        if (color == null) {
            throw new IllegalArgumentException("color cannot be null");
        }

        mColor = color;
        // The press alpha comes from the pressed-only state, falling back to the default color.
        // For example, a pressed color of 0x33000000 gives mPressAlpha 51.
        int pressColor = color.getColorForState(new int[] {android.R.attr.state_pressed},
                color.getDefaultColor());
        mPressAlpha = Color.alpha(pressColor);
        if (ClickSelectorDrawable.DEBUG) {
            VLogUtils.d(TAG, "pressColor:" + Integer.toHexString(pressColor)
                    + "  mPressAlpha:"+ mPressAlpha + " this:"+ ClickSelectorDrawable.this);
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // The filter lands on the shared selector paint only, not on the layers.
        getSelectorPaint().setColorFilter(cf);
        invalidateSelf();
    }

    /**
     * These custom timing setters only store values; startEnterAnimation and exitSelector read
     * them when the next animation starts, so running animations keep their old settings.
     */
    public void setCustomDurationType(int durationType) {
        this.customDurationType = durationType;
    }

    public void setCustomEnterDuration(int customEnterDuration) {
        this.customEnterDuration = customEnterDuration;
    }

    public void setCustomEnterInterpolator(PathInterpolator interpolator) {
        this.customEnterInterpolator = interpolator;
    }

    public void setCustomExitDuration(int customExitDuration) {
        this.customExitDuration = customExitDuration;
    }

    public void setCustomExitInterpolator(PathInterpolator interpolator) {
        this.customExitInterpolator = interpolator;
    }

    public void setCustomRadiusResId(int radiusResId){
        // Resolves the dimension to pixels with the stored context and rebuilds both layers.
        mDefaultRadius = VResUtils.getDimensionPixelSize(mContext, radiusResId);
        refreshCornerDrawables();
    }

    @Override
    public boolean setDrawableByLayerId(int id, Drawable drawable) {
        boolean dV = super.setDrawableByLayerId(id, drawable);
        return dV;
    }

    public void setFollowSystemColor(Context context, boolean useSystemColor) {
        if (mFollowSystemColor != useSystemColor) {
            this.mFollowSystemColor = useSystemColor;
            updateIndicatorColor(context);
        }
    }

    public void setNeedSelectorStateBg(boolean isNeedSelectorStateBg) {
        this.isNeedSelectorStateBg = isNeedSelectorStateBg;
    }

    @Override
    public void setPaddingMode(int mode) {
        super.setPaddingMode(mode);
    }

    /**
     * 设置自定义圆角类型
     */
    public void setRadiusType(int radiusType) {
        applyRadiusType(radiusType);
        refreshCornerDrawables();
    }

    public void setSelectState(boolean selectState) {
        this.mIsSelectState = selectState;
    }

    /**
     * Sets whether the drawable is active.
     *
     * @param active Whether the drawable is active.
     */
    public void setSelectorActive(boolean active) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, ClickSelectorDrawable.this + " setSelectorActive active=" + active + ",mSelectorActive=" + mSelectorActive);
        }

        // Only a change of value acts: true starts the enter animation and false starts the exit
        // fade, so repeated equal calls do nothing.
        if (mSelectorActive != active) {
            mSelectorActive = active;
            if (active) {
                startEnterAnimation();
            } else {
                exitSelector();
            }
        }
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);

        // Hiding cancels and drops the current selector and resets the active flag, so showing
        // again needs a fresh state change to restart it.
        if (!visible) {
            if (mVivoSelector != null) {
                mVivoSelector.cancelAnimations();
                mVivoSelector = null;
                mSelectorActive = false;
            }
            clearExitingSelectors();
        } else if (changed) {
            if (mSelectorActive) {
                startEnterAnimation();
            }
            jumpToCurrentState();
        }

        return changed;
    }

    public final void clearExitingSelectors() {
        // The array is null until the first exit; the count is 0 then, so the loop does not run
        // and the null check skips the fill.
        final ExitingSelector[] selectors = mExitingSelectores;
        final int selectorCount = mExitingSelectoresCount;
        for (int i = 0; i < selectorCount; i++) {
            selectors[i].cancelAnimations();
        }

        if (selectors != null) {
            Arrays.fill(selectors, 0, selectorCount, null);
        }

        mExitingSelectoresCount = 0;
        invalidateSelf(false);
    }

    /**
     * Starts the enter animation of the current selector, creating the selector if there is none.
     */
    public final void startEnterAnimation() {
        // Refusing to start at the cap keeps the count within the array: every added exiting
        // selector was started here while the count was below MAX_SELECTORES.
        if (mExitingSelectoresCount >= MAX_SELECTORES) {
            return;
        }

        final SelectorOpacityDrawable selector = mVivoSelector;

        // An existing current selector is reused. Otherwise a new one is created, and exitSelector
        // moves it to the exiting list later.
        if (selector == null) {
            mVivoSelector = new SelectorOpacityDrawable(ClickSelectorDrawable.this);
        }
        //设置VivoSelectorDrawable的自定义动画效果
        mVivoSelector.pendingAlpha = customEnterDuration;
        mVivoSelector.pressInterpolator = customEnterInterpolator;
        mVivoSelector.lastAlpha = customDurationType;
        mVivoSelector.drawable.invalidateSelf(false);

        // The start time is kept so exitSelector can hold the fade-out for short presses.
        mVivoSelector.enterStartTime = AnimationUtils.currentAnimationTimeMillis();
        // Animators still running on a reused selector are cancelled first, so two alpha animators
        // never drive it at once.
        ArrayList runningAnimators = mVivoSelector.runningAnimators;
        for (int i = 0; i < runningAnimators.size(); i++) {
            ((Animator) runningAnimators.get(i)).cancel();
        }
        runningAnimators.clear();
        // Alpha animates from 0 up to the press alpha reported by the selector's drawable; the
        // true flag marks this as the enter animation.
        int[] values = {0, mVivoSelector.drawable.getPressAlpha()};
        ObjectAnimator animator = ObjectAnimator.ofInt(mVivoSelector, SelectorOpacityDrawable.ALPHA, values);
        SelectorOpacityDrawable.configureAnimator(animator, mVivoSelector.lastAlpha, mVivoSelector.pendingAlpha,
                mVivoSelector.pressInterpolator, true);
        animator.start();
        runningAnimators.add(animator);
    }

    private void exitSelector() {
        final SelectorOpacityDrawable selector = mVivoSelector;
        if (selector != null) {
            if (mExitingSelectores == null) {
                mExitingSelectores = new ExitingSelector[MAX_SELECTORES];
            }
            // The current selector moves to the end of the exiting list, and draw() keeps painting
            // it until its finished flag is set.
            mExitingSelectores[mExitingSelectoresCount++] = selector;
            // 设置VivoSelectorDrawable的自定义动画效果
            selector.targetAlpha = customExitDuration;
            selector.releaseInterpolator = customExitInterpolator;
            selector.lastAlpha = customDurationType;
            int[] values = {selector.drawable.getPressAlpha(), 0};
            ObjectAnimator animator = ObjectAnimator.ofInt(selector, SelectorOpacityDrawable.ALPHA, values);
            SelectorOpacityDrawable.configureAnimator(animator, selector.lastAlpha, selector.targetAlpha,
                    selector.releaseInterpolator, false);
            // updateCallback is attached only to exit animators.
            animator.addListener(selector.updateCallback);
            // A press shorter than 100ms delays the fade-out until 100ms have passed since it started.
            long elapsed = AnimationUtils.currentAnimationTimeMillis() - selector.enterStartTime;
            // For example, entering at 1000 ms and exiting at 1040 ms gives an elapsed time of 40
            // and a delay of 60 ms; 100 ms or more gives no delay.
            animator.setStartDelay(elapsed > 0L && elapsed < 100L ? 100L - elapsed : 0L);
            animator.start();
            selector.runningAnimators.add(animator);
            // Clearing the current selector makes the next press create a new one while this one
            // fades out.
            mVivoSelector = null;
        }
    }

    /**
     * Updates the indicator color to be appropriate for the specified theme.
     * @param context The context from which to retrieve values.
     */
    public void updateIndicatorColor(Context context) {
        // The color work is handed to VThemeIconUtils with the follow-system flag, and the result
        // comes back through a callback bound to this drawable and the context.
        VThemeIconUtils.setSystemColorOS4(context, mFollowSystemColor,
                new DrawableColorCallback(this, context));
    }

    /**
     * Upper bound on selectors fading out at once, and the size of the exiting array.
     */
    private static final int MAX_SELECTORES = 10;

    Bitmap mGlobalThemeBitmap;
}
