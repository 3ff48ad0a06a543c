/*
 * A list heading row that builds its title, arrow, summary, loading indicator and optional custom
 * widget as child views and then measures and places them itself. The constructor reads styled
 * attributes and routes the heading widget type through getWidgetView, which builds an arrow
 * ImageView or a button view and stores the requested code in customWidgetType; layoutCustomWidget
 * and setEnabled later read that field. onMeasure splits the width left after margins, widget and
 * loading between title and summary, then sets the minimum height from the tallest text. onLayout
 * places children from the end edge inward, with RTL mirroring each position. Colours are
 * refreshed through updateColor and again after a UI mode change in onConfigurationChanged.
 */
package com.torviria.widget.listitem;

import app.wallpaper.ViewCompatUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.widget.vclickdrawable.ClickableSpanTextView;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;

public class VListHeading extends VListBase {

    /**
     * Custom widget codes understood by getWidgetView; any other code reaches the base class's
     * setWidgetType unchanged.
     */
    public static final int ARROW_BLUE = 16;

    public static final int ARROW_UP = 17;

    public static final int ARROW_DOWN = 18;

    public static final int TEXT = 19;

    /**
     * Button view created for the TEXT widget code; it is replaced each time TEXT is requested
     * again.
     */
    private View mTextWidget;

    /**
     * Vertical offsets read in initView and passed to layoutChild as its paddingTop argument.
     */
    private int mTitlePaddingTop;
    private int mArrowPaddingTop;
    private int mLoadingPaddingTop;

    /**
     * Vertical offset used only when the custom widget is the ARROW_BLUE image.
     */
    private int mArrowBlueWidgetPaddingTop;

