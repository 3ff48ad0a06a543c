/*
 * Holds the shared state, drawing and styling logic for a custom button whose host is either a
 * LinearLayout or a Button. For a LinearLayout host, attachView builds an icon, a title and an
 * optional subtitle as children; a Button host serves as its own title. attachView must run before
 * initAttributes, because initAttributes uses hostView and titleView without null checks.
 * initAttributes reads styled attributes and resolves colors, radii, sizes and font scale for the
 * theme, device and ROM, then installs state and touch handling. drawBackground paints a fill,
 * stroke or download-progress shape from those fields. The press animators, refreshNightColors,
 * refreshFillet and the resolve helpers later rewrite the same public fields and invalidate the
 * host.
 */
package app.ui.button;

import android.animation.ArgbEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ButtonPressListener;
import androidx.appcompat.widget.ButtonAccessibilityDelegate;

import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.button.R;
import com.torviria.widget.button.VBaseButton;

import java.lang.reflect.Method;

/**
 * Abstract only because the animation update hook must be supplied elsewhere; every other member
 * is concrete. All state is kept in public fields that carry values between these calls.
 */
public abstract class ButtonCore {
    /**
     * Both curves are identical: showInterpolator drives the 200 ms press animation and
     * hideInterpolator drives the 250 ms release animation.
     */
    public static final PathInterpolator showInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
    public static final PathInterpolator hideInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);

    static {
        new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    }

    /**
     * One dp in pixels, taken from VPixelUtils at construction. In stroke mode drawBackground
     * subtracts it from each corner radius, so the inset outline keeps a matching curve.
     */
    public final int borderWidthValue = VPixelUtils.dp2Px(1);
    /**
     * Chooses the shape drawBackground paints: 3 is fill, 2 is stroke (the default), 4 is download
     * progress, and 1 paints nothing and only applies the text color. initAttributes may replace
     * it from the drawType attribute.
     */
    public int drawTypeValue = 2;
    /** Press animation bits (1 scale, 2 stroke); 5 is a state button without press animation. */
    public int animType;

    // init on initButtonAttr.
    public boolean applyGlobalTheme;
    /**
     * textColor is the resolved color from attributes or theme, and textColorCurrent is the color
     * last applied to the title. refreshNightColors compares textColorCurrent with the old main
     * color to tell whether the text followed the theme.
     */
    public int textColor;
    /**
     * Resource id of the XML textColor, or 0. When it is nonzero, refreshNightColors reloads the
     * text color from this resource instead of recomputing it from the theme.
     */
    public int textResId;
    public int textColorCurrent;

    // For saving color state.
    public int textColorDefault;
    /**
     * Selected/default pairs used by initStateButton for state buttons (animType 5). The *State
     * copies keep the values read in initAttributes.
     */
    public int textColorSelected;
    public int textColorDefaultState;
    public int textColorSelectedState;

    /**
     * Resource id of the XML strokeColor, or 0. It lets refreshNightColors reload the stroke after
     * a configuration change.
     */
    public int strokeResId;
    /**
     * Theme-derived accent used as the default for stroke, fill and dialog text.
     * refreshNightColors snapshots it before re-resolving, so it can compare the old value.
     */
    public int mainColor;
    public int strokeColor;
    public int strokeColorDefault;
    public int iconResId;
    public ImageView iconView;
    public TextView titleView;
    public TextView subTitleView;
    public View customView;
    public int subTextColor;
    public int fillColorDefault;
    public int fillColorSelected;
    public int fillColorDefaultState;
    public int fillColorSelectedState;
    public int fillResId;

    /**
     * fillColorBase is the configured fill and fillColor is the fill being drawn. setFillColor
     * sets both, while initStateButton switches only fillColor between the default and selected
     * colors. The resolve helpers test fillColorBase's alpha.
     */
    public int fillColorBase;
    public int fillColor;

    // Other info.
    public boolean defaultSelected;
    /**
     * When non-null, drawBackground applies this list to the title on every draw instead of the
     * single textColorCurrent.
     */
    public ColorStateList textColorStateList;
    public ColorStateList fillColorStateList;

    /**
     * Child index the built-in icon held, remembered by setCustomIconView so the custom view takes
     * the same slot. It keeps its last value when the icon is no longer a child.
     */
    public int iconIndex;
    public int iconMargin;
    public boolean enableAnim;
    public boolean isDialogButton;
    /**
     * Target scales for the press animation, 0.9 by default from attributes (90% size while held).
     * The release animation returns both to 1.
     */
    public float scaleX;
    public float scaleY;
    /**
     * strokeWidth is the resting width and strokeScaleWidth the pressed target. strokeWidthBase is
     * the width drawBackground strokes with. initAttributes defaults strokeWidth to 3dp, copies it
     * to the base, and defaults the pressed width to 2dp.
     */
    public float strokeWidth;
    public float strokeScaleWidth;
    public float strokeWidthBase;
    public boolean isPad;

    /**
     * drawBackground overwrites shadowAlpha on every draw (0.4 in night mode, 0.3 otherwise)
     * unless isAlphaAuto is set.
     */
    public float alpha;
    public float shadowAlpha;

    /**
     * When true, initTouchListener installs the state-button press listener for any host,
     * regardless of the locale country.
     */
    public boolean coverCn;

    // Adapt to fill color alpha.
    public boolean followColor;
    /**
     * When false, the resolve helpers treat translucent colors like opaque ones, so no 10% alpha
     * variant is derived.
     */
    public boolean followColorAlpha;
    /**
     * Passed to the system color registration in refreshFillet as 1 when true and 0 when false.
     */
    public boolean followNightSystemColor;

    /**
     * The main source of rounding radius, set by user.
     */
    public int fillet;
    /**
     * defaultFillet is the radius taken from attributes, or the 12dp ROM adjustment, and
     * setSingleFillet matches against it. defaultFilletPx is 30dp in pixels; a fillet equal to it
     * means no custom radius was given.
     */
    public int defaultFillet;
    public int defaultFilletPx;

    // Divide fillet.
    public boolean followFillet;
    /**
     * Per-corner radii in pixels read by drawBackground. In fill mode they are mirrored for RTL;
     * stroke and download modes use them as stored.
     */
    public int leftTopRadius;
    public int leftBottomRadius;
    public int rightTopRadius;
    public int rightBottomRadius;

    /**
     * Read once in the constructor, so a later layout direction change does not affect drawing.
     */
    public final boolean isRtlValue;
    public boolean isRightIcon;

    // Save default value.
    public int defaultLeftTopRadius;
    /**
     * Saved per-corner defaults. refreshFillet's default branch restores the current radii from
     * them, and setSingleFillet remaps only corners whose default equals a given size.
     */
    public int defaultLeftBottomRadius;
    public int defaultRightTopRadius;
    public int defaultRightBottomRadius;

    // Gravity and buttonSize.
    public int gravity;
    public float maxWidth;
    public int maxLines;
    public String contentDescription;
    /**
     * -1 when unset. Value 4 triggers the XL minimum height in initAttributes, and on ROM 15
     * values 1, 3 and 4 choose a style-based fillet in refreshFillet.
     */
    public int buttonSizeValue;
    /**
     * Title size in pixels. updateFontScale rescales from this value when a font-size limit level
     * is set.
     */
    public float textSize;

    public boolean isAlphaAuto;
    /**
     * -1 leaves the icon's layout size alone; any other value makes updateIconLayout size the icon
     * as a square of that many pixels.
     */
    public int iconSize;

    public int subFontWeight;

    /**
     * Set when the merged ROM version is 15 or above; refreshFillet uses it to pick ROM 15 radii
     * and style fillets.
     */
    public boolean isRom15;

    // Clip path.
    public Path clipPath = new Path();
    /**
     * Paint and path are shared by every drawBackground call. Each branch resets the style, width,
     * color and path before drawing, so nothing carries over between modes.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Path path = new Path();

    /**
     * Receives the intersection of the track and progress shapes in download mode. Path.op
     * rewrites it on each draw.
     */
    public final Path downloadPath;

    // Animator
    public ValueAnimator showAnimator;
    /**
     * Both animators are created on the first press or release and then reused. Each one starts
     * from the other's live values when it interrupts it.
     */
    public ValueAnimator hideAnimator;

    public Context context;
    /**
     * The view being drawn. setFillColor, setStrokeColor, setFillet and refreshFillet call
     * invalidate on it, so none of them may run before attachView.
     */
    public View hostView;
    /**
     * Vertical column holding the title and subtitle inside a LinearLayout host. It stays null for
     * Button hosts, which is why subtitles are only created for LinearLayout hosts.
     */
    public LinearLayout contentLayout;

    /**
     * Scales the fill alpha in fill and download modes, but only for a Button host whose current
     * text color is pure white. A value of 1 leaves the alpha unchanged.
     */
    public float alphaMultiplier;

    /**
     * Set from the system font scale only when a font-size limit level is set; otherwise it stays
     * 1. A value of 1 makes updateFontScale run its display density check.
     */
    public float fontScale;
    public Resources resources;
    /**
     * Font-size limit level from attributes; -1 turns the limit off, and any other value is used
     * as a 1-based index into the system level table.
     */
    public int limitFontSize;

    /**
     * Width in pixels of the download track. progress is the filled fraction of it, from 0 to 1;
     * the constructor starts it at 1 (full).
     */
    public int bgWidth;
    public float progress;

    public long downloadDuration;      //下载动画时间
    public boolean isLoading;
    public String label;
    public CharSequence subText;

    /**
     * Sets defaults that initAttributes may later override. defaultFilletPx here comes from
     * VPixelUtils and is recomputed from the resolved context's density in initAttributes. The RTL
     * flag is fixed at this point.
     */
    public ButtonCore() {
        new Path();
        downloadPath = new Path();
        new RectF();
        shadowAlpha = 0.3f;
        alpha = 1f;
        followColor = VThemeIconUtils.getFollowSystemColor();
        isDialogButton = false;
        fontScale = 1f;
        alphaMultiplier = 1f;
        progress = 1F;
        downloadDuration = 2000;
        isLoading = false;
        defaultFilletPx = VPixelUtils.dp2Px(30);
        isRtlValue = VDisplayUtils.isRtl();
        buttonSizeValue = -1;
    }

    /**
     * VBaseButton titles go through their own method instead of setTextColor. drawBackground calls
     * this on every draw, so the title color tracks the current state.
     */
    public static void applyTextColor(TextView titleView, int color){
        if (titleView instanceof VBaseButton) {
            ((VBaseButton) titleView).a(color);
        } else {
            titleView.setTextColor(color);
        }
    }

    /**
     * Same routing as applyTextColor, but for a color state list.
     */
    public static void applyTextColorList(TextView titleView, ColorStateList color){
        if (titleView instanceof VBaseButton) {
            ((VBaseButton) titleView).b(color);
        } else {
            titleView.setTextColor(color);
        }
    }

    /**
     * Scales the existing alpha by a percentage rounded to a 0-255 step and keeps the RGB
     * channels. Example: an opaque color at 10% gives 10 * 2.55 = 25.5, which rounds to 26; 255 *
     * 26 / 255 leaves alpha 26.
     */
    public static int applyAlphaPercent(int color, int percent) {
        return Color.argb(
                (int) Math.round(Color.alpha(color) * ((int) Math.round(percent * 2.55) / 255.0)),
                Color.red(color),
                Color.green(color),
                Color.blue(color));
    }

    /**
     * Applies animated values to the button.
     */
    public abstract void onAnimationUpdate(ValueAnimator animator);

    /**
     * The supplement mFillColor is transparent.
     */
    public final void setFillColor(int color) {
        // Only a real change updates both fill fields and redraws. Passing the color already
        // stored does nothing, not even an invalidate.
        if (fillColor != color) {
            fillColor = color;
            fillColorBase = fillColor;
            hostView.invalidate();
        }
    }

    /**
     * Set strokeColor.
     */
    public final void setStrokeColor(int color) {
        // The default stroke moves with the current one; refreshNightColors compares that default
        // with the old main color.
        if (strokeColor != color) {
            strokeColor = color;
            strokeColorDefault = strokeColor;
            hostView.invalidate();
        }
    }

    /**
     * Set the color of text.
     */
    public final void setTextColor(int color) {
        // Unlike the fill and stroke setters, this always applies the color, even when it has not
        // changed.
        textColor = color;
        textColorCurrent = color;
        applyTextColor(titleView, textColor);
    }

    /**
     * Set text.
     */
    public final void setTitle(CharSequence text) {
        // For a LinearLayout host, null hides the title and returns before setText. A Button host
        // is passed the null text itself.
        if (hostView instanceof LinearLayout) {
            titleView.setVisibility(text == null ? View.GONE : View.VISIBLE);
            if (text == null) {
                return;
            }
        }
        titleView.setText(text);
        // Runs after the text change so updateIconLayout sees the new title visibility when it
        // picks the icon margin.
        updateIconLayout();
    }

    public final void setSubText(CharSequence text) {
        // Must be stored before ensureSubTitleView, which creates the view only for non-empty
        // text. If no subtitle view exists yet, an empty or null text creates nothing, and the
        // rest of the method does nothing.
        subText = text;
        ensureSubTitleView();
        if (hostView instanceof LinearLayout) {
            if (subTitleView != null) {
                // Null hides an existing subtitle and stops. Non-null text makes it visible, since
                // ensureSubTitleView creates it hidden.
                subTitleView.setVisibility(text == null ? View.GONE : View.VISIBLE);
                if (text == null) {
                    return;
                }
            }
        }
        if (subTitleView != null) {
            subTitleView.setText(text);
            // The subtitle color and weight are applied again on every call, from subTextColor and
            // subFontWeight.
            subTitleView.setTextColor(subTextColor);
            int subFontWeight = this.subFontWeight;
            ensureSubTitleView();
            if (subTitleView != null) {
                VTextWeightUtils.setTextWeightCustom(subTitleView, subFontWeight);
            }
        }
    }

    public final boolean isSelectedState() {
        // A state button counts as selected when the drawn fill equals the selected color. If the
        // default and selected colors are equal, this returns true in both states.
        return fillColor == fillColorSelected;
    }

    /**
     * Reads the VButton styleable, then resolves radii, sizes, colors and animation type, and
     * applies them to the views. It finishes by installing state colors, the touch listener and
     * the child order. The TypedArray is recycled before those final view steps.
     */
    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vbutton_5.1.1.1", "initButtonAttr");
        }
        // ROM 15 or newer later switches refreshFillet to the ROM 15 radii and style-based
        // fillets.
        isRom15 = VRomVersionUtils.getMergedRomVersion(context) >= 15.0f;
        applyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        // With the global theme on, the caller's context is used as is. Otherwise a ROM-version
        // mapped context is used, and every later lookup through this.context reads resources
        // through it.
        this.context = applyGlobalTheme ? context : ResMapManager.byRomVer(context);
        defaultFilletPx = dpToPx(this.context, 30.0f);
        isPad = VDeviceUtils.isPad();
        TypedArray a = applyGlobalTheme
                ? context.obtainStyledAttributes(attrs, R.styleable.VButton, defStyleAttr, 0)
                : ResMapManager.obtainTypedArray(
                this.context, attrs, R.styleable.VButton, defStyleAttr, 0);
        // The attribute can only turn the global theme off, never on.
        applyGlobalTheme &= a.getBoolean(R.styleable.VButton_vAutoApplyTheme, true);
        isRightIcon = a.getBoolean(R.styleable.VButton_vIsRightIcon, false);

        followNightSystemColor = a.getBoolean(R.styleable.VButton_vFollowNightSystemColor, false);
        limitFontSize = a.getInt(R.styleable.VButton_vlimitFontSize, -1);

        // Pressed-state scale targets consumed by playPressAnimation.
        scaleX = a.getFloat(R.styleable.VButton_scaleX, 0.9f);
        scaleY = a.getFloat(R.styleable.VButton_scaleY, 0.9f);

        maxWidth = a.getDimension(R.styleable.VButton_android_maxWidth, -1f);
        alpha = a.getFloat(R.styleable.VButton_android_alpha, 1f);
        strokeWidth = a.getDimensionPixelSize(
                R.styleable.VButton_strokeWidth, dpToPx(this.context, 3));
        strokeWidthBase = strokeWidth;
        strokeScaleWidth = a.getDimensionPixelSize(
                R.styleable.VButton_strokeScaleWidth, dpToPx(this.context, 2));
        // An unset fillet stays equal to defaultFilletPx, which the ROM check below and
        // updateFontScale treat as no custom radius.
        fillet = a.getDimensionPixelSize(R.styleable.VButton_fillet, defaultFilletPx);
        defaultFillet = fillet;

        maxLines = a.getInt(R.styleable.VButton_android_maxLines, 2);

        // A nonzero color resource id supplies the fallback for the subtitle color attribute.
        int subTitleTextColorId = R.color.torviria_button_multiline_sub_title_text_color_rom15_0;
        if (subTitleTextColorId != 0) {
            subTextColor = a.getColor(
                    R.styleable.VButton_vSubTextColor,
                    this.context.getResources().getColor(subTitleTextColorId));
        }

        buttonSizeValue = a.getInt(R.styleable.VButton_vButton_size, -1);
        if (a.hasValue(R.styleable.VButton_android_contentDescription)) {
            contentDescription = a.getString(R.styleable.VButton_android_contentDescription);
        }
        // Title options from XML are copied only for attributes that are present, so the title
        // keeps its own defaults for the rest.
        if (titleView != null) {
            titleView.setMaxLines(maxLines);
            if (a.hasValue(R.styleable.VButton_android_singleLine)) {
                titleView.setSingleLine(a.getBoolean(R.styleable.VButton_android_singleLine, false));
            }

            if (a.hasValue(R.styleable.VButton_android_marqueeRepeatLimit)) {
                titleView.setMarqueeRepeatLimit(
                        a.getInt(R.styleable.VButton_android_marqueeRepeatLimit, -1));
            }

            if (a.hasValue(R.styleable.VButton_android_focusable)) {
                titleView.setFocusable(a.getBoolean(R.styleable.VButton_android_focusable, false));
            }

            if (a.hasValue(R.styleable.VButton_android_focusableInTouchMode)) {
                titleView.setFocusableInTouchMode(
                        a.getBoolean(R.styleable.VButton_android_focusableInTouchMode, false));
            }

            if (a.hasValue(R.styleable.VButton_android_ellipsize)) {
                // Values follow the android:ellipsize enum. Marquee also selects the title,
                // because a TextView only scrolls marquee text while it is selected. Zero or other
                // values leave ellipsizing as it was.
                switch (a.getInt(R.styleable.VButton_android_ellipsize, 0)) {
                    case 1:
                        titleView.setEllipsize(TextUtils.TruncateAt.START);
                        break;
                    case 2:
                        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                        break;
                    case 3:
                        titleView.setEllipsize(TextUtils.TruncateAt.END);
                        break;
                    case 4:
                        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        titleView.setSelected(true);
                        break;
                }
            }
        }
        // This block runs only when isOverSeas is false. On ROMs below 13 with the default 30dp
        // fillet, the radius drops to 12dp and the minimum height is capped at 40dp. Otherwise an
        // XL button (size 4) with no minHeight resource gets the XL minimum height.
        if (!VReflectionUtils.isOverSeas()) {
            if (VRomVersionUtils.getMergedRomVersion(this.context) < 13.0f
                    && defaultFillet == defaultFilletPx) {
                // The default value is 30, it needs to follow 12 under 13.0
                fillet = dpToPx(this.context, 12);
                defaultFillet = fillet;
                // Example at density 3: 40dp is 120px, so a minimum of 150px or an unset 0 becomes
                // 120px, while 100px stays.
                if (hostView.getMinimumHeight() > dpToPx(this.context, 40)
                        || hostView.getMinimumHeight() == 0) {
                    int minimumHeightSource = dpToPx(this.context, 40);
                    if (hostView != null) {
                        if (hostView instanceof VBaseButton) {
                            ((VBaseButton) hostView).setMinHeight(minimumHeightSource);
                        }
                        hostView.setMinimumHeight(minimumHeightSource);
                    }
                }
            } else if (buttonSizeValue == 4
                    && a.getResourceId(R.styleable.VButton_android_minHeight, 0) == 0) {
                // Pads and phones read different XL minimum-height dimensions.
                int minHeightResId =
                        isPad
                                ? R.dimen.torviria_button_xl_min_height_4_pad
                                : R.dimen.torviria_button_xl_min_height_rom13_0;
                int minHeight = VResUtils.getDimensionPixelSize(this.context, minHeightResId);
                if (hostView != null) {
                    if (hostView instanceof VBaseButton) {
                        ((VBaseButton) hostView).setMinHeight(minHeight);
                    }
                    hostView.setMinimumHeight(minHeight);
                }
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(
                            "vbutton_5.1.1.1",
                            ("minHeightResId:"
                                    + minHeightResId
                                    + " minHeight:"
                                    + VResUtils.px2Dp(hostView.getMinimumHeight())
                                    + " text:"
                                    + a.getString(R.styleable.VButton_android_text)));
                }
            }
        }
        // Each corner defaults to defaultFillet, so the 12dp adjustment above also reaches corners
        // not set in XML. The defaults are saved for refreshFillet and setSingleFillet.
        leftTopRadius = a.getDimensionPixelSize(R.styleable.VButton_vLeftTopRadius, defaultFillet);
        defaultLeftTopRadius = leftTopRadius;
        leftBottomRadius =
                a.getDimensionPixelSize(R.styleable.VButton_vLeftBottomRadius, defaultFillet);
        defaultLeftBottomRadius = leftBottomRadius;
        rightTopRadius =
                a.getDimensionPixelSize(R.styleable.VButton_vRightTopRadius, defaultFillet);
        defaultRightTopRadius = rightTopRadius;
        rightBottomRadius =
                a.getDimensionPixelSize(R.styleable.VButton_vRightBottomRadius, defaultFillet);
        defaultRightBottomRadius = rightBottomRadius;

        strokeResId = a.getResourceId(R.styleable.VButton_strokeColor, 0);
        drawTypeValue = a.getInt(R.styleable.VButton_drawType, drawTypeValue);

        // Get color default.
        int defaultMainColor;
        // The default accent comes from a fixed resource when isOverSeas is true, and from the
        // theme's main color otherwise.
        if (VReflectionUtils.isOverSeas()) {
            defaultMainColor = drawTypeValue == 1
                    ? this.context.getResources().getColor(R.color.torviria_button_stroke_color_rom13_0)
                    : this.context.getResources().getColor(R.color.torviria_button_stroke_color_rom13_0);
        } else {
            defaultMainColor =
                    VThemeIconUtils.getThemeMainColor(
                            this.context);
        }
        // Under the global theme the fixed stroke resource wins. Otherwise a named theme override
        // is looked up, with the default accent as the fallback.
        mainColor =
                applyGlobalTheme
                        ? this.context.getResources().getColor(R.color.torviria_button_stroke_color_rom13_0)
                        : VThemeIconUtils.getThemeColor(
                        this.context,
                        "torviria.button.main_color",
                        defaultMainColor);
        // The global theme ignores any XML stroke color.
        strokeColor = applyGlobalTheme ? mainColor : a.getColor(R.styleable.VButton_strokeColor, mainColor);
        strokeColorDefault = strokeColor;
        fillColor = a.getColor(R.styleable.VButton_fillColor, mainColor);
        fillColorBase = fillColor;
        // Under the global theme only the three preset fills (gray, translucent blue and blue) are
        // kept; any other fill is replaced by mainColor.
        if (applyGlobalTheme
                && fillColorBase
                != this.context.getResources().getColor(R.color.torviria_button_fill_gray_color_rom13_0)
                && fillColorBase
                != this.context.getResources().getColor(R.color.torviria_button_fill_alpha_blue_color_rom13_0)
                && fillColorBase
                != this.context.getResources().getColor(R.color.torviria_button_fill_blue_color_rom13_0)) {
            fillColorBase = mainColor;
            fillColor = fillColorBase;
        }

        // Kept so refreshNightColors can reload the fill from its resource after a configuration
        // change.
        fillResId = a.getResourceId(R.styleable.VButton_fillColor, 0);
        enableAnim = a.getBoolean(R.styleable.VButton_enableAnim, true);
        int defaultFontWeight = VResUtils.getInteger(this.context, R.integer.torviria_button_text_font_rom13_0);
        int defaultFontWeight2 = VResUtils.getInteger(this.context, R.integer.torviria_button_sub_text_font_rom13_0);
        int fontWeight = a.getInteger(R.styleable.VButton_fontWeight, defaultFontWeight);
        // The title weight is applied right away. The subtitle weight is only stored, and
        // setSubText applies it.
        VTextWeightUtils.setTextWeightCustom(titleView, fontWeight);
        subFontWeight = a.getInteger(R.styleable.VButton_subFontWeight, defaultFontWeight2);
        iconMargin = a.getDimensionPixelSize(R.styleable.VButton_vbuttonIconMargin, dpToPx(this.context, 8));
        iconSize = a.getDimensionPixelSize(R.styleable.VButton_iconSize, -1);

        // textSize.
        textSize = a.getDimensionPixelSize(R.styleable.VButton_android_textSize, 16);

        // Pads re-resolve the gray fill, the text size and the vertical padding through a
        // device-type mapped context. A literal dimension has no resource id, so it keeps the
        // value read above.
        if (isPad) {
            if (fillColor
                    == VResUtils.getColor(this.context, R.color.torviria_button_fill_gray_color_rom13_0)) {
                fillColor =
                        VResUtils.getColor(this.context, R.color.torviria_button_fill_gray_color_4_pad);
                fillColorBase = fillColor;
            }

            ContextBridge resMapContext = ResMapManager.byDeviceType(context);

            int textSizeResId = a.getResourceId(R.styleable.VButton_android_textSize, 0);
            if (textSizeResId != 0) {
                textSize = VResUtils.getDimensionPixelSize(resMapContext, textSizeResId);
            }

            int paddingTopResId = a.getResourceId(R.styleable.VButton_android_paddingTop, 0);
            int paddingTop = -1;
            if (paddingTopResId != 0) {
                paddingTop = VResUtils.getDimensionPixelSize(resMapContext, paddingTopResId);
            }

            int paddingBottomResId = a.getResourceId(R.styleable.VButton_android_paddingBottom, 0);
            int paddingBottom = -1;
            if (paddingBottomResId != 0) {
                paddingBottom = VResUtils.getDimensionPixelSize(resMapContext, paddingBottomResId);
            }

            // Padding changes only when both the top and bottom values came from resources; start
            // and end padding are kept.
            if (hostView != null && paddingTop != -1 && paddingBottom != -1) {
                hostView.setPaddingRelative(
                        hostView.getPaddingStart(),
                        paddingTop,
                        hostView.getPaddingEnd(),
                        paddingBottom);
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.i(
                        "vbutton_5.1.1.1",
                        ("textSizeResId:"
                                + textSizeResId
                                + " mDefaultSize:"
                                + VResUtils.px2Sp(this.context, (int) textSize)
                                + " paddingTopResId:"
                                + paddingTopResId
                                + " paddingTop: "
                                + VResUtils.px2Dp(paddingTop)
                                + " paddingBottomResId:"
                                + paddingBottomResId
                                + " paddingBottom: "
                                + VResUtils.px2Dp(paddingBottom)
                                + " text:"
                                + a.getString(R.styleable.VButton_android_text)));
            }
        }
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so textSize is applied as raw pixels;
        // updateFontScale may override it next.
        titleView.setTextSize(0, textSize);

        updateFontScale();

        titleView.setIncludeFontPadding(
                a.getBoolean(R.styleable.VButton_android_includeFontPadding, true));
        // For Chinese-language locales, font padding is always off, overriding the attribute.
        if (TextUtils.equals(this.context.getResources().getConfiguration().locale.getLanguage(), "zh")) {
            titleView.setIncludeFontPadding(false);
        }

        // The default animation type is 2 on ROM 14+, for draw type 1, or when isOverSeas is true,
        // and 1 on ROM 13.5 or lower. On ROMs above 13.5 but below 14 that meet neither test,
        // animType keeps its current value, which is 0 on a new instance.
        if (VRomVersionUtils.getMergedRomVersion(this.context) >= 14.0f
                || drawTypeValue == 1
                || VReflectionUtils.isOverSeas()) {
            animType = a.getInt(R.styleable.VButton_vButtonAnimType, 2);
        } else if (VRomVersionUtils.getMergedRomVersion(this.context) <= 13.5f && drawTypeValue != 1) {
            animType = a.getInt(R.styleable.VButton_vButtonAnimType, 1);
        }

        // A layout resource becomes a custom icon view; any other resource is loaded as a
        // drawable. Any exception falls back to the drawable path.
        iconResId = a.getResourceId(R.styleable.VButton_icon, 0);
        if (iconResId != 0) {
            try {
                String iconResTypeName = this.context.getResources().getResourceTypeName(iconResId);
                if ("layout".equals(iconResTypeName)) {
                    setCustomIconView(
                            LayoutInflater.from(this.context).inflate(iconResId, null, false));
                } else {
                    setIconDrawable(a.getDrawable(R.styleable.VButton_icon));
                }
            } catch (Exception e) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.e(
                            "vbutton_5.1.1.1",
                            "setCustomIconView error "
                                    + this.context.getResources().getResourceName(iconResId),
                            e);
                }
                setIconDrawable(a.getDrawable(R.styleable.VButton_icon));
            }
        }

        CharSequence text = a.getString(R.styleable.VButton_android_text);
        // The subtitle is set before the text color is chosen, because a visible subtitle switches
        // the default to the multiline main color.
        setTitle(text);
        CharSequence subText = a.getString(R.styleable.VButton_vSubText);
        setSubText(subText);

        int paddingBottom = 0;
        isDialogButton = a.getBoolean(R.styleable.VButton_isDialogButton, false);
        // Dialog buttons get 1dp more bottom padding on the title than it already had.
        if (isDialogButton) {
            paddingBottom = titleView.getPaddingBottom();
            titleView.setPadding(
                    titleView.getPaddingLeft(),
                    titleView.getPaddingTop(),
                    titleView.getPaddingRight(),
                    paddingBottom + dpToPx(this.context, 1));
        }

        textResId = a.getResourceId(R.styleable.VButton_android_textColor, 0);
        // For draw type 1 the text defaults to the stroke color; every other type defaults to the
        // gray-fill text color.
        int newMainColor = 0;
        if (drawTypeValue == 1) {
            // Text color follows the stroke color for this draw type.
            newMainColor = this.context.getResources().getColor(R.color.torviria_button_stroke_color_rom13_0);
        } else {
            newMainColor = this.context.getResources().getColor(R.color.torviria_button_fill_gray_text_color_rom13_0);
        }
        // Only applies when there is no XML text color; a visible subtitle then switches to the
        // multiline title color.
        if (subTitleView != null && subTitleView.getVisibility() == View.VISIBLE && textResId == 0) {
            // Multi line default main text color.
            newMainColor =
                    VResUtils.getColor(
                            this.context, R.color.torviria_button_multiline_main_title_text_color_rom15_0);
        }
        // An XML textColor wins. Otherwise the named theme override is used, falling back to
        // mainColor for dialog buttons and newMainColor for all others.
        textColor = a.getColor(R.styleable.VButton_android_textColor,
                VThemeIconUtils.getThemeColor(this.context, "torviria.button.text_color", isDialogButton ? mainColor : newMainColor));
        textColorCurrent = textColor;
        // Under the global theme, only the three preset text colors are kept; anything else
        // reverts to newMainColor.
        if (applyGlobalTheme
                && textColor
                != this.context
                .getResources()
                .getColor(R.color.torviria_button_fill_blue_text_color_rom13_0)
                && textColor
                != this.context.getResources()
                .getColor(R.color.torviria_button_fill_alpha_blue_text_color_rom13_0)
                && textColor
                != this.context
                .getResources()
                .getColor(R.color.torviria_button_fill_gray_text_color_rom13_0)) {
            textColor = newMainColor;
            textColorCurrent = newMainColor;
        }
        setTextColor(textColor);

        // Support press color state.
        fillColorDefault = a.getColor(R.styleable.VButton_stateButtonDefaultColor, fillColorBase);
        fillColorDefaultState = fillColorDefault;
        fillColorSelected = a.getColor(R.styleable.VButton_stateButtonSelectedColor, 0);
        fillColorSelectedState = fillColorSelected;

        textColorDefault = a.getColor(R.styleable.VButton_stateButtonDefaultTextColor, textColor);
        textColorDefaultState = textColorDefault;
        textColorSelected = a.getColor(R.styleable.VButton_stateButtonSelectedTextColor, mainColor);
        textColorSelectedState = textColorSelected;

        // State buttons start in the default state. fillColor is assigned just before
        // setFillColor, so that setter sees no change and does not invalidate; initStateButton
        // below posts the redraw.
        if (animType == 5) {
            fillColor = fillColorDefaultState;
            fillColorBase = fillColor;
            textColor = textColorDefaultState;
            textColorCurrent = textColor;
            setTextColor(textColor);
            setFillColor(fillColor);
        }
        if (VLogUtils.sIsDebugOn) {
            StringBuilder builder = new StringBuilder();
            builder.append(titleView.getText())
                    .append("======mDefaultLeftTopRadius: ")
                    .append(defaultLeftTopRadius)
                    .append(" mSubTitleColor: ")
                    .append(subTextColor)
                    .append(" mTextColor:")
                    .append(textColorCurrent)
                    .append("padding start:")
                    .append(VResUtils.px2Dp(hostView.getPaddingStart()))
                    .append(" padding top:")
                    .append(VResUtils.px2Dp(hostView.getPaddingTop()))
                    .append(" padding end:")
                    .append(VResUtils.px2Dp(hostView.getPaddingEnd()))
                    .append(" padding bottom:")
                    .append(VResUtils.px2Dp(hostView.getPaddingBottom()))
                    .append(" minHeight:")
                    .append(VResUtils.px2Dp(hostView.getMinimumHeight()))
                    .append(" fill color:")
                    .append(Integer.toHexString(fillColor))
                    .append(" density:")
                    .append(Resources.getSystem().getDisplayMetrics().density)
                    .append(" weight:")
                    .append(a.getInteger(R.styleable.VButton_fontWeight, defaultFontWeight))
                    .append(" textSize:")
                    .append(VResUtils.px2Sp(this.context, (int) textSize))
                    .append(" fillColor:")
                    .append(Integer.toHexString(fillColor));
            VLogUtils.d("vbutton_5.1.1.1", builder.toString());
        }

        // Xml config color and fill.
        followColor = a.getBoolean(R.styleable.VButton_followColor,
                VThemeIconUtils.getFollowSystemColor());
        // followColor (read just above) and followFillet both default to the system settings;
        // refreshFillet reads both.
        followFillet = a.getBoolean(R.styleable.VButton_followFillet,
                VThemeIconUtils.getFollowSystemFillet());
        followColorAlpha = a.getBoolean(R.styleable.VButton_vfollowColorAlpha, true);

        hostView.setEnabled(a.getBoolean(R.styleable.VButton_android_enabled, true));
        defaultSelected = a.getBoolean(R.styleable.VButton_stateButtonDefaultSelected, false);
        a.getBoolean(R.styleable.VButton_isInterceptFastClick, false);
        a.getBoolean(R.styleable.VButton_isInterceptStateColorComp, false);
        coverCn = a.getBoolean(R.styleable.VButton_vIsCoverCN, false);
        gravity = a.getInt(R.styleable.VButton_android_gravity, -1);
        // Recycled here. Every later step works from fields, not from the array.
        a.recycle();

        // LinearLayout skips its own drawing by default, so this is needed for the host's draw
        // pass to run and paint the background.
        hostView.setWillNotDraw(false);
        // State colors are applied before the touch listener is set up; both steps depend on
        // animType.
        initStateButton();
        initTouchListener(coverCn);

        // attachView adds the icon first and the content column second. Both are removed and
        // re-added so the column sits at index 0 and the icon at 1, putting the icon after the
        // text.
        if (isRightIcon && hostView instanceof LinearLayout) {
            View iconView = ((LinearLayout) hostView).getChildAt(0);
            View textView = ((LinearLayout) hostView).getChildAt(1);
            ((LinearLayout) hostView).removeViewAt(0);
            ((LinearLayout) hostView).removeViewAt(0);
            ((LinearLayout) hostView).addView(textView, 0);
            ((LinearLayout) hostView).addView(iconView, 1);
        }

        // -1 means no XML gravity was given, so the CENTER gravity set in attachView stays.
        if (gravity != -1 && hostView instanceof LinearLayout) {
            ((LinearLayout) hostView).setGravity(gravity);
        }
    }

    /**
     * Attaches the host view and builds the icon and title views for a LinearLayout host.
     */
    public final void attachView(View hostView) {
        this.hostView = hostView;

        if (hostView instanceof LinearLayout) {
            ((LinearLayout) hostView).setOrientation(LinearLayout.HORIZONTAL);
            ((LinearLayout) hostView).setGravity(Gravity.CENTER);

            // Each child is built only while its field is null, so a second call adds no
            // duplicates. The icon starts hidden until setIconResource or setIconDrawable shows
            // it.
            if (iconView == null) {
                iconView = new ImageView(((LinearLayout) hostView).getContext());
                iconView.setId(R.id.vbutton_icon);
                iconView.setVisibility(View.GONE);
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Failures while adding the icon are logged, and setup continues without it.
                try {
                    if (iconView != null) {
                        ((LinearLayout) hostView).addView(iconView, lp);
                    }
                } catch (Exception e) {
                    VLogUtils.d("vbutton_5.1.1.1", "mIconView init error:" + e.toString());
                }
            }

            if (contentLayout == null) {
                contentLayout = new LinearLayout(((LinearLayout) hostView).getContext());
                contentLayout.setOrientation(LinearLayout.VERTICAL);
                contentLayout.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ((LinearLayout) hostView).addView(contentLayout, lp);
            }

            // The title starts hidden; setTitle with non-null text shows it.
            if (titleView == null) {
                titleView = new TextView(((LinearLayout) hostView).getContext());
                titleView.setMaxLines(2);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setId(R.id.vbutton_title);
                titleView.setVisibility(View.GONE);
                titleView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                contentLayout.addView(titleView, lp);
            }
        } else if (hostView instanceof Button) {
            // A Button host becomes its own title, so text, size and color calls land on the host
            // directly, and contentLayout stays null.
            titleView = (Button) hostView;
        }
        // The accessibility delegate is installed for every host type, with this core passed in.
        this.hostView.setAccessibilityDelegate(new ButtonAccessibilityDelegate(2, this));
    }

    /**
     * Handle state button.
     */
    public final void initStateButton() {

        if (VLogUtils.sIsDebugOn) {
            StringBuilder builder = new StringBuilder();
            builder.append("initStateButton mIsDefaultSelected=")
                    .append(defaultSelected)
                    .append(",text=")
                    .append(titleView.getText())
                    .append(" mStateButtonSelectedColor:")
                    .append(fillColorSelected)
                    .append(" mStateButtonSelectedTextColor:")
                    .append(Integer.toHexString(textColorSelected));
            VLogUtils.d("vbutton_5.1.1.1", builder.toString());
        }

        // Only state buttons change colors here: defaultSelected picks the selected or default
        // pair. postInvalidate lets drawBackground repaint from the new fillColor, even off the UI
        // thread.
        if (animType == 5) {
            fillColor = defaultSelected ? fillColorSelected : fillColorDefault;
            textColorCurrent = defaultSelected ? textColorSelected : textColorDefault;
            applyTextColor(titleView, textColorCurrent);
            hostView.postInvalidate();
        }
    }

    /**
     * ButtonCore touch.
     */
    public final void initTouchListener(boolean coverCn) {

        // State buttons keep the title to one line. The press listener is installed for
        // LinearLayout hosts whose locale country is not CN, or for any host when coverCn is set.
        if (animType == 5 && titleView != null) {
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            if ((!TextUtils.equals(context.getResources().getConfiguration().locale.getCountry(), "CN")
                    && hostView instanceof LinearLayout)
                    || coverCn) {

                hostView.setOnTouchListener(
                        new ButtonPressListener(1, this));
            }
        }
    }

    /**
     * Set all radii and their defaults, px.
     */
    public final void setFillet(int value) {
        // The defaults are overwritten too, so refreshFillet's default branch later restores this
        // value and setSingleFillet matches against it. An unchanged value skips all of this,
        // including the redraw.
        if (fillet != value) {
            fillet = value;
            leftBottomRadius = value;
            leftTopRadius = value;
            rightTopRadius = value;
            rightBottomRadius = value;
            defaultFillet = value;
            defaultLeftBottomRadius = value;
            defaultLeftTopRadius = value;
            defaultRightTopRadius = value;
            defaultRightBottomRadius = value;
            hostView.invalidate();
        }
    }

    public final void ensureSubTitleView() {
        // Created lazily, only for LinearLayout hosts with non-empty subText, and appended after
        // the title in the content column.
        if (hostView instanceof LinearLayout && subTitleView == null && !TextUtils.isEmpty(subText)) {
            subTitleView = new TextView(((LinearLayout) hostView).getContext());
            subTitleView.setMaxLines(1);
            subTitleView.setEllipsize(TextUtils.TruncateAt.END);
            subTitleView.setId(R.id.vbutton_sub_title);
            subTitleView.setVisibility(View.GONE);
            subTitleView.setGravity(Gravity.CENTER);
            // A fixed 12sp size, so the subtitle scales with the user's font setting, while the
            // title uses the pixel size from initAttributes.
            subTitleView.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    12.0f);
            subTitleView.setFocusableInTouchMode(false);
            subTitleView.setFocusable(false);
            // Kept out of focus and accessibility, so the subtitle is never announced as a
            // separate element.
            subTitleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            contentLayout.addView(subTitleView, lp);
            if (gravity != 0) {
                contentLayout.setGravity(gravity);
            }
        }
    }

    /**
     * Paints into a box from 0,0 to dw by dh. In download mode the progress track uses bgWidth
     * instead of dw for its width.
     */
    public final void drawBackground(Canvas canvas, int dw, int dh) {
        float dWC = 0;
        float dHC = 0;
        float parentWidthC = dw;
        float parentHeightC = dh;
        Path drawPath = path;
        // shadowAlpha is recomputed on every draw from the night mode unless isAlphaAuto pins it.
        if (!isAlphaAuto) {
            shadowAlpha = VThemeIconUtils.isNightMode(context) ? 0.4f : 0.3f;
        }
        // Half the stroke width. A stroke is centered on its path, so insetting the rectangle by
        // this amount keeps the outline inside the view; for example, a 9px stroke gives a 4.5px
        // inset on every side.
        float offset2Border = (strokeWidth / 2f);
        float outWidth = parentWidthC;
        float parentHeight = parentHeightC;
        boolean isRtl = isRtlValue;

        // Fill mode paints one solid rounded rectangle over the whole box.
        if (drawTypeValue == DrawTypes.FILL_STROKE) {
            int customColor = fillColor;
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(0);
            // Only a Button host with pure white text has its fill alpha scaled by
            // alphaMultiplier; for example, alpha 255 times 0.5 is truncated to 127.
            paint.setColor(
                    hostView instanceof Button && textColorCurrent == Color.parseColor("#ffffff")
                            ? Color.argb(
                            (int) (Color.alpha(customColor) * alphaMultiplier),
                            Color.red(customColor),
                            Color.green(customColor),
                            Color.blue(customColor))
                            : customColor);
            // The title color is applied again on every draw, from the state list when one is set.
            if (textColorStateList != null) {
                applyTextColorList(titleView, textColorStateList);
            } else {
                applyTextColor(titleView, textColorCurrent);
            }
            drawPath.reset();
            // Radii follow the addRoundRect order (top-left, top-right, bottom-right,
            // bottom-left), each as an x and y pair. In RTL the left and right values swap, which
            // mirrors the shape.
            float[] tempRadii =
                    new float[] {
                            isRtl ? rightTopRadius : leftTopRadius,
                            isRtl ? rightTopRadius : leftTopRadius,
                            isRtl ? leftTopRadius : rightTopRadius,
                            isRtl ? leftTopRadius : rightTopRadius,
                            isRtl ? leftBottomRadius : rightBottomRadius,
                            isRtl ? leftBottomRadius : rightBottomRadius,
                            isRtl ? rightBottomRadius : leftBottomRadius,
                            isRtl ? rightBottomRadius : leftBottomRadius
                    };
            drawPath.addRoundRect(
                    new RectF(
                            dWC,
                            dHC,
                            outWidth,
                            parentHeight),
                    tempRadii,
                    Path.Direction.CW);
            canvas.drawPath(drawPath, paint);
        }
        // In stroke mode the title takes the stroke color on every draw, so the text and outline
        // always match.
        if (drawTypeValue == DrawTypes.STROKE) {
            int selectedColor = strokeColor;
            applyTextColor(titleView, selectedColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidthBase);
            paint.setColor(selectedColor);
            drawPath.reset();
            // Each radius shrinks by 1dp to follow the inset rectangle. Radii are not mirrored for
            // RTL in this mode.
            float[] tempRadii =
                    new float[] {
                            leftTopRadius - borderWidthValue,
                            leftTopRadius - borderWidthValue,
                            rightTopRadius - borderWidthValue,
                            rightTopRadius - borderWidthValue,
                            rightBottomRadius - borderWidthValue,
                            rightBottomRadius - borderWidthValue,
                            leftBottomRadius - borderWidthValue,
                            leftBottomRadius - borderWidthValue
                    };
            drawPath.addRoundRect(
                    new RectF(
                            dWC + offset2Border,
                            dHC + offset2Border,
                            parentWidthC - offset2Border,
                            parentHeightC - offset2Border),
                    tempRadii,
                    Path.Direction.CW);
            canvas.drawPath(drawPath, paint);
        }
        // Draw type 1 draws no shape; only the title color is refreshed.
        if (drawTypeValue == 1) {
            if (textColorStateList != null) {
                applyTextColorList(titleView, textColorStateList);
            } else {
                applyTextColor(titleView, textColorCurrent);
            }
        }
        // Download mode paints the full track in the gray fill color, then paints fillColor over
        // the filled part: the left part in LTR, the right part in RTL.
        if (drawTypeValue == DrawTypes.DOWNLOAD) {
            // 绘制背景
            int customColor = fillColor;
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            int progressColor =
                    hostView instanceof Button && textColorCurrent == Color.parseColor("#ffffff")
                            ? Color.argb(
                            (int) (Color.alpha(customColor) * alphaMultiplier),
                            Color.red(customColor),
                            Color.green(customColor),
                            Color.blue(customColor))
                            : customColor;
            if (textColorStateList != null) {
                applyTextColorList(titleView, textColorStateList);
            } else {
                applyTextColor(titleView, textColorCurrent);
            }
            // The track always uses the gray fill resource, whatever fillColor is; fillColor is
            // used only for the progress shape.
            paint.setColor(context.getResources().getColor(R.color.torviria_button_fill_gray_color_rom13_0));
            drawPath.reset();
            float[] tempRadii =
                    new float[] {
                            leftTopRadius,
                            leftTopRadius,
                            rightTopRadius,
                            rightTopRadius,
                            rightBottomRadius,
                            rightBottomRadius,
                            leftBottomRadius,
                            leftBottomRadius
                    };
            drawPath.addRoundRect(
                    new RectF(
                            dWC,
                            dHC,
                            outWidth,
                            parentHeight),
                    tempRadii,
                    Path.Direction.CW);

            canvas.drawPath(drawPath, paint);

            paint.setColor(progressColor);
            drawPath.reset();

            // 创建裁剪和绘制用的 Path 对象
            float bgRight = bgWidth;
            // The progress shape is a full-width rectangle slid sideways, so its rounded end sits
            // at the progress edge. Example, bgWidth 300 and progress 0.4: progressRight is 120
            // and progressLeft 180. In LTR the shape spans -180 to 120; in RTL it spans 180 to
            // 480, and clipping to 0..300 leaves 180 to 300.
            float progressRight = progress * bgRight;
            // clipPath is rebuilt on every draw as a G2 rounded track over bgWidth, using fillet
            // as the radius. Each corner is rounded only where that corner's radius is nonzero.
            clipPath = G2CornerUtil.getG2RoundConerPath(0, 0, bgRight, parentHeight, fillet, leftTopRadius != 0, rightTopRadius != 0, rightBottomRadius != 0, leftBottomRadius != 0);
            float progressLeft = bgWidth - progressRight;
            //rtl 逻辑
            if (!isRtl) {
                progressLeft = -progressLeft;
            }
            if (isRtl) {
                progressRight = bgWidth * 2 - progressRight;
            }
            Path drawProgressPath = G2CornerUtil.getG2RoundConerPath(progressLeft, 0, progressRight, parentHeight, fillet, leftTopRadius != 0, rightTopRadius != 0, rightBottomRadius != 0, leftBottomRadius != 0);
            // 裁剪进度条路径为背景路径的交集区域
            downloadPath.op(clipPath, drawProgressPath, Path.Op.INTERSECT);
            // 绘制进度条背景路径
            canvas.drawPath(downloadPath, paint);

            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(
                        "vbutton_5.1.1.1",
                        ("mDownloadPathBg bgLeft:0,bgRight:"
                                + bgWidth
                                + ",mDownloadPathProgress progressLeft:"
                                + progressLeft
                                + ",progressRight:"
                                + progressRight
                                + " progress:"
                                + progress));
            }
        }

    }

    /**
     * Convert default color.
     */
    public final void refreshNightColors() {
        int defaultMainColor;
        VLogUtils.d(
                "vbutton_5.1.1.1",
                titleView.getText()
                        + "refreshNightModeColor");
        // Snapshot of the main color before it can be reassigned below. Text, stroke and fill that
        // still equal it are treated as following the theme and are re-resolved; all other colors
        // stay.
        int currentThemeMainColor = this.mainColor;
        if (VReflectionUtils.isOverSeas()) {
            defaultMainColor =
                    this.context.getResources().getColor(R.color.torviria_button_stroke_color_rom13_0);
        } else {
            defaultMainColor =
                    VThemeIconUtils.getThemeMainColor(
                            this.context);
        }
        // An explicit XML color resource is simply reloaded, which picks up its night or day
        // variant.
        if (textResId != 0) {
            textColor = context.getResources().getColor(textResId);
            textColorCurrent = textColor;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(
                        "vbutton_5.1.1.1",
                        (titleView.getText()
                                + " mDefaultTextColorResourceId="
                                + textColor
                                + ",="
                                + context.getResources().getResourceName(textResId)
                                + " text:"
                                + titleView.getText()
                                + "  mDefaultTextColor:"
                                + Integer.toHexString(textColor)));
            }
            setTextColor(textColor);
        } else if (currentThemeMainColor == textColorCurrent) {
            // Text that matched the old main color is recomputed from the theme, falling back to
            // mainColor for dialog buttons and the gray-fill text color otherwise; the multiline
            // and draw-type defaults from initAttributes are not applied.
            mainColor =
                    VThemeIconUtils.getThemeColor(
                            this.context, "torviria.button.main_color", defaultMainColor);
            textColor =
                    VThemeIconUtils.getThemeColor(
                            this.context,
                            "torviria.button.text_color",
                            isDialogButton
                                    ? mainColor
                                    : context.getResources().getColor(R.color.torviria_button_fill_gray_text_color_rom13_0));

            textColorCurrent = textColor;
            if (VLogUtils.sIsDebugOn) {
                StringBuilder builder = new StringBuilder();
                builder.append(titleView.getText())
                        .append(" mTextColor=")
                        .append(textColorCurrent)
                        .append(",mButtonMainColor=")
                        .append(mainColor)
                        .append(",isDialogButton=")
                        .append(isDialogButton)
                        .append(" text:")
                        .append(titleView.getText());
                VLogUtils.d("vbutton_5.1.1.1", builder.toString());
            }
            setTextColor(textColor);
        }

        // strokeColor and its default are assigned before setStrokeColor runs, so that setter sees
        // no change and does not invalidate.
        if (strokeResId != 0) {
            strokeColor = context.getResources().getColor(strokeResId);
            strokeColorDefault = strokeColor;
            setStrokeColor(strokeColor);
        } else if (currentThemeMainColor == strokeColorDefault) {
            // A chained assignment sets mainColor, the stroke and its default to the new theme
            // accent in one step.
            mainColor =
                    strokeColor =
                            strokeColorDefault =
                                    VThemeIconUtils.getThemeColor(
                                            this.context, "torviria.button.main_color", defaultMainColor);
            setStrokeColor(strokeColor);
        }
        // Reloads the icon so the resource variant for the new configuration is used.
        if (iconResId != 0) {
            setIconResource(iconResId);
        }
        // A fill from a resource is reloaded. Otherwise a fill that still equals the old main
        // color moves to the new accent, and setFillColor redraws if it changed.
        if (fillResId != 0) {
            setFillColor(context.getResources().getColor(fillResId));
        } else if (currentThemeMainColor == fillColorBase) {
            mainColor =
                    VThemeIconUtils.getThemeColor(
                            this.context, "torviria.button.main_color", defaultMainColor);
            setFillColor(mainColor);
        }
        // Re-applies the state colors, since the fills and text colors above may have replaced
        // them for state buttons.
        initStateButton();
    }

    /**
     * Passing the view that is already set does nothing. For other hosts, or when iconView is
     * null, only updateIconLayout runs.
     */
    public final void setCustomIconView(View view) {
        if (customView == view) {
            return;
        }
        // For a LinearLayout host, the built-in icon is taken out and the custom view is placed at
        // the icon's index; null removes the current custom view.
        if (iconView != null && hostView instanceof LinearLayout) {
            int index = ((LinearLayout) hostView).indexOfChild(iconView);
            // indexOfChild returns -1 once the icon has been removed, so the index saved earlier
            // is kept for the next replacement.
            if (index >= 0) {
                iconIndex = index;
            }
            ((LinearLayout) hostView).removeView(iconView);
            if (view == null) {
                if (customView != null) {
                    ((LinearLayout) hostView).removeView(customView);
                    customView = null;
                } else {
                    customView = view;
                    ((LinearLayout) hostView).addView(customView, iconIndex);
                }
            } else {
                customView = view;
                ((LinearLayout) hostView).addView(customView, iconIndex);
            }
        }
        updateIconLayout();
    }

    /**
     * Only LinearLayout hosts are laid out. A custom view's visibility stands in for the built-in
     * icon. When both icon and title are visible, the gap goes on the side facing the text: start
     * for a right icon, end otherwise.
     */
    public final void updateIconLayout() {
        if (hostView instanceof LinearLayout) {
            boolean isIconVisible = iconView.getVisibility() == View.VISIBLE;
            boolean isTextVisible = titleView.getVisibility() == View.VISIBLE;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            if (customView != null) {
                isIconVisible = customView.getVisibility() == View.VISIBLE;
            }
            if (isIconVisible && isTextVisible) {
                // The margin side depends on whether the icon is placed on the right.
                if (isRightIcon) {
                    lp.setMarginStart(iconMargin);
                } else {
                    lp.setMarginEnd(iconMargin);
                }
            } else if (isIconVisible) {
                // An icon with no visible title loses its end margin; a start margin set earlier
                // for a right icon remains.
                lp.setMarginEnd(0);
            }
            if (iconSize != -1) {
                lp.height = iconSize;
                lp.width = iconSize;
            }
            // The same params object is also given to the custom view, so both share size and
            // margins.
            iconView.setLayoutParams(lp);

            if (customView != null) {
                customView.setLayoutParams(lp);
            }
        }
    }

    /**
     * The same id only reloads the image. -1 hides the icon but keeps iconResId. Without an
     * iconView nothing changes. A layout-type resource is also inflated as a custom view.
     */
    public final void setIconResource(int resId) {
        if (resId == iconResId) {
            if (iconView != null) {
                iconView.setImageResource(resId);
            }
            return;
        }
        if (iconView != null) {
            if (resId == -1) {
                iconView.setVisibility(View.GONE);
            } else {
                iconResId = resId;
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(resId);
                String iconResTypeName = context.getResources().getResourceTypeName(iconResId);
                if ("layout".equals(iconResTypeName)) {
                    setCustomIconView(
                            LayoutInflater.from(context).inflate(iconResId, null, false));
                }
            }
            updateIconLayout();
        }
    }

    public final void setIconDrawable(Drawable icon) {
        if (iconView != null) {
            if (icon == null) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(icon);
            }
            updateIconLayout();
        }
    }

    /**
     * 通过setTextSize来设置字体大小，
     * limitFontSize为限制字体大小档位值，默认-1不开启【1-系统字体档位1；2-系统字体档位2；3-系统字体档位3；-1-不开启】
     */
    public final void updateFontScale() {
        // Only when a limit level is set: the title size is recomputed for the capped scale. The
        // shared configuration's font scale is changed just for this step and restored afterwards.
        if (limitFontSize != -1) {
            Configuration sysConfig = context.getResources().getConfiguration();
            //得到资源对象，获得手机当前设置的字体大小
            resources = context.getResources();
            //得到当前字体大小，默认为1.0
            fontScale = sysConfig.fontScale;
            // Indexes the level table at limitFontSize - 1, so level 1 reads entry 0. The cap is
            // then the smaller of that level's scale and the application's current scale.
            float limitScale = VFontSizeLimitUtils.getSysLevel()[limitFontSize - 1];
            if (!(context.getApplicationContext().getResources().getConfiguration().fontScale > limitScale)) {
                limitScale = context.getApplicationContext().getResources().getConfiguration().fontScale;
            }
            // Example: a textSize of 48px at system scale 1.3 with a cap of 1.15 gives 48 / 1.3 *
            // 1.15 ≈ 42.5px.
            float newTextSize = textSize / sysConfig.fontScale * limitScale;
            //将Configuration的fontsize修改为指定的值
            sysConfig.fontScale = limitScale;
            //更新配置
            resources.updateConfiguration(sysConfig, resources.getDisplayMetrics());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
            sysConfig = context.getResources().getConfiguration();
            sysConfig.fontScale = fontScale;
            //将Configuration的fontsize再修改为原来的值，否则会影响整个app的字体大小
            resources.updateConfiguration(sysConfig, resources.getDisplayMetrics());
        }
        // fontScale is still 1 when no limit is set or the system scale is 1. Then the initial
        // display density is read by reflection. If the current density is not above it, or the
        // lookup throws, the method returns before the radius step below.
        if (fontScale == 1f) {
            try {
                Class<?> windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
                Method getWindowManagerService = windowManagerGlobalClass.getMethod("getWindowManagerService");
                getWindowManagerService.setAccessible(true);
                Object windowManagerServiceInstance = getWindowManagerService.invoke(windowManagerGlobalClass);
                Method getInitialDisplayDensity = windowManagerServiceInstance.getClass().getMethod("getInitialDisplayDensity", int.class);
                getInitialDisplayDensity.setAccessible(true);
                int defaultDensityDpi = (int) getInitialDisplayDensity.invoke(windowManagerServiceInstance, Display.DEFAULT_DISPLAY);
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                Display display = wm.getDefaultDisplay();
                display.getRealMetrics(dm);
                int currentDensity = dm.densityDpi;
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("vbutton_5.1.1.1", "currentDensity=" + currentDensity + ",defaultDensityDpi=" + defaultDensityDpi);
                }
                // Example: a current density of 480 against an initial 440 continues to the radius
                // step, while 440 against 440 returns.
                if (currentDensity <= defaultDensityDpi) {
                    return;
                }
            } catch (Exception e) {
                VLogUtils.e("vbutton_5.1.1.1", "getDefaultDisplayDensity," + e);
                return;
            }
        }

        // When top-left equals bottom-right and bottom-left is still the 30dp default, every
        // current radius and fillet becomes 100dp. The saved defaults are untouched, so
        // refreshFillet's default branch can restore them.
        if (leftTopRadius == rightBottomRadius && leftBottomRadius == defaultFilletPx) {
            int radius = VPixelUtils.dp2Px(100);
            fillet = radius;
            leftBottomRadius = radius;
            leftTopRadius = radius;
            rightTopRadius = radius;
            rightBottomRadius = radius;
        }
    }

    /**
     * The color of the font was evaluated.
     */
    public final int resolveColorWithTheme(int defaultColor, int themeColor, int subColor) {
        // && binds tighter than ||, so this passes for a visible fill outside draw type 1, or
        // whenever subColor differs from textColorDefault. Then themeColor's RGB (alpha ignored)
        // decides: anything but white, #333333 or black applies and returns defaultColor; a
        // neutral color returns subColor. If the test fails, subColor is returned as well.
        if (Color.alpha(fillColorBase) != 0 && drawTypeValue != 1 || subColor != textColorDefault) {
            if (Color.rgb(Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor)) != Color.parseColor("#ffffff")
                    && Color.rgb(Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor)) != Color.parseColor("#333333")
                    && Color.rgb(Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor)) != Color.parseColor("#000000")) {
                applyTextColor(titleView, defaultColor);
            } else {
                defaultColor = subColor;
            }
            return defaultColor;
        }
        return subColor;
    }

    /**
     * The font color was evaluated against the system colors.
     */
    public final int resolveTextColorWithTheme(int[] array, int defaultColor, int themeColor) {
        // Same gate as resolveColorWithTheme. A defaultColor that is not white, #333333 or black
        // selects array[2]; otherwise themeColor comes back. Nothing is applied to the view.
        if (Color.alpha(fillColorBase) != 0 && drawTypeValue != 1 || themeColor != textColorDefault) {
            return Color.rgb(Color.red(defaultColor), Color.green(defaultColor), Color.blue(defaultColor)) != Color.parseColor("#ffffff")
                    && Color.rgb(Color.red(defaultColor), Color.green(defaultColor), Color.blue(defaultColor)) != Color.parseColor("#333333")
                    && Color.rgb(Color.red(defaultColor), Color.green(defaultColor), Color.blue(defaultColor)) != Color.parseColor("#000000")
                    ? array[2] : themeColor;
        }
        return themeColor;
    }

    /**
     * The font color was evaluated and applied from the system colors.
     */
    public final int resolveStrokeColorWithTheme(int[] array, int defaultColor, int themeColor, int subColor) {
        // Same gate. A defaultColor that is not neutral applies and returns array[1]. When
        // defaultColor and subColor are both white and isBlackSystemColor accepts the array,
        // array[1] is also applied and returned. Every other case returns themeColor unchanged.
        if (Color.alpha(fillColorBase) != 0 && drawTypeValue != 1 || themeColor != textColorDefault) {
            if (Color.rgb(Color.red(defaultColor), Color.green(defaultColor), Color.blue(defaultColor)) != Color.parseColor("#ffffff")
                    && Color.rgb(Color.red(defaultColor), Color.green(defaultColor), Color.blue(defaultColor)) != Color.parseColor("#333333")
                    && Color.rgb(Color.red(defaultColor), Color.green(defaultColor), Color.blue(defaultColor)) != Color.parseColor("#000000")) {
                applyTextColor(titleView, array[1]);
                themeColor = array[1];
            } else if (Color.rgb(Color.red(defaultColor), Color.green(defaultColor), Color.blue(defaultColor)) == Color.parseColor("#ffffff")
                    && Color.rgb(Color.red(subColor), Color.green(subColor), Color.blue(subColor)) == Color.parseColor("#ffffff")
                    && Color.rgb(Color.red(defaultColor), Color.green(defaultColor), Color.blue(defaultColor)) != Color.parseColor("#000000")
                    && VThemeIconUtils.isBlackSystemColor(array)) {
                themeColor = array[1];
                applyTextColor(titleView, themeColor);
            }
            return themeColor;
        }
        return themeColor;
    }

    /**
     * Stores color as strokeColor, then chooses the return value from color2. A transparent or
     * gray color2 returns color3. A translucent color2 other than the stroke resource, with
     * followColorAlpha on, returns color at 10% (alpha 26 from opaque). Anything else returns
     * color as is.
     */
    public final int resolveBaseColor(int color, int color2, int color3) {
        strokeColor = color;
        if (Color.alpha(color2) != 0
                && color2 != context.getResources().getColor(R.color.torviria_button_fill_gray_color_rom13_0)
                && color2 != context.getResources().getColor(R.color.torviria_button_fill_gray_color_rom13_0)) {
            if (color2 != context.getResources().getColor(R.color.torviria_button_stroke_color_rom13_0)
                    && Color.alpha(color2) != 255 && followColorAlpha) {
                color = applyAlphaPercent(color, 10);
            }
        } else {
            color = color3;
        }
        return color;
    }

    /**
     * Transparent input is returned unchanged. Gray-style fills map to array[5] at 4% for state
     * buttons (10.2 rounds to 10, so alpha 10 from opaque) or to array[12] otherwise. Opaque or
     * stroke-colored fills, or any fill when followColorAlpha is off, use array[2]. Other
     * translucent fills use array[2] at 10%. State buttons with one specific array[2] value return
     * it at 30% instead.
     */
    public final int resolveFillColorState(int[] array, int color) {
        int newColor = array[2];
        if (Color.alpha(color) == 0) {
            return color;
        }
        if (color == context.getResources().getColor(R.color.torviria_button_fill_gray_color_rom13_0)
                || color == context.getResources().getColor(R.color.torviria_button_state_fill_color_rom14_0)
                || color == Color.parseColor("#1FFFFFFF")) {
            if (animType == 5) {
                newColor = applyAlphaPercent(array[5], 4);
            } else {
                newColor = array[12];
            }
        } else if (color == context.getResources().getColor(R.color.torviria_button_stroke_color_rom13_0)
                || Color.alpha(color) == 255 || !followColorAlpha) {
            if (animType == 5) {
                if (array[2] == -12304834) {
                    return applyAlphaPercent(array[2], 30);
                }
            }
            newColor = array[2];
        } else {
            if (animType == 5) {
                if (array[2] == -12304834) {
                    return applyAlphaPercent(array[2], 30);
                }
            }
            newColor = applyAlphaPercent(array[2], 10);
        }
        return newColor;
    }

    /**
     * Transparent input passes through. Gray-style colors give stateArray[12] at 12% (30.6 rounds
     * to 31). Stroke-resource colors and their night variants, opaque colors, or any color when
     * followColorAlpha is off, keep stateArray[1], at 30% for state buttons with a black system
     * palette. Other colors use stateArray[1] at 30% for state buttons or 20% with a black
     * palette, and stateArray[2] at 10% otherwise.
     */
    public final int resolveStrokeColorState(int[] stateArray, int color) {
        int newColor = stateArray[1];
        if (Color.alpha(color) == 0) {
            return color;
        }
        if (color == context.getResources().getColor(R.color.torviria_button_fill_gray_color_rom13_0)
                || color == context.getResources().getColor(R.color.torviria_button_state_fill_color_rom14_0)
                || color == Color.parseColor("#1FFFFFFF")) {
            newColor = applyAlphaPercent(stateArray[12], 12);
        } else if (color == context.getResources().getColor(R.color.torviria_button_stroke_color_rom13_0)
                || color == VThemeIconUtils.changeToNightModeColor(context.getResources().getColor(R.color.torviria_button_stroke_color_rom13_0))
                || color == VThemeIconUtils.changeToNightModeColor(Color.parseColor("#579CF8"))
                || Color.alpha(color) == 255 || !followColorAlpha) {
            if (animType == 5 && VThemeIconUtils.isBlackSystemColor(stateArray)) {
                newColor = applyAlphaPercent(stateArray[1], 30);
            }
        } else {
            if (VThemeIconUtils.isBlackSystemColor(stateArray)) {
                if (animType == 5) {
                    newColor = applyAlphaPercent(stateArray[1], 30);
                } else {
                    newColor = applyAlphaPercent(stateArray[1], 20);
                }
            } else {
                newColor = applyAlphaPercent(stateArray[2], 10);
            }
        }
        return newColor;
    }

    public final void refreshFillet() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(
                    "vbutton_5.1.1.1",
                    "mFollowColor="
                            + followColor
                            + ",getFollowSystemColor="
                            + VThemeIconUtils.getFollowSystemColor()
                            + ",mFollowNightSystemColor="
                            + followNightSystemColor);
        }
        // The color mode read before registering is passed to the callback together with this
        // core.
        int oldIndex = VThemeIconUtils.getSystemColorMode();
        VThemeIconUtils.getSystemFilletLevel();
        VThemeIconUtils.setSystemColorOS4(
                context,
                followColor,
                new SystemColorCallback(this, oldIndex),
                followNightSystemColor ? 1 : 0);
        // The level is read after setSystemColorOS4 has run. The radius mapping below applies only
        // when followFillet is on, but the host is invalidated either way.
        int index = VThemeIconUtils.getSystemFilletLevel();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(
                    "vbutton_5.1.1.1",
                    (titleView.getText()
                            + " updateFillet mDefaultFillet="
                            + defaultFillet
                            + ",dp2Px(mContext,30)="
                            + defaultFilletPx
                            + ",level="
                            + index
                            + ",mFollowFillet="
                            + followFillet));
        }
        if (followFillet) {
            // Each setSingleFillet call changes only values whose saved default equals its first
            // size, so one case maps several default sizes in turn. Example, level M on a normal
            // button: a 30dp default becomes 42dp, 23dp becomes 32dp and 12dp becomes 17dp.
            switch (index) {
                case FilletConstants.FILLET_V:
                    // State buttons map an 18dp default to 6dp. An 8dp default becomes 3dp on ROM
                    // 15 when isOverSeas is false, and 4dp otherwise.
                    if (animType == 5) {
                        setSingleFillet(dpToPx(context, 18), dpToPx(context, 6));
                        if (!VReflectionUtils.isOverSeas() && isRom15) {
                            setSingleFillet(dpToPx(context, 8), dpToPx(context, 3));
                        } else {
                            setSingleFillet(dpToPx(context, 8), dpToPx(context, 4));
                        }
                    } else {
                        setSingleFillet(defaultFilletPx, dpToPx(context, 10));
                        setSingleFillet(dpToPx(context, 23), dpToPx(context, 7));
                        setSingleFillet(dpToPx(context, 12), dpToPx(context, 4));
                    }
                    break;
                case FilletConstants.FILLET_M:
                    if (animType == 5) {
                        setSingleFillet(dpToPx(context, 18), dpToPx(context, 25));
                        setSingleFillet(dpToPx(context, 8), dpToPx(context, 11));
                    } else {
                        setSingleFillet(defaultFilletPx, dpToPx(context, 42));
                        setSingleFillet(dpToPx(context, 23), dpToPx(context, 32));
                        setSingleFillet(dpToPx(context, 12), dpToPx(context, 17));
                    }
                    break;
                case FilletConstants.FILLET_L:
                    if (animType == 5) {
                        setSingleFillet(dpToPx(context, 18), dpToPx(context, 35));
                        setSingleFillet(dpToPx(context, 8), dpToPx(context, 16));
                    } else {
                        setSingleFillet(defaultFilletPx, dpToPx(context, 59));
                        setSingleFillet(dpToPx(context, 23), dpToPx(context, 45));
                        setSingleFillet(dpToPx(context, 12), dpToPx(context, 24));
                    }
                    break;
                // Any other level restores fillet and all four radii from the saved defaults.
                default:
                    leftTopRadius = defaultLeftTopRadius;
                    leftBottomRadius = defaultLeftBottomRadius;
                    rightTopRadius = defaultRightTopRadius;
                    rightBottomRadius = defaultRightBottomRadius;
                    fillet = defaultFillet;
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d(
                                "vbutton_5.1.1.1",
                                (titleView.getText()
                                        + " updateFillet default mLeftTopRadius="
                                        + leftTopRadius
                                        + ",mLeftBottomRadius="
                                        + leftBottomRadius
                                        + ",mRightTopRadius="
                                        + rightTopRadius
                                        + ",mRightBottomRadius="
                                        + rightBottomRadius));
                    }
                    break;
            }
            // On ROM 15 with isOverSeas false, button sizes 1, 3 and 4 take fillet from a style
            // lookup. This overrides fillet only, not the per-corner radii drawBackground uses.
            if (!VReflectionUtils.isOverSeas() && isRom15) {
                // Follow ROM15.
                VLogUtils.d("vbutton_5.1.1.1", "mIsRom15_0");
                if (buttonSizeValue == 1) {
                    fillet = VThemeIconUtils.getFilletByStyle(context, FilletConstants.FILLET_XL_15, followFillet);
                }
                if (buttonSizeValue == 3) {
                    fillet = VThemeIconUtils.getFilletByStyle(context, FilletConstants.FILLET_STROKE_15, followFillet);
                }
                if (buttonSizeValue == 4) {
                    fillet = VThemeIconUtils.getFilletByStyle(context, FilletConstants.FILLET_XXL_15, followFillet);
                }
            }
            // The background is mutated before its radius changes, so other views sharing that
            // drawable's state keep their corners. If the host has no GradientDrawable background,
            // the title's gradient background is used and set on the host.
            if (hostView != null
                    && hostView.getBackground() instanceof GradientDrawable) {
                final GradientDrawable drawable =
                        (GradientDrawable) hostView.getBackground().mutate();
                if (drawable != null) {
                    drawable.setCornerRadius(fillet);
                    hostView.setBackground(drawable);
                }
            } else {
                if (titleView != null
                        && titleView.getBackground() instanceof GradientDrawable) {
                    final GradientDrawable drawable =
                            (GradientDrawable) titleView.getBackground().mutate();
                    if (drawable != null) {
                        drawable.setCornerRadius(fillet);
                        hostView.setBackground(drawable);
                    }
                }
            }
        }
        hostView.invalidate();
    }

    /**
     * Maps one default size to a new one: fillet and each corner change only where the saved
     * default equals oriRadius, so corners set to other sizes in XML stay. Example: with 30dp
     * defaults everywhere, a call with 30dp and 42dp sets fillet and all four corners to 42dp.
     */
    public final void setSingleFillet(int oriRadius, int oaRadius) {
        if (defaultFillet == oriRadius) {
            fillet = oaRadius;
        }
        if (defaultLeftTopRadius == oriRadius) {
            leftTopRadius = oaRadius;
        }
        if (defaultLeftBottomRadius == oriRadius) {
            leftBottomRadius = oaRadius;
        }
        if (defaultRightTopRadius == oriRadius) {
            rightTopRadius = oaRadius;
        }
        if (defaultRightBottomRadius == oriRadius) {
            rightBottomRadius = oaRadius;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(
                    "vbutton_5.1.1.1",
                    (titleView.getText()
                            + " setSingleFillet mLeftTopRadius="
                            + leftTopRadius
                            + ",mLeftBottomRadius="
                            + leftBottomRadius
                            + ",mRightTopRadius="
                            + rightTopRadius
                            + ",mRightBottomRadius="
                            + rightBottomRadius));
        }
    }

    public final void playPressAnimation() {
        // State buttons (animType 5) get no press animation.
        if (animType == WITHOUT_ANIM) {
            return;
        }
        // Created once and reused, with a 200 ms duration; update and end handling come from
        // listener objects bound to this core.
        if (showAnimator == null) {
            showAnimator = new ValueAnimator();
            showAnimator.setDuration(200);
            showAnimator.setInterpolator(showInterpolator);
            showAnimator.addUpdateListener(new ButtonScaleUpdater(this, 0));
            showAnimator.addListener(new ButtonAnimListener(this, 0));
        }
        float sX = 1;
        float sY = 1;
        float sWidth = strokeWidth;
        float alpha = 1;
        int shadowColor = 0xFFFFFF;
        // If a release is still running, its current values become the starting point, so the
        // press continues from where the release was, and the release is cancelled. Otherwise the
        // animation starts from rest: scale 1, resting stroke, alpha 1.
        if (hideAnimator != null && hideAnimator.isRunning()) {
            sX = (float) hideAnimator.getAnimatedValue("scaleX");
            sY = (float) hideAnimator.getAnimatedValue("scaleY");
            sWidth = (float) hideAnimator.getAnimatedValue("strokeWidth");
            alpha = (float) hideAnimator.getAnimatedValue("alpha");
            shadowColor = (int) hideAnimator.getAnimatedValue("shadow");
            hideAnimator.cancel();
        }
        // Animates to the pressed state: scale to scaleX and scaleY, stroke to strokeScaleWidth,
        // alpha to 0.3, and the shadow to its pressed color.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", sX, scaleX);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", sY, scaleY);
        PropertyValuesHolder strokeWidthHolder =
                PropertyValuesHolder.ofFloat("strokeWidth", sWidth, strokeScaleWidth);
        PropertyValuesHolder alphaHolder =
                PropertyValuesHolder.ofFloat("alpha", alpha, 0.3f);
        PropertyValuesHolder shadowHolder =
                PropertyValuesHolder.ofInt("shadow", shadowColor, 0xB2B2B2);
        // ArgbEvaluator blends each color channel separately; plain integer interpolation would
        // carry values across channels.
        shadowHolder.setEvaluator(new ArgbEvaluator());
        showAnimator.setValues(
                scaleXHolder, scaleYHolder, strokeWidthHolder, alphaHolder, shadowHolder);
        showAnimator.start();
    }

    public final void playReleaseAnimation() {
        if (animType == WITHOUT_ANIM) {
            return;
        }
        // Created once and reused, with a 250 ms duration, so the release runs slightly longer
        // than the press.
        if (hideAnimator == null) {
            hideAnimator = new ValueAnimator();
            hideAnimator.setDuration(250);
            hideAnimator.setInterpolator(hideInterpolator);
            hideAnimator.addUpdateListener(new ButtonScaleUpdater(this, 1));
            hideAnimator.addListener(new ButtonAnimListener(this, 1));
        }
        float sX = scaleX;
        float sY = scaleY;
        float sWidth = strokeScaleWidth;
        float alpha = 0.3f;
        int shadowColor = 0xB2B2B2;
        // Mirrors the press case: if the press is still running, the release starts from its live
        // values and cancels it; otherwise it starts from the fully pressed values.
        if (showAnimator != null && showAnimator.isRunning()) {
            sX = (float) showAnimator.getAnimatedValue("scaleX");
            sY = (float) showAnimator.getAnimatedValue("scaleY");
            sWidth = (float) showAnimator.getAnimatedValue("strokeWidth");
            alpha = (float) showAnimator.getAnimatedValue("alpha");
            shadowColor = (int) showAnimator.getAnimatedValue("shadow");
            showAnimator.cancel();
        }
        // Animates back to rest: scale 1, stroke strokeWidth, alpha 1, and the shadow back to its
        // resting color.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", sX, 1);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", sY, 1);
        PropertyValuesHolder strokeWidthHolder =
                PropertyValuesHolder.ofFloat("strokeWidth", sWidth, strokeWidth);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", alpha, 1f);
        PropertyValuesHolder shadowHolder =
                PropertyValuesHolder.ofInt("shadow", shadowColor, 0xFFFFFF);
        shadowHolder.setEvaluator(new ArgbEvaluator());
        hideAnimator.setValues(
                scaleXHolder, scaleYHolder, strokeWidthHolder, alphaHolder, shadowHolder);
        hideAnimator.start();
    }


    /**
     * Convert a dp value to a px value.
     *
     * @param context Context pass in.
     * @param dpValue The specified dp value is expected to be converted.
     * @return Convert the specified dp to the corresponding px value
     */
    public static int dpToPx(Context context, float dpValue) {
        // Example: at density 2.75, 30dp gives 82.5, which rounds to 83px.
        float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dpValue * scale);
    }

    public static boolean isTouchExplorationEnabled(Context context) {
        // Returns true only when accessibility is enabled and touch exploration is active; a
        // missing manager gives false.
        AccessibilityManager accessibilityManager = (AccessibilityManager)
                context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean isTouchExplorationEnabled = false;
        if (accessibilityManager != null) {
            isTouchExplorationEnabled = accessibilityManager.isEnabled()
                    && accessibilityManager.isTouchExplorationEnabled();
        }
        return isTouchExplorationEnabled;
    }

    /**
     * Level values 0, 2 and 3 are compared with the system fillet level in refreshFillet. The
     * values in the 100 range are style keys for the ROM 15 fillet lookup.
     */
    private static class FilletConstants {
        static final int FILLET_XL_15 = 100;
        static final int FILLET_STROKE_15 = 102;
        static final int FILLET_XXL_15 = 103;
        static final int FILLET_V = 0;
        static final int FILLET_M = 2;
        static final int FILLET_L = 3;
    }

    /**
     * Value 1 has no constant here; drawBackground treats it as text-color-only and draws no
     * shape.
     */
    private static class DrawTypes {
        static final int FILL_STROKE = 3;
        static final int STROKE = 2;
        static final int DOWNLOAD = 4;
    }

    /**
     * Matches animType 5, the state button, which skips both the press and the release animation.
     */
    private static final int WITHOUT_ANIM = 5;
}