    /**
     * Base row height, taken from a pad or phone dimension. It is the starting minimum height, and
     * it is also the height given to every widget built by getWidgetView.
     */
    private int mMinHeight = VResUtils.getDimensionPixelSize(mContext, sIsPad ? R.dimen.torviria_vlistitem_heading_min_height_pad_rom13_5 : R.dimen.torviria_vlistitem_heading_min_height_rom13_5);
    private int mArrowSize = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_arrow_size_rom13_5);
    private int mLoadingSize = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_loading_size_rom13_5);

    /**
     * Starting summary width cap; onMeasure overwrites it on every pass once a summary is visible.
     */
    private int mSummaryMaxWidth = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_summary_max_width_rom13_5);

    /**
     * Extra vertical space added around the title and summary heights when onMeasure computes the
     * minimum row height.
     */
    private int mMinHeightPaddingTop = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_min_height_padding_top_rom13_5);
    private int mMinHeightPaddingBottom = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_min_height_padding_bottom_rom13_5);

    /**
     * Last code passed to getWidgetView, stored even when no view was built for it, so it does not
     * always describe the current mCustomWidget.
     */
    private int customWidgetType;
    /**
     * Drawable ids kept so onConfigurationChanged can reload the arrows after a UI mode change.
     */
    private int mDefaultArrowBlueResId;
    private int mDefaultArrowUpResId;
    private int mDefaultArrowDownResId;
    private ImageView mArrowBlueImage;
    private ImageView mArrowUpImage;
    private ImageView mArrowDownImage;
    /**
     * Colour for the ARROW_BLUE image: the theme main colour from the constructor, replaced by
     * setArrowBlueWidgetColor.
     */
    ColorStateList mDefaultArrowBlueWidgetColor;

    public VListHeading(Context context) {
        this(context, null);
    }

    public VListHeading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListHeading(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Applies the base minimum height first so the row has a floor before any child exists. Title,
     * loading, summary and then widget type are applied in that order, and only for attributes
     * that are present.
     */
    public VListHeading(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setMinimumHeight(mMinHeight);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VListHeading, defStyleAttr, defStyleRes);
        if (typedArray.hasValue(R.styleable.VListHeading_title)) {
            setTitle(typedArray.getString(R.styleable.VListHeading_title));
        }
        if (typedArray.hasValue(R.styleable.VListHeading_showLoading)) {
            setLoadingVisible(typedArray.getBoolean(R.styleable.VListHeading_showLoading, false));
        }
        if (typedArray.hasValue(R.styleable.VListHeading_summary)) {
            setSummary(typedArray.getString(R.styleable.VListHeading_summary));
        }
        if (typedArray.hasValue(R.styleable.VListHeading_headWidgetType)) {
            // The default of 1 is never used, because the value is read only when hasValue is
            // true.
            int widgetType = typedArray.getInt(R.styleable.VListHeading_headWidgetType, 1);
            // This call also overwrites customWidgetType and may replace one of the arrow or text
            // widget fields.
            final View widgetView = getWidgetView(widgetType, typedArray);
            if (widgetView != null) {
                setWidgetType(4, widgetView);
            } else {
                // Type 4 only installs a widget when widgetLayout is set; without it, nothing is
                // installed.
                if (widgetType == 4) {
                    if (typedArray.hasValue(R.styleable.VListHeading_widgetLayout)) {
                        setWidgetType(widgetType, typedArray.getResourceId(R.styleable.VListHeading_widgetLayout, 0));
                    }
                } else {
                    // Dispatches to this class's override, which calls getWidgetView again; a
                    // non-custom code returns null there, so the call ends in the base
                    // implementation.
                    setWidgetType(widgetType);
                }
            }
        }
        // The theme colour is read here, after any widget has been built, so building a widget
        // never depends on this field.
        mDefaultArrowBlueWidgetColor = ColorStateList.valueOf(VThemeIconUtils.getThemeMainColor(mContext));
        // The heading marker is applied only on API level 28 and above.
        if (Build.VERSION.SDK_INT >= 28) {
            ViewCompatUtils.markListHeading(VListHeading.this);
        }
        // Recycled last because getWidgetView reads textWidgetStr from this same array.
        typedArray.recycle();
    }

    /**
     * Custom codes are turned into base type 4 with the view just built; other codes go to the
     * base class as given. For type 2 or ARROW_BLUE without the global theme, the title gets the
     * heading content colour. A disabled row also dims the widget.
     */
    @Override
    public void setWidgetType(int type) {
        final View widgetView = getWidgetView(type, null);
        if (widgetView != null) {
            super.setWidgetType(4, widgetView);
        } else {
            super.setWidgetType(type);
        }
        if ((type == 2 || type == ARROW_BLUE) && mTitleView != null && !mIsGlobalTheme) {
            mTitleView.setTextColor(VResUtils.getColor(mContext, R.color.torviria_vlistitem_heading_content_title_color_rom13_0));
            if (!isEnabled()) {
                setViewAlpha(mCustomWidget, false);
            }
        }
    }

    /**
     * Passes straight through; customWidgetType is not touched, so it keeps the code from the last
     * getWidgetView call.
     */
    @Override
    public void setWidgetType(int type, View widget) {
        super.setWidgetType(type, widget);
    }

    /**
     * ColorStateList takes the first spec that matches, so the enabled-and-pressed pair must come
     * before the empty spec, which matches every state. Pressed gets the colour with alpha
     * component 77, and every other state gets the colour unchanged.
     */
    final ColorStateList getSystemColorStateList(int color) {
        int[][] array = new int[][]{
                new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
                new int[]{},
        };
        int[] colorArr = new int[]{
                VResUtils.setAlphaComponent(color, 77),
                color,
        };
        return new ColorStateList(array, colorArr);
    }

    /**
     * Builds a fresh view for each custom code and stores the code in customWidgetType before the
     * switch, so unknown codes overwrite it too and return null. The previous view in the same
     * field is not removed from the layout here. Arrow images use CENTER scaling, so the drawable
     * keeps its size inside a box mArrowSize wide and mMinHeight tall. They are kept out of focus
     * and accessibility.
     */
    private View getWidgetView(int type, TypedArray typedArray) {
        ViewGroup.LayoutParams params = generateDefaultLayoutParams();
        customWidgetType = type;
        switch (type) {
            case ARROW_BLUE: {
                mArrowBlueImage = new ImageView(mContext);
                mDefaultArrowBlueResId = R.drawable.torviria_vlistitem_icon_arrow_right_blue_normal_rom13_5;
                // The blue arrow is not tinted here; updateArrowBlueWidgetColor tints whatever
                // drawable the image holds later.
                final Drawable drawable = VResUtils.getDrawable(mContext, R.drawable.torviria_vlistitem_icon_arrow_right_blue_normal_rom13_5);
                mArrowBlueImage.setImageDrawable(drawable);
                mArrowBlueImage.setClickable(true);
                VViewUtils.setClickAnimByTouchListener(mArrowBlueImage);
                mArrowBlueImage.setScaleType(ImageView.ScaleType.CENTER);
                // Making the touch target as tall as the base row height gives the whole row
                // height as a hit area, not just the drawable's bounds.
                params.height = mMinHeight;
                params.width = mArrowSize;
                mArrowBlueImage.setLayoutParams(params);
                mArrowBlueImage.setFocusableInTouchMode(false);
                mArrowBlueImage.setFocusable(false);
                mArrowBlueImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                return mArrowBlueImage;
            }
            case ARROW_UP: {
                mArrowUpImage = new ImageView(mContext);
                mDefaultArrowUpResId = R.drawable.torviria_vlistitem_icon_arrow_up_normal_rom13_5;
                // Setting the tint id here lets onConfigurationChanged re-tint the up arrow with
                // the same colour.
                mDefaultArrowColorTintResId = R.color.torviria_vlistitem_arrow_color_rom13_0;
                final Drawable drawable = VViewUtils.tintDrawableColor(VResUtils.getDrawable(mContext, R.drawable.torviria_vlistitem_icon_arrow_up_normal_rom13_5), ColorStateList.valueOf(VResUtils.getColor(mContext, R.color.torviria_vlistitem_arrow_color_rom13_0)), PorterDuff.Mode.SRC_IN);
                mArrowUpImage.setImageDrawable(drawable);
                mArrowUpImage.setClickable(true);
                mArrowUpImage.setScaleType(ImageView.ScaleType.CENTER);
                params.height = mMinHeight;
                params.width = mArrowSize;
                mArrowUpImage.setLayoutParams(params);
                mArrowUpImage.setFocusableInTouchMode(false);
                mArrowUpImage.setFocusable(false);
                mArrowUpImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                return mArrowUpImage;
            }
            case ARROW_DOWN: {
                mArrowDownImage = new ImageView(mContext);
                mArrowDownImage.setClickable(true);
                mArrowDownImage.setScaleType(ImageView.ScaleType.CENTER);
                mDefaultArrowDownResId = R.drawable.torviria_vlistitem_icon_arrow_down_normal_rom13_5;
                // Same tint id as the up arrow, reused by onConfigurationChanged for the down
                // arrow.
                mDefaultArrowColorTintResId = R.color.torviria_vlistitem_arrow_color_rom13_0;
                final Drawable drawable = VViewUtils.tintDrawableColor(VResUtils.getDrawable(mContext, R.drawable.torviria_vlistitem_icon_arrow_down_normal_rom13_5), ColorStateList.valueOf(VResUtils.getColor(mContext, R.color.torviria_vlistitem_arrow_color_rom13_0)), PorterDuff.Mode.SRC_IN);
                mArrowDownImage.setImageDrawable(drawable);
                params.height = mMinHeight;
                params.width = mArrowSize;
                mArrowDownImage.setLayoutParams(params);
                mArrowDownImage.setFocusableInTouchMode(false);
                mArrowDownImage.setFocusable(false);
                mArrowDownImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                return mArrowDownImage;
            }
            case TEXT: {
                mTextWidget = VComponentProxy.createVButton(mContext);
                mTextWidget.setClickable(true);
                // The label is only read from attributes when a TypedArray is given;
                // setWidgetType(int) passes null, so callers then set it through setTextWidgetStr.
                if (typedArray != null && typedArray.hasValue(R.styleable.VListHeading_textWidgetStr)) {
                    final String textWidgetStr = typedArray.getString(R.styleable.VListHeading_textWidgetStr);
                    VComponentProxy.setVButtonText(mTextWidget, textWidgetStr);
                }
                // Only the height is fixed; the width stays at the default layout params value.
                params.height = mMinHeight;
                mTextWidget.setLayoutParams(params);
                return mTextWidget;
            }
            default:
                break;
        }
        return null;
    }

    /**
     * Created once and hidden; callers that set a summary make it visible. A disabled row passes
     * its state to the new view at creation. The colour id depends on mIsGlobalTheme, and the
     * starting width cap is mSummaryMaxWidth.
     */
    @Override
    public void addSummaryView() {
        if (mSummaryView == null) {
            mSummaryView = new ClickableSpanTextView(mContext);
            mSummaryView.setId(R.id.summary);
            mSummaryView.setVisibility(GONE);
            if (!isEnabled()) {
                setSubViewEnable(mSummaryView, false);
            }
            mSummaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mDefaultSummaryResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, R.color.torviria_vlistitem_summary_color_rom13_0, mIsGlobalTheme, "preference_summary_text_color", "color", "vivo");
            mSummaryView.setTextColor(VResUtils.getColor(mContext, mDefaultSummaryResId));
            VTextWeightUtils.setTextWeight55(mSummaryView);
            mSummaryView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            mSummaryView.setMaxWidth(mSummaryMaxWidth);
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            addView(mSummaryView, params);
        }
    }

    /**
     * Created once and hidden. Under the global theme, or when the merged ROM version is below
     * 13.0, the drawable comes from getGlobalIdentifier and is set as a plain resource. Otherwise
     * it is tinted with the arrow colour, and that tint id is kept for configuration changes.
     * sIsRom14 selects which arrow drawable is used.
     */
    private void addArrowView() {
        if (mArrowView == null) {
            mArrowView = new ImageView(mContext);
            mArrowView.setId(R.id.arrow);
            mArrowView.setVisibility(GONE);
            if (!isEnabled()) {
                setSubViewEnable(mArrowView, false);
            }
            if (mIsGlobalTheme || VRomVersionUtils.getMergedRomVersion(mContext) < 13.0f) {
                mDefaultArrowResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, sIsRom14 ? R.drawable.torviria_vlistitem_heading_icon_arrow_right_normal_rom14_0 : R.drawable.torviria_vlistitem_icon_arrow_normal_rom13_0, true, "vigour_ic_btn_arrow_light", "drawable", "vivo");
                mArrowView.setImageResource(mDefaultArrowResId);
            } else {
                mDefaultArrowResId = sIsRom14 ? R.drawable.torviria_vlistitem_heading_icon_arrow_right_normal_rom14_0 : R.drawable.torviria_vlistitem_icon_arrow_normal_rom13_0;
                final Drawable drawable = VResUtils.getDrawable(mContext, mDefaultArrowResId);
                mDefaultArrowColorTintResId = R.color.torviria_vlistitem_arrow_color_rom13_0;
                final Drawable colorDrawable = VViewUtils.tintDrawableColor(drawable, ColorStateList.valueOf(VResUtils.getColor(mContext, R.color.torviria_vlistitem_arrow_color_rom13_0)), PorterDuff.Mode.SRC_IN);
                mArrowView.setImageDrawable(colorDrawable);
            }
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            addView(mArrowView, params);
        }
    }

    /**
     * Created once and hidden. The id is the platform title id when isNativeID is true, otherwise
     * the library's own id. The text is 12sp on pad and 13sp otherwise.
     */
    private void addTitleView() {
        if (mTitleView == null) {
            mTitleView = new ClickableSpanTextView(mContext);
            if (isNativeID(this.mContext)) {
                mTitleView.setId(android.R.id.title);
            } else {
                mTitleView.setId(R.id.title);
            }
            mTitleView.setVisibility(GONE);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sIsPad ? 12 : 13);
            if (!isEnabled()) {
                setSubViewEnable(mTitleView, false);
            }
            mDefaultTitleResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, R.color.torviria_vlistitem_heading_title_color_rom13_0, mIsGlobalTheme, "vigour_text_color_primary_light", "color", "vivo");
            mTitleView.setTextColor(VResUtils.getColor(mContext, mDefaultTitleResId));
            VTextWeightUtils.setTextWeight65(mTitleView);
            mTitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            // Width starts at zero; onMeasure gives the title its real width through setMaxWidth
            // and measureTextView.
            params.width = 0;
            addView(mTitleView, params);
        }
    }

    /**
     * Created lazily by setLoadingVisible(true), as a square mLoadingSize on each side.
     */
    private void addLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = VComponentProxy.createVProgressBar(mContext);
            mLoadingView.setId(R.id.loading);
            mLoadingView.setVisibility(GONE);
            if (!isEnabled()) {
                setSubViewEnable(mLoadingView, false);
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mLoadingSize, mLoadingSize);
            addView(mLoadingView, params);
        }
    }

    /**
     * Reads the layout offsets, then creates the title and arrow views. Summary and loading views
     * are added only when first needed.
     */
    @Override
    public void initView() {
        mTitlePaddingTop = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_title_padding_top);
        mArrowPaddingTop = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_arrow_padding_top);
        mLoadingPaddingTop = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_load_padding_top);
        mArrowBlueWidgetPaddingTop = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_arrow_blue_padding_top);
        addTitleView();
        addArrowView();
    }

    @Override
    public void updateColor() {
        // The colour work is handed to VThemeIconUtils with a listener bound to this heading.
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, new ListHeadingColorListener(this));
    }

    /**
     * Does nothing unless the ARROW_BLUE image exists. It re-tints the image's current drawable
     * with SRC_IN, which keeps the arrow's shape and replaces its colour.
     */
    final void updateArrowBlueWidgetColor(ColorStateList colorStateList) {
        if (mArrowBlueImage != null) {
            final Drawable colorDrawable = VViewUtils.tintDrawableColor(mArrowBlueImage.getDrawable(), colorStateList, PorterDuff.Mode.SRC_IN);
            mArrowBlueImage.setImageDrawable(colorDrawable);
        }
    }

    /**
     * Left empty on purpose: the title is positioned only by layoutTitleView during onLayout.
     */
    @Override
    public void updateTitlePosition() {
    }

    /**
     * Acts only when mUIModeChanged is set, and clears the flag so one change is handled once.
     * mDisableUIModeChange skips the reload. Only visible arrows are reloaded: the blue arrow from
     * its resource without tint, and the up and down arrows tinted unless the global theme is on.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mUIModeChanged) {
            mUIModeChanged = false;
            if (!mDisableUIModeChange) {
                if (mArrowBlueImage != null && mArrowBlueImage.getVisibility() == VISIBLE) {
                    mArrowBlueImage.setImageResource(mDefaultArrowBlueResId);
                }
                if (mArrowUpImage != null && mArrowUpImage.getVisibility() == VISIBLE) {
                    final Drawable drawable = VResUtils.getDrawable(mContext, mDefaultArrowUpResId);
                    if (!mIsGlobalTheme) {
                        final Drawable colorDrawable = VViewUtils.tintDrawableColor(drawable, ColorStateList.valueOf(VResUtils.getColor(mContext, mDefaultArrowColorTintResId)), PorterDuff.Mode.SRC_IN);
                        mArrowUpImage.setImageDrawable(colorDrawable);
                    } else {
                        mArrowUpImage.setImageDrawable(drawable);
                    }
                }
                if (mArrowDownImage != null && mArrowDownImage.getVisibility() == VISIBLE) {
                    final Drawable drawable = VResUtils.getDrawable(mContext, mDefaultArrowDownResId);
                    if (!mIsGlobalTheme) {
                        final Drawable colorDrawable = VViewUtils.tintDrawableColor(drawable, ColorStateList.valueOf(VResUtils.getColor(mContext, mDefaultArrowColorTintResId)), PorterDuff.Mode.SRC_IN);
                        mArrowDownImage.setImageDrawable(colorDrawable);
                    } else {
                        mArrowDownImage.setImageDrawable(drawable);
                    }
                }
            }
        }
    }

    /**
     * Every time the row becomes visible, the colours are applied again.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            updateColor();
        }
    }

    /**
     * Order matters because later children read positions set by earlier ones in this pass.
     * Summary uses the arrow's or widget's left and right edges, title stops short of the summary
     * or widget, and the non-ROM14 loading view follows the title's edge.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mArrowView != null && mArrowView.getVisibility() != GONE) {
            layoutArrowView();
        }
        if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
            layoutCustomWidget();
        }
        if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
            layoutSummaryView();
        }
        if (mTitleView != null && mTitleView.getVisibility() != GONE) {
            layoutTitleView();
        }
        if (mLoadingView != null && mLoadingView.getVisibility() != GONE) {
            layoutLoadingView();
        }
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measure runs first so getMeasuredWidth is valid when availableWidth is computed
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Summary and arrow are measured only when VISIBLE; the other children are measured
        // whenever they are not GONE.
        if (mSummaryView != null && mSummaryView.getVisibility() == VISIBLE) {
            childMeasure(mSummaryView, widthMeasureSpec, heightMeasureSpec);
        }

        if (mArrowView != null && mArrowView.getVisibility() == VISIBLE) {
            childMeasure(mArrowView, widthMeasureSpec, heightMeasureSpec);
        }
        if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
            childMeasure(mCustomWidget, widthMeasureSpec, heightMeasureSpec);
        }
        if (mLoadingView != null && mLoadingView.getVisibility() != GONE) {
            childMeasure(mLoadingView, widthMeasureSpec, heightMeasureSpec);
        }

        if (mTitleView != null && mTitleView.getVisibility() != GONE) {
            childMeasure(mTitleView, widthMeasureSpec, heightMeasureSpec);
        }

        // Natural widths of the title and summary text, used to decide how the two share the row.
        int leftTextWidth = 0;
        if (mTitleView != null && mTitleView.getVisibility() != GONE) {
            leftTextWidth = (int) measureTextWidth(mTitleView);
        }
        int summaryWidth = 0;
        if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
            summaryWidth = (int) measureTextWidth(mSummaryView);
        }
        if (LIST_DEBUG) {
            VLogUtils.d("vlistitem_5.1.1.1", " leftTextWidth:" + leftTextWidth + " summaryWidth:" + summaryWidth + " text:" + mTitleView.getText());
        }

        int spareSpaceWidth = 0;

        // On ROM14 the loading view is placed at the end edge, so only its width is reserved.
        // Otherwise the SUMMARY_WIDGET_MARGIN_10 gap after the title is reserved as well.
        if ((mLoadingView != null && mLoadingView.getVisibility() == VISIBLE)) {
            spareSpaceWidth = sIsRom14 ? mLoadingView.getMeasuredWidth() : SUMMARY_WIDGET_MARGIN_10 + mLoadingView.getMeasuredWidth();
        }

        // Width taken by margins, loading and widget. The summary gap is added unless mWidgetType
        // is 1, and a single MIDDLE_MARGIN is added if loading, widget or summary shows.
        int usedWidth = mItemMarginStart + mItemMarginEnd + spareSpaceWidth + getWidgetWidth();
        if (mSummaryView != null && mSummaryView.getVisibility() == VISIBLE) {
            usedWidth += mWidgetType == 1 ? 0 : SUMMARY_WIDGET_MARGIN_10;
        }
        if (mLoadingView != null && mLoadingView.getVisibility() != GONE) {
            usedWidth += MIDDLE_MARGIN;
        } else if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
            usedWidth += MIDDLE_MARGIN;
        } else if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
            usedWidth += MIDDLE_MARGIN;
        }
        int availableWidth = getMeasuredWidth() - usedWidth;
        if (LIST_DEBUG) {
            VLogUtils.d("vlistitem_5.1.1.1", "usedWidth:" + usedWidth + " listContentWidth:" + getMeasuredWidth() + " availableWidth:" + availableWidth + " text:" + mTitleView.getText());
        }
        // A 35% cap used only when one text overflows on its own; for example, availableWidth 600
        // gives 210.
        int maxLength = Math.round(availableWidth * 0.35f);
        // Both texts fit together, or each fits alone. The longer text gets what the shorter
        // leaves, and the shorter keeps its natural width up to half. Example: available 600,
        // title 500, summary 400 gives summary 300 and title 300. With summary 200, the summary
        // keeps 200 and the title gets 400.
        if (leftTextWidth + summaryWidth <= availableWidth || (leftTextWidth < availableWidth && summaryWidth < availableWidth)) {
            boolean isTitleLayoutLonger = leftTextWidth >= summaryWidth;
            int maxWidth = Math.round(availableWidth * 0.5f);
            if (isTitleLayoutLonger) {
                int titleMaxWidth;
                if (summaryWidth > maxWidth) {
                    if (mSummaryView != null) {
                        mSummaryView.setMaxWidth(maxWidth);
                        measureTextView(mSummaryView, maxWidth);
                    }
                    titleMaxWidth = availableWidth - maxWidth;
                } else {
                    if (mSummaryView != null) {
                        mSummaryView.setMaxWidth(summaryWidth);
                        measureTextView(mSummaryView, summaryWidth);
                    }
                    titleMaxWidth = availableWidth - summaryWidth;
                }
                mTitleView.setMaxWidth(titleMaxWidth);
                measureTextView(mTitleView, titleMaxWidth);
                if (LIST_DEBUG) {
                    VLogUtils.d("vlistitem_5.1.1.1", "isTitleLayoutLonger summaryWidth:" + summaryWidth + " maxLength:" + maxWidth + " maxWidth:" + titleMaxWidth + " summaryHeight:" + (mSummaryView != null ? mSummaryView.getMeasuredHeight() : 0) + " text:" + mTitleView.getText());
                }
            } else {
                int summaryMaxWidth;
                if (leftTextWidth > maxWidth) {
                    mTitleView.setMaxWidth(maxWidth);
                    measureTextView(mTitleView, maxWidth);
                    summaryMaxWidth = availableWidth - maxWidth;
                } else {
                    mTitleView.setMaxWidth(leftTextWidth);
                    measureTextView(mTitleView, leftTextWidth);
                    summaryMaxWidth = availableWidth - leftTextWidth;
                }
                if (mSummaryView != null) {
                    mSummaryView.setMaxWidth(summaryMaxWidth);
                    measureTextView(mSummaryView, summaryMaxWidth);
                }
                if (LIST_DEBUG) {
                    VLogUtils.d("vlistitem_5.1.1.1", "TitleLayoutLess leftTextWidth:" + leftTextWidth + " maxLength:" + maxWidth + " maxWidth:" + summaryMaxWidth + " summaryHeight:" + (mSummaryView != null ? mSummaryView.getMeasuredHeight() : 0) + " text:" + mTitleView.getText() + " titleWidth:" + mTitleView.getMeasuredWidth());
                }
            }
        } else if (leftTextWidth >= availableWidth && summaryWidth >= availableWidth) {
            int maxWidth = Math.round(availableWidth * 0.5f);
            mTitleView.setMaxWidth(maxWidth);
            measureTextView(mTitleView, maxWidth);
            if (mSummaryView != null) {
                mSummaryView.setMaxWidth(maxWidth);
                measureTextView(mSummaryView, maxWidth);
            }
            if (LIST_DEBUG) {
                VLogUtils.d("vlistitem_5.1.1.1", "divide equally:" + maxWidth + " summaryHeight:" + (mSummaryView != null ? mSummaryView.getMeasuredHeight() : 0) + " text:" + mTitleView.getText());
            }
        } else if (leftTextWidth >= availableWidth) {
            int summaryMaxWidth = availableWidth - summaryWidth;
            int line = leftTextWidth / summaryMaxWidth;
            int mod = leftTextWidth % summaryMaxWidth;
            if ((line > 2) || (line == 2 && mod != 0)) {
                if (summaryWidth > maxLength) {
                    if (mSummaryView != null) {
                        mSummaryView.setMaxWidth(maxLength);
                        measureTextView(mSummaryView, maxLength);
                    }
                    summaryMaxWidth = availableWidth - maxLength;
                } else {
                    if (mSummaryView != null) {
                        mSummaryView.setMaxWidth(summaryWidth);
                        measureTextView(mSummaryView, summaryWidth);
                    }
                }
            } else {
                if (mSummaryView != null) {
                    mSummaryView.setMaxWidth(summaryWidth);
                    measureTextView(mSummaryView, summaryWidth);
                }
            }
            mTitleView.setMaxWidth(summaryMaxWidth);
            measureTextView(mTitleView, summaryMaxWidth);
            if (LIST_DEBUG) {
                VLogUtils.d("vlistitem_5.1.1.1", "leftTextWidth >= availableWidth line:" + line + " mod:" + mod + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + summaryMaxWidth + " summaryHeight:" + (mSummaryView != null ? mSummaryView.getMeasuredHeight() : 0) + " text:" + mTitleView.getText());
            }
        } else {
            int titleMaxWidth = availableWidth - leftTextWidth;
            int line = summaryWidth / titleMaxWidth;
            int mod = summaryWidth % titleMaxWidth;
            if ((line > 2) || (line == 2 && mod != 0)) {
                if (leftTextWidth > maxLength) {
                    mTitleView.setMaxWidth(maxLength);
                    measureTextView(mTitleView, maxLength);
                    titleMaxWidth = availableWidth - maxLength;
                } else {
                    mTitleView.setMaxWidth(leftTextWidth);
                    measureTextView(mTitleView, leftTextWidth);
                }
            } else {
                mTitleView.setMaxWidth(leftTextWidth);
                measureTextView(mTitleView, leftTextWidth);
            }
            if (mSummaryView != null) {
                mSummaryView.setMaxWidth(titleMaxWidth);
                measureTextView(mSummaryView, titleMaxWidth);
            }
            if (LIST_DEBUG) {
                VLogUtils.d("vlistitem_5.1.1.1", "summaryWidth >= availableWidth line:" + line + " mod:" + mod + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + titleMaxWidth + " summaryHeight:" + (mSummaryView != null ? mSummaryView.getMeasuredHeight() : 0) + " text:" + mTitleView.getText());
            }
        }
        // Extra top and bottom padding raises the floor above the base row height.
        if (mItemIncreasePaddingTop != 0 || mItemIncreasePaddingBottom != 0) {
            setMinimumHeight(mMinHeight + mItemIncreasePaddingTop + mItemIncreasePaddingBottom);
            if (LIST_DEBUG) {
                VLogUtils.i("vlistitem_5.1.1.1", "increasePaddingTop: " + VPixelUtils.px2dp(mItemIncreasePaddingTop) + "mItemIncreasePaddingBottom: " + VPixelUtils.px2dp(mItemIncreasePaddingBottom) + " getMinimumHeight:" + VPixelUtils.px2dp(getMinimumHeight()));
            }
        }
        // This replaces the minimum set above with the measured title height plus all paddings,
        // even when the result is smaller than mMinHeight.
        if (mTitleView.getVisibility() != View.GONE) {
            int titleHeight = mTitleView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom() + mItemIncreasePaddingTop + mItemIncreasePaddingBottom + mMinHeightPaddingTop + mMinHeightPaddingBottom;
            VLogUtils.d("vlistitem_5.1.1.1", "titleHeight=" + titleHeight + ",mTitleView.getMeasuredHeight()=" + mTitleView.getMeasuredHeight());
            setMinimumHeight(titleHeight);
        }
        // The summary can only raise the minimum; it never lowers what the title set.
        if (mSummaryView != null && mSummaryView.getVisibility() != View.GONE) {
            setMinimumHeight(Math.max(mSummaryView.getMeasuredHeight() + mItemIncreasePaddingTop + mItemIncreasePaddingBottom + mMinHeightPaddingTop + mMinHeightPaddingBottom, getMinimumHeight()));
        }
        // WRAP_CONTENT is not a real measure spec, so getDefaultSize matches none of its modes and
        // returns the suggested minimum height. The row height therefore comes from the minimum
        // height set above, whatever the parent asked; the lint suppression covers this argument.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * In LTR, the title starts after padding and margin and ends at its measured end or the right
     * bound, whichever is smaller. It then stops MIDDLE_MARGIN before the summary, or
     * mMarginIconTitle12 before the widget when there is no summary. RTL mirrors this, pushing the
     * start right of those views. The clamped width can be narrower than the measured width.
     */
    private void layoutTitleView() {
        if (isLayoutRtl()) {
            int endX = getWidth() - getPaddingStart() - mItemMarginStart;
            int startX = endX - mTitleView.getMeasuredWidth();
            if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
                int sx = mSummaryView.getRight() + MIDDLE_MARGIN;
                startX = (startX < sx) ? sx : startX;
            } else if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
                int sx = mCustomWidget.getRight() + mMarginIconTitle12;
                startX = (startX < sx) ? sx : startX;
            }
            layoutChild(mTitleView, startX, endX, getMeasuredHeight(), mTitlePaddingTop);
        } else {
            int startX = getPaddingStart() + mItemMarginStart;
            int endX = Math.min(mTitleView.getMeasuredWidth() + startX, getWidth() - getPaddingEnd() - mItemMarginEnd);
            int ex = 0;
            if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
                ex = mSummaryView.getLeft() - MIDDLE_MARGIN;
                endX = (endX > ex) ? ex : endX;
            } else if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
                ex = mCustomWidget.getLeft() - mMarginIconTitle12;
                endX = (endX > ex) ? ex : endX;
            }
            layoutChild(mTitleView, startX, endX, getMeasuredHeight(), mTitlePaddingTop);
        }
    }

    /**
     * The arrow is pinned to the end edge, inside the padding and item margin.
     */
    private void layoutArrowView() {
        if (isLayoutRtl()) {
            int startX = mItemMarginEnd + getPaddingEnd();
            layoutChild(mArrowView, startX, startX + mArrowView.getMeasuredWidth(), getMeasuredHeight(), mArrowPaddingTop);
        } else {
            int endX = getWidth() - getPaddingEnd() - mItemMarginEnd;
            layoutChild(mArrowView, endX - mArrowView.getMeasuredWidth(), endX, getMeasuredHeight(), mArrowPaddingTop);
        }
    }

    /**
     * Without ROM14, the loading view follows the title's edge after SUMMARY_WIDGET_MARGIN_10.
     * With ROM14 it sits at the end edge, matching the width onMeasure reserved for it.
     */
    private void layoutLoadingView() {
        if (isLayoutRtl()) {
            if (!sIsRom14) {
                int endX = mTitleView.getLeft() - SUMMARY_WIDGET_MARGIN_10;
                layoutChild(mLoadingView, endX - mLoadingView.getMeasuredWidth(), endX, getMeasuredHeight(), mLoadingPaddingTop);
            } else {
                int startX = mItemMarginEnd + getPaddingEnd();
                layoutChild(mLoadingView, startX, startX + mLoadingView.getMeasuredWidth(), getMeasuredHeight(), mLoadingPaddingTop);
            }
        } else {
            if (!sIsRom14) {
                int startX = mTitleView.getRight() + SUMMARY_WIDGET_MARGIN_10;
                layoutChild(mLoadingView, startX, startX + mLoadingView.getMeasuredWidth(), getMeasuredHeight(), mLoadingPaddingTop);
            } else {
                int endX = getWidth() - getPaddingEnd() - mItemMarginEnd;
                layoutChild(mLoadingView, endX - mLoadingView.getMeasuredWidth(), endX, getMeasuredHeight(), mLoadingPaddingTop);
            }
        }
    }

    /**
     * Arrow widgets sit closer to the edge: the end margin is reduced by 14dp for the blue arrow
     * and 18dp for up and down, and never goes below 0. Example: a 24dp margin leaves 10dp and
     * 6dp; a 12dp margin leaves 0 for both. The text widget uses the title offset, and the other
     * types use none.
     */
    private void layoutCustomWidget() {
        if (isLayoutRtl()) {
            int startXx = getPaddingEnd() + mItemMarginEnd;
            int paddingTop = 0;
            if (customWidgetType == ARROW_BLUE) {
                paddingTop = mArrowBlueWidgetPaddingTop;
                startXx = Math.max(0, mItemMarginEnd - VPixelUtils.dp2Px(14)) + getPaddingEnd();
            } else if (customWidgetType == ARROW_DOWN) {
                startXx = Math.max(0, mItemMarginEnd - VPixelUtils.dp2Px(18)) + getPaddingEnd();
            } else if (customWidgetType == ARROW_UP) {
                startXx = Math.max(0, mItemMarginEnd - VPixelUtils.dp2Px(18)) + getPaddingEnd();
            } else if (customWidgetType == TEXT) {
                paddingTop = mTitlePaddingTop;
            }
            layoutChild(mCustomWidget, startXx, startXx + mCustomWidget.getMeasuredWidth(), getMeasuredHeight(), paddingTop);
        } else {
            int endX = getWidth() - getPaddingEnd() - mItemMarginEnd;
            int paddingTop = 0;
            if (customWidgetType == ARROW_BLUE) {
                paddingTop = mArrowBlueWidgetPaddingTop;
                endX = getWidth() - getPaddingEnd() - Math.max(0, mItemMarginEnd - VPixelUtils.dp2Px(14));
            } else if (customWidgetType == ARROW_DOWN) {
                endX = getWidth() - getPaddingEnd() - Math.max(0, mItemMarginEnd - VPixelUtils.dp2Px(18));
            } else if (customWidgetType == ARROW_UP) {
                endX = getWidth() - getPaddingEnd() - Math.max(0, mItemMarginEnd - VPixelUtils.dp2Px(18));
            } else if (customWidgetType == TEXT) {
                paddingTop = mTitlePaddingTop;
            }
            layoutChild(mCustomWidget, endX - mCustomWidget.getMeasuredWidth(), endX, getMeasuredHeight(), paddingTop);
        }
    }

    /**
     * The summary ends SUMMARY_WIDGET_MARGIN_10 before the arrow, or else before the custom
     * widget, or else at the end edge; RTL mirrors this. It relies on those views being laid out
     * first.
     */
    private void layoutSummaryView() {
        if (isLayoutRtl()) {
            int startX;
            if (mArrowView != null && mArrowView.getVisibility() != GONE) {
                startX = mArrowView.getRight() + SUMMARY_WIDGET_MARGIN_10;
            } else if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
                startX = mCustomWidget.getRight() + SUMMARY_WIDGET_MARGIN_10;
            } else {
                startX = mItemMarginEnd + getPaddingEnd();
            }
            layoutChild(mSummaryView, startX, startX + mSummaryView.getMeasuredWidth(), getMeasuredHeight(), mTitlePaddingTop);
        } else {
            int endX;
            if (mArrowView != null && mArrowView.getVisibility() != GONE) {
                endX = mArrowView.getLeft() - SUMMARY_WIDGET_MARGIN_10;
            } else if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
                endX = mCustomWidget.getLeft() - SUMMARY_WIDGET_MARGIN_10;
            } else {
                endX = getWidth() - getPaddingEnd() - mItemMarginEnd;
            }
            layoutChild(mSummaryView, endX - mSummaryView.getMeasuredWidth(), endX, getMeasuredHeight(), mTitlePaddingTop);
        }
    }

    /**
     * Centres the child in the space below paddingTop, between the increased paddings. Example:
     * parentHeight 100, childHeight 40, paddingTop 4 and no increase gives 4 + 56/2 = 32. The
     * horizontal bounds come from the caller, and the returned measured width is unused by callers
     * here.
     */
    private int layoutChild(View view, int startX, int endX, int parentHeight, int paddingTop) {
        int childHeight = view.getMeasuredHeight();
        int childWidth = view.getMeasuredWidth();
        int startY = paddingTop + ((parentHeight - childHeight - mItemIncreasePaddingTop - mItemIncreasePaddingBottom - paddingTop) / 2) + mItemIncreasePaddingTop;
        int endY = startY + childHeight;
        view.layout(startX, startY, endX, endY);
        return childWidth;
    }

    /**
     * The view is created only when shown, so hiding before it exists changes nothing.
     */
    @Override
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            addLoadingView();
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Ignored until the ARROW_BLUE image exists; null restores the theme main colour, and
     * updateColor then applies it.
     */
    @Override
    public void setArrowBlueWidgetColor(ColorStateList colorStateList) {
        if (mArrowBlueImage != null) {
            mDefaultArrowBlueWidgetColor = colorStateList == null ? ColorStateList.valueOf(VThemeIconUtils.getThemeMainColor(mContext)) : colorStateList;
            updateColor();
        }
    }

    /**
     * Applies to whatever view is the custom widget, through VComponentProxy.
     */
    @Override
    public void setTextWidgetColor(ColorStateList colorStateList) {
        if (mCustomWidget != null) {
            VComponentProxy.setVButtonTextColor(mCustomWidget, colorStateList);
        }
    }

    /**
     * Sets the label on the current custom widget through VComponentProxy; it does nothing if no
     * custom widget exists.
     */
    @Override
    public void setTextWidgetStr(String str) {
        if (mCustomWidget != null) {
            VComponentProxy.setVButtonText(mCustomWidget, str);
        }
    }

    /**
     * The widget alpha follows the enabled state for type 2, and for type 4 when customWidgetType
     * is one of the three arrows; the TEXT widget is not changed here.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int widgetType = getWidgetType();
        if (mCustomWidget != null && (widgetType == 2 || (widgetType == 4 && (customWidgetType == ARROW_BLUE || customWidgetType == ARROW_UP || customWidgetType == ARROW_DOWN)))) {
            setViewAlpha(mCustomWidget, enabled);
        }
    }

    /**
     * Only style 500 is handled: margins become 0 when enableShowCardStyle is true, otherwise
     * mDefaultItemMargin. Other styles leave the margins as they are.
     */
    @Override
    public void setCardStyle(int cardStyle) {
        if (cardStyle == 500) {
            if (enableShowCardStyle(mContext)) {
                setMarginStartAndEnd(0);
            } else {
                setMarginStartAndEnd(mDefaultItemMargin);
            }
        }
    }
}
