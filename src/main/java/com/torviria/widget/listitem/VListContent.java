/*
 * Builds a list row that lays out its own children: an icon at the start, a title with an optional
 * badge and a subtitle stacked under it, a summary at the end, and an end widget (arrow, switch or
 * custom view). The constructor reads styled attributes through the same public setters an app
 * calls, and those setters create each child view only when it is first needed. onMeasure measures
 * every visible child and derives a text budget from the row width minus icon, widget, badge and
 * margins. allocationSpace splits that budget between the title column and the summary by setting
 * max widths, and adjustHeight then picks vertical padding and the minimum height. onLayout places
 * views in a fixed order because the summary, subtitle and badge read the bounds of views placed
 * before them, while the selector background and card corner radius live in fields that visibility
 * and configuration changes refresh.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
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
import com.torviria.widget.vclickdrawable.ClickSelectorDrawable;

public class VListContent extends VListBase {
    /**
     * Icon sizes in dp that callers may pass to setIconSize. setIconSize converts whatever int it
     * gets, so other values work too and nothing checks against this list.
     */
    public static final int ICON_SIZE_24 = 24;
    public static final int ICON_SIZE_28 = 28;
    public static final int ICON_SIZE_30 = 30;
    public static final int ICON_SIZE_36 = 36;
    public static final int ICON_SIZE_48 = 48;
    public static final int ICON_SIZE_64 = 64;
    /**
     * When true, onMeasure swaps its computed height for mFixedItemHeight whenever the two differ.
     * mFixedItemHeight is the measured height taken at the moment disableHeightAdjust(true) runs,
     * so calling it before the first measure pass stores 0.
     */
    private boolean mDisableHeightAdjust = false;
    private int mFixedItemHeight = 0;
    /**
     * When set, adjustHeight still works out top and bottom padding and uses it in the
     * minimum-height sum, but does not apply it to the view with setPaddingRelative.
     */
    private boolean mDisablePaddingTopAndBottom = false;
    /**
     * When set, adjustHeight computes the minimum height but skips setMinimumHeight, so the view
     * keeps whatever minimum height it had before.
     */
    private boolean mDisableMinHeight = false;
    /**
     * Background drawable used by both the plain selector and the card selector. The first
     * showListItemSelector or showCardListItemSelector call creates it, and later calls reuse and
     * recolour it, so its constructor arguments come from whichever path ran first.
     */
    private ClickSelectorDrawable mVListItemSelectorDrawable;
    /**
     * Copy of the resource corner radius taken in initView. updateFillet applies a system radius
     * to the card corners only while mDefaultCardRadius still equals this value.
     */
    private float mDefaultCardRadiusConstant;
    /**
     * Colour resource ids last passed to showCardListItemSelector, both 0 until that call.
     * onConfigurationChanged resolves them again so the selector picks up colours for the new UI
     * mode.
     */
    private int mSelectorClickColorResId = 0;
    private int mSelectorCardColorResId = 0;
    /**
     * Bottom padding for the title when title and subtitle both show, set in place of the font
     * padding by updateTitlePosition.
     */
    private int mTitleSubtitleFontPadding = 0;
    /**
     * Gates the selector background. When false, both showListItemSelector overloads set the
     * background to null instead of installing the drawable. It starts true, and the constructor
     * overwrites it only when the showItemSelector attribute is present.
     */
    private boolean mIsSelectable = true;
    /**
     * These five pixel sizes are resolved once in the constructor. Pad devices get their own
     * resources for single-line padding and for the single- and multi-line minimum heights, and
     * adjustHeight picks among all five for each measure.
     */
    private int mMULTI_LINE_PADDING_12;
    private int mSINGLE_LINE_PADDING;
    private int mSINGLE_LINE_HEIGHT;
    private int mSINGLE_LINE_WITH_ICON_HEIGHT_50;
    private int mMULTI_LINE_HEIGHT;

    public VListContent(Context context) {
        this(context, null);
    }

    public VListContent(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VListContent(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public VListContent(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        // These fields are assigned only after the super constructor returns, so any override that
        // runs while the base class is being built still sees them as 0.
        this.mMULTI_LINE_PADDING_12 = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistitem_content_muliline_padding_rom13_5);
        this.mSINGLE_LINE_PADDING = VResUtils.getDimensionPixelSize(context, sIsPad ? R.dimen.torviria_vlistitem_content_singleline_pad_padding_rom13_5 : R.dimen.torviria_vlistitem_content_singleline_padding_rom13_5);
        this.mSINGLE_LINE_HEIGHT = VResUtils.getDimensionPixelSize(context, sIsPad ? R.dimen.torviria_vlistitem_content_singleline_pad_min_height_rom13_5 : R.dimen.torviria_vlistitem_content_singleline_min_height_rom13_5);
        this.mSINGLE_LINE_WITH_ICON_HEIGHT_50 = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistitem_content_singleline_with_icon_min_height_rom13_5);
        this.mMULTI_LINE_HEIGHT = VResUtils.getDimensionPixelSize(context, sIsPad ? R.dimen.torviria_vlistitem_content_multiline_pad_min_height_rom13_5 : R.dimen.torviria_vlistitem_content_multiline_min_height_rom13_5);
        mTitleSubtitleFontPadding = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistitem_title_subtitle_font_padding_rom13_5);
        // Each attribute is applied only when present, so a child view such as the icon, subtitle
        // or summary exists only if its attribute or a later setter asks for it. The TypedArray is
        // recycled at the end of the constructor.
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.VListContent, defStyleAttr, defStyleRes);
        if (ta.hasValue(R.styleable.VListContent_icon)) {
            int icon = ta.getResourceId(R.styleable.VListContent_icon, 0);
            // setIcon makes the icon view visible only for a non-null drawable, so a resource that
            // yields no drawable leaves the icon hidden.
            setIcon(VResUtils.getDrawable(mContext, icon));
        }
        if (ta.hasValue(R.styleable.VListContent_icon_size)) {
            // icon_size is read as a plain int in dp. A value of zero or less leaves the icon's
            // default layout size untouched.
            int sizeWidth = ta.getInt(R.styleable.VListContent_icon_size, -1);
            if (sizeWidth > 0) {
                setIconSize(sizeWidth);
            }
        }
        if (ta.hasValue(R.styleable.VListContent_title)) {
            setTitle(ta.getText(R.styleable.VListContent_title));
        }
        if (ta.hasValue(R.styleable.VListContent_subtitle)) {
            setSubtitle(ta.getText(R.styleable.VListContent_subtitle));
        }
        // Always applied, but setBadgeVisible(false) creates no badge view, so a row without
        // showBadge never gets one here.
        boolean showBadge = ta.getBoolean(R.styleable.VListContent_showBadge, false);
        setBadgeVisible(showBadge);
        if (ta.hasValue(R.styleable.VListContent_summary)) {
            setSummary(ta.getText(R.styleable.VListContent_summary));
        }
        if (ta.hasValue(R.styleable.VListContent_contentWidgetType)) {
            // Type 4 needs a widgetLayout resource as well. If the type is 4 but no layout is
            // given, no widget type is set at all. Every other type value goes straight to
            // setWidgetType.
            int type = ta.getInt(R.styleable.VListContent_contentWidgetType, 1);
            if (type == 4) {
                if (ta.hasValue(R.styleable.VListContent_widgetLayout)) {
                    int layoutId = ta.getResourceId(R.styleable.VListContent_widgetLayout, 0);
                    setWidgetType(type, layoutId);
                }
            } else {
                setWidgetType(type);
            }
        }
        if (ta.hasValue(R.styleable.VListContent_showItemSelector)) {
            // The attribute value replaces the default. With false, nothing is installed here, and
            // a showItemSelectorColor attribute below then sets the background to null because
            // showListItemSelector(int) checks the same flag.
            this.mIsSelectable = ta.getBoolean(R.styleable.VListContent_showItemSelector, false);
            if (this.mIsSelectable) {
                showListItemSelector();
            }
        }
        if (ta.hasValue(R.styleable.VListContent_showItemSelectorColor)) {
            // When this attribute is given, it runs after the plain selector above, so its colour
            // is applied to the drawable that call already created.
            showListItemSelector(ta.getColor(R.styleable.VListContent_showItemSelectorColor, -1));
        }
        if (ta.hasValue(R.styleable.VListContent_vlistitem_card_style)) {
            int cardStyle = ta.getInt(R.styleable.VListContent_vlistitem_card_style, 0);
            if (cardStyle != 0) {
                // A non-zero card style turns off the divider line before setCardStyle runs, so
                // card rows draw no divider. Style 0 leaves the divider setting unchanged.
                this.mShowDividerLine = false;
                setCardStyle(cardStyle);
            }
        }
        ta.recycle();
    }

    @Override
    public void initView() {
        // The card corner radius from resources seeds the current radius, the default radius and
        // the constant copy. Keeping all three equal at the start lets updateFillet tell later
        // whether the default radius was changed. Only the title and arrow are created here; every
        // other child is added on demand.
        this.mCurrentRadius = VResUtils.getDimensionPixelSize(this.mContext, R.dimen.torviria_vlistitem_card_style_corner);
        this.mDefaultCardRadius = this.mCurrentRadius;
        this.mDefaultCardRadiusConstant = this.mCurrentRadius;
        addTitleView();
        addArrowView();
    }

    private void addTitleView() {
        // Guard so that a repeated call does not add a second title child.
        if (this.mTitleView != null) {
            return;
        }
        ClickableSpanTextView textView = new ClickableSpanTextView(this.mContext);
        this.mTitleView = textView;
        // The id depends on isNativeID. One branch uses a fixed numeric id and the other this
        // library's R.id.title, so code that finds the title by id must use the one that matches
        // the mode.
        if (isNativeID(this.mContext)) {
            this.mTitleView.setId(16908310);
        } else {
            this.mTitleView.setId(R.id.title);
        }
        // The title starts GONE, so onMeasure and onLayout ignore it until something makes it
        // visible.
        this.mTitleView.setVisibility(GONE);
        // Children are added after the row's enabled state may already be set, so a new child
        // copies a disabled state here. The icon, summary, subtitle, badge and arrow do the same.
        if (!isEnabled()) {
            setSubViewEnable(this.mTitleView, false);
        }
        // Title text is 15sp on pads and 16sp elsewhere. The colour resource switches to the rom14
        // variant on pads or when sIsRom14 is set.
        this.mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sIsPad ? 15 : 16);
        int titleId = R.color.torviria_vlistitem_content_title_color_rom13_0;
        if (sIsPad || sIsRom14) {
            titleId = R.color.torviria_vlistitem_content_title_color_rom14_0;
        }
        // The colour id goes through the global-theme lookup with mIsGlobalTheme and is stored in
        // mDefaultTitleResId, not just applied, so the same id can be looked up again later.
        this.mDefaultTitleResId = VGlobalThemeUtils.getGlobalIdentifier(this.mContext, titleId, this.mIsGlobalTheme, "vigour_text_color_primary_light", "color", "vivo");
        this.mTitleView.setTextColor(VResUtils.getColor(this.mContext, this.mDefaultTitleResId));
        VTextWeightUtils.setTextWeight60(this.mTitleView);
        this.mTitleView.setGravity(8388627);
        this.mTitleView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        LayoutParams lp = generateDefaultLayoutParams();
        addView(this.mTitleView, lp);
    }

    @Override
    public void addIconView() {
        if (this.mIconView != null) {
            return;
        }
        this.mIconView = new ImageView(this.mContext);
        // The icon always gets the same fixed numeric id, whatever isNativeID returns, unlike the
        // title.
        this.mIconView.setId(16908294);
        this.mIconView.setVisibility(GONE);
        if (!isEnabled()) {
            setSubViewEnable(this.mIconView, false);
        }
        LayoutParams lp = generateDefaultLayoutParams();
        addView(this.mIconView, lp);
    }

    @Override
    public void addSummaryView() {
        if (this.mSummaryView == null) {
            this.mSummaryView = new ClickableSpanTextView(this.mContext);
            this.mSummaryView.setId(R.id.summary);
            this.mSummaryView.setVisibility(GONE);
            if (!isEnabled()) {
                setSubViewEnable(this.mSummaryView, false);
            }
            // Summary text is 12sp on pads and 13sp elsewhere, with a pad-specific colour resource
            // passed through the same global-theme lookup as the title.
            this.mSummaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sIsPad ? 12 : 13);
            int summaryId = sIsPad ? R.color.torviria_vlistitem_summary_color_pad_rom13_0 : R.color.torviria_vlistitem_summary_color_rom13_0;
            int summaryColorId = VGlobalThemeUtils.getGlobalIdentifier(this.mContext, summaryId, this.mIsGlobalTheme, "preference_summary_text_color", "color", "vivo");
            this.mSummaryView.setTextColor(VResUtils.getColor(this.mContext, summaryColorId));
            VTextWeightUtils.setTextWeight55(this.mSummaryView);
            // The summary uses a different gravity constant from the title and subtitle. Its x
            // position comes from layoutSummaryView, which anchors it to the end side.
            this.mSummaryView.setGravity(8388629);
            this.mSummaryView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            LayoutParams lp = generateDefaultLayoutParams();
            addView(this.mSummaryView, lp);
        }
    }

    @Override // com.torviria.widget.listitem.VListBase
    public void addSubtitleView() {
        if (this.mSubtitleView != null) {
            return;
        }
        this.mSubtitleView = new ClickableSpanTextView(this.mContext);
        this.mSubtitleView.setId(R.id.subtitle);
        this.mSubtitleView.setVisibility(GONE);
        if (!isEnabled()) {
            setSubViewEnable(this.mSubtitleView, false);
        }
        // Subtitle text is 11sp on every device, with no pad variant.
        this.mSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        this.mDefaultSubTitleResId = VGlobalThemeUtils.getGlobalIdentifier(this.mContext, R.color.torviria_vlistitem_subtitle_color_rom13_0, this.mIsGlobalTheme, "vigour_preference_summary_ex_text_color", "color", "vivo");
        this.mSubtitleView.setTextColor(VResUtils.getColor(this.mContext, this.mDefaultSubTitleResId));
        VTextWeightUtils.setTextWeight55(this.mSubtitleView);
        this.mSubtitleView.setGravity(8388627);
        this.mSubtitleView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        LayoutParams lp = generateDefaultLayoutParams();
        addView(this.mSubtitleView, lp);
    }

    @Override // com.torviria.widget.listitem.VListBase
    public void addBadgeView() {
        if (this.mBadgeView != null) {
            return;
        }
        this.mBadgeView = new ImageView(this.mContext);
        this.mBadgeView.setId(R.id.badge);
        this.mBadgeView.setVisibility(GONE);
        if (!isEnabled()) {
            setSubViewEnable(this.mBadgeView, false);
        }
        try {
            // The badge background is cast to GradientDrawable so that it can be recoloured. If
            // the cast or the colouring throws, the error is logged and the drawable is set
            // uncoloured.
            GradientDrawable drawable = (GradientDrawable) VResUtils.getDrawable(this.mContext, R.drawable.torviria_vlistitem_badge_background_rom13_0);
            drawable.setColor(VResUtils.getColor(this.mContext, R.color.torviria_vlistitem_badge_color_rom13_0));
            this.mBadgeView.setImageDrawable(drawable);
        } catch (Exception e) {
            VLogUtils.e("vlistitem_5.1.1.1", "addBadgeView error:", e);
            this.mBadgeView.setImageDrawable(VResUtils.getDrawable(this.mContext, R.drawable.torviria_vlistitem_badge_background_rom13_0));
        }
        // Unlike the other children, the badge gets explicit mBadgeSize params in both directions.
        // layoutBadgeView reads its bounds from these params rather than from the measured size.
        LayoutParams lp = new LayoutParams(this.mBadgeSize, this.mBadgeSize);
        addView(this.mBadgeView, lp);
    }

    private void addArrowView() {
        if (this.mArrowView != null) {
            return;
        }
        this.mArrowView = new ImageView(this.mContext);
        this.mArrowView.setId(R.id.arrow);
        this.mArrowView.setVisibility(GONE);
        if (!isEnabled()) {
            setSubViewEnable(this.mArrowView, false);
        }
        // On rom14 without a global theme, the arrow drawable is tinted SRC_IN with a fixed colour
        // resource, and that resource id is kept in mDefaultArrowColorTintResId. In every other
        // case the id goes through the global-theme lookup, which is forced to true, and the image
        // is set with no tint.
        int arrowId = sIsRom14 ? R.drawable.torviria_vlistitem_content_icon_arrow_right_normal_rom14_0 : R.drawable.torviria_vlistitem_icon_arrow_normal_rom13_0;
        if (this.mIsGlobalTheme || !sIsRom14) {
            this.mDefaultArrowResId = VGlobalThemeUtils.getGlobalIdentifier(this.mContext, arrowId, true, "vigour_ic_btn_arrow_light", "drawable", "vivo");
            this.mArrowView.setImageResource(this.mDefaultArrowResId);
        } else {
            this.mDefaultArrowResId = arrowId;
            Drawable drawable = VResUtils.getDrawable(this.mContext, this.mDefaultArrowResId);
            this.mDefaultArrowColorTintResId = R.color.torviria_vlistitem_arrow_color_rom13_0;
            Drawable tintDrawable = VViewUtils.tintDrawableColor(drawable, ColorStateList.valueOf(VResUtils.getColor(this.mContext, this.mDefaultArrowColorTintResId)), PorterDuff.Mode.SRC_IN);
            this.mArrowView.setImageDrawable(tintDrawable);
        }
        LayoutParams lp = generateDefaultLayoutParams();
        addView(this.mArrowView, lp);
    }

    @Override // com.torviria.widget.listitem.VListBase
    public void setBadgeVisible(boolean visible) {
        // The badge view is created only when it is being shown. Hiding a badge that never existed
        // does nothing, which is why mBadgeView is null-checked.
        if (visible) {
            addBadgeView();
        }
        if (this.mBadgeView != null) {
            this.mBadgeView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override // com.torviria.widget.listitem.VListBase
    public void setTitleViewEllipsize(TextUtils.TruncateAt ellipsize) {
        // Limits the title to one line before setting the truncation mode, so a long title is cut
        // rather than wrapped. mTitleView is created in initView, so the null check only matters
        // if that never ran.
        TextView textView = this.mTitleView;
        if (textView != null) {
            textView.setMaxLines(1);
            this.mTitleView.setEllipsize(ellipsize);
        }
    }

    @Override // com.torviria.widget.listitem.VListBase
    public void setCustomIconView(ImageView imageView) {
        // addIconView runs first so that there is always an icon to remove; the supplied view then
        // takes its place. A view with no id (-1) gets the icon id so lookups still find it, and
        // it is forced VISIBLE. The view must not already have a parent, because addView throws in
        // that case.
        addIconView();
        if (this.mIconView != null) {
            removeView(this.mIconView);
            this.mIconView = imageView;
            this.mIconView.setId(this.mIconView.getId() == -1 ? 16908294 : this.mIconView.getId());
            this.mIconView.setVisibility(VISIBLE);
            LayoutParams lp = generateDefaultLayoutParams();
            addView(this.mIconView, lp);
        }
    }

    @Override // com.torviria.widget.listitem.VListBase
    public View getSwitchView() {
        // mSwitchView is never assigned in this class, so this returns whatever value the rest of
        // the view hierarchy stored there, possibly null.
        return this.mSwitchView;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout order matters here. The icon, arrow, custom widget and switch come first because
        // the summary reads the arrow, widget and switch edges and the title reads the icon edge.
        // The subtitle then moves the title and reads every end-side view, and the badge reads the
        // final title bounds. initLineParams runs last, after every child is placed.
        if (this.mIconView != null && this.mIconView.getVisibility() != GONE) {
            layoutIconView();
        }
        if (this.mArrowView != null && this.mArrowView.getVisibility() != GONE) {
            layoutArrowView();
        }
        if (this.mCustomWidget != null && this.mCustomWidget.getVisibility() != GONE) {
            layoutCustomWidget();
        }
        if (this.mSwitchView != null && this.mSwitchView.getVisibility() != GONE) {
            layoutSwitchView();
        }
        if (this.mSummaryView != null && this.mSummaryView.getVisibility() != GONE) {
            layoutSummaryView();
        }
        if (this.mTitleView != null && this.mTitleView.getVisibility() != GONE) {
            layoutTitleView();
        }
        if (this.mSubtitleView != null && this.mSubtitleView.getVisibility() != GONE) {
            layoutSubtitleView();
        }
        if (this.mBadgeView != null && this.mBadgeView.getVisibility() != GONE) {
            layoutBadgeView();
        }
        initLineParams();
    }

    private void layoutIconView() {
        // The icon sits at the start edge after padding and mItemMarginStart. In RTL the start
        // edge is the right side, so the offset is taken from getWidth(). layoutChild centres it
        // vertically.
        if (isLayoutRtl()) {
            int right = getWidth() - getPaddingStart() - this.mItemMarginStart;
            layoutChild(this.mIconView, right - this.mIconView.getMeasuredWidth(), right, getMeasuredHeight());
            return;
        }
        int left = getPaddingStart() + this.mItemMarginStart;
        layoutChild(this.mIconView, left, left + this.mIconView.getMeasuredWidth(), getMeasuredHeight());
    }

    private void layoutArrowView() {
        // In RTL the end side is the left, so getPaddingEnd is used as a left offset. The arrow
        // and custom widget both use mItemMarginEnd, so when both are visible they occupy the same
        // slot.
        if (isLayoutRtl()) {
            int left = getPaddingEnd() + this.mItemMarginEnd;
            layoutChild(this.mArrowView, left, left + this.mArrowView.getMeasuredWidth(), getMeasuredHeight());
            return;
        }
        int right = (getWidth() - getPaddingEnd()) - this.mItemMarginEnd;
        layoutChild(this.mArrowView, right - this.mArrowView.getMeasuredWidth(), right, getMeasuredHeight());
    }

    private void layoutCustomWidget() {
        if (isLayoutRtl()) {
            int left = getPaddingEnd() + this.mItemMarginEnd;
            layoutChild(this.mCustomWidget, left, left + this.mCustomWidget.getMeasuredWidth(), getMeasuredHeight());
            return;
        }
        int right = (getWidth() - getPaddingEnd()) - this.mItemMarginEnd;
        layoutChild(this.mCustomWidget, right - this.mCustomWidget.getMeasuredWidth(), right, getMeasuredHeight());
    }

    private void layoutSwitchView() {
        // The switch shares the end slot but uses its own mSwitchMarginEnd instead of
        // mItemMarginEnd.
        if (isLayoutRtl()) {
            int left = getPaddingEnd() + this.mSwitchMarginEnd;
            layoutChild(this.mSwitchView, left, left + this.mSwitchView.getMeasuredWidth(), getMeasuredHeight());
            return;
        }
        int rigth = (getWidth() - getPaddingEnd()) - this.mSwitchMarginEnd;
        layoutChild(this.mSwitchView, rigth - this.mSwitchView.getMeasuredWidth(), rigth, getMeasuredHeight());
    }

    private void layoutSummaryView() {
        // The RTL branch mirrors the LTR rule below: the summary is placed on the far side of the
        // first visible end view, reading that view's right edge.
        if (isLayoutRtl()) {
            int summaryMarginEnd = this.mItemMarginEnd;
            int left = getPaddingEnd();
            View view = this.mArrowView;
            if (view != null && view.getVisibility() != GONE) {
                left = this.mArrowView.getRight();
                summaryMarginEnd = SUMMARY_WIDGET_MARGIN_10;
            } else {
                View view2 = this.mCustomWidget;
                if (view2 != null && view2.getVisibility() != GONE) {
                    left = this.mCustomWidget.getRight();
                    summaryMarginEnd = SUMMARY_WIDGET_MARGIN_10;
                } else {
                    View view3 = this.mSwitchView;
                    if (view3 != null && view3.getVisibility() != GONE) {
                        left = this.mSwitchView.getRight();
                        summaryMarginEnd = SUMMARY_WIDGET_MARGIN_10;
                    }
                }
            }
            int left2 = left + summaryMarginEnd;
            layoutChild(this.mSummaryView, left2, left2 + this.mSummaryView.getMeasuredWidth(), getMeasuredHeight());
            return;
        }
        // The summary ends just before the first visible end view, checked in the order arrow,
        // custom widget, switch, with a SUMMARY_WIDGET_MARGIN_10 gap. With none visible it ends at
        // the padding minus mItemMarginEnd. For example, with the arrow's left edge at 1000 and a
        // summary measured at 200, the right edge is 1000 − SUMMARY_WIDGET_MARGIN_10 and the left
        // edge is that minus 200.
        int summaryMarginEnd2 = this.mItemMarginEnd;
        int rigth = getWidth() - getPaddingEnd();
        View view4 = this.mArrowView;
        if (view4 != null && view4.getVisibility() != GONE) {
            rigth = this.mArrowView.getLeft();
            summaryMarginEnd2 = SUMMARY_WIDGET_MARGIN_10;
        } else {
            View view5 = this.mCustomWidget;
            if (view5 != null && view5.getVisibility() != GONE) {
                rigth = this.mCustomWidget.getLeft();
                summaryMarginEnd2 = SUMMARY_WIDGET_MARGIN_10;
            } else {
                View view6 = this.mSwitchView;
                if (view6 != null && view6.getVisibility() != GONE) {
                    rigth = this.mSwitchView.getLeft();
                    summaryMarginEnd2 = SUMMARY_WIDGET_MARGIN_10;
                }
            }
        }
        int rigth2 = rigth - summaryMarginEnd2;
        layoutChild(this.mSummaryView, rigth2 - this.mSummaryView.getMeasuredWidth(), rigth2, getMeasuredHeight());
    }

    private void layoutTitleView() {
        // The title starts at padding plus mItemMarginStart, or, when an icon shows, after the
        // icon's edge plus mMarginIconTitle12. It is centred here alone, but layoutSubtitleView
        // moves it up when a subtitle is also visible.
        if (isLayoutRtl()) {
            int rigth = getWidth() - getPaddingStart();
            int marginIconTitle = this.mItemMarginStart;
            if (this.mIconView != null && this.mIconView.getVisibility() != GONE) {
                rigth = this.mIconView.getLeft();
                marginIconTitle = this.mMarginIconTitle12;
            }
            int rigth2 = rigth - marginIconTitle;
            layoutChild(this.mTitleView, rigth2 - this.mTitleView.getMeasuredWidth(), rigth2, getMeasuredHeight());
            return;
        }
        int left = getPaddingStart();
        int marginIconTitle = this.mItemMarginStart;
        if (this.mIconView != null && this.mIconView.getVisibility() != GONE) {
            left = this.mIconView.getRight();
            marginIconTitle = this.mMarginIconTitle12;
        }
        int left2 = left + marginIconTitle;
        layoutChild(this.mTitleView, left2, left2 + this.mTitleView.getMeasuredWidth(), getMeasuredHeight());
    }

    @Override // com.torviria.widget.listitem.VListBase
    public void disableHeightAdjust(boolean disableHeightAdjust) {
        this.mDisableHeightAdjust = disableHeightAdjust;
        // Takes the current measured height as the fixed height, so the value depends on whether a
        // measure pass has already happened. Turning the flag off resets the fixed height to 0.
        this.mFixedItemHeight = disableHeightAdjust ? getMeasuredHeight() : 0;
    }

    @Override // com.torviria.widget.listitem.VListBase
    public void disableMinHeight(boolean disableMinHeight) {
        this.mDisableMinHeight = disableMinHeight;
    }

    @Override // com.torviria.widget.listitem.VListBase
    public void disablePaddingTopAndBottom(boolean disablePaddingTopAndBottom) {
        this.mDisablePaddingTopAndBottom = disablePaddingTopAndBottom;
    }

    @Override // com.torviria.widget.listitem.VListBase
    public void setIconSize(int size) {
        // Creates the icon view if needed but does not make it visible; setIcon does that. The
        // size is converted from dp to pixels for both width and height, and FIT_CENTER scales a
        // drawable of any size into that square.
        addIconView();
        if (this.mIconView != null) {
            ViewGroup.LayoutParams iconViewLayoutParams = this.mIconView.getLayoutParams();
            iconViewLayoutParams.width = VResUtils.dp2Px(size);
            iconViewLayoutParams.height = VResUtils.dp2Px(size);
            this.mIconView.setLayoutParams(iconViewLayoutParams);
            this.mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int subtitleW;
        int summaryW;
        // The base measure runs first and the children are measured after it. Text widths then
        // come from measureTextWidth, which measures the text's own width rather than the view's
        // measured width, so the width split follows the content.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureAllChildView(widthMeasureSpec, heightMeasureSpec);
        int badgeW = 0;
        if (this.mBadgeView != null && this.mBadgeView.getVisibility() == VISIBLE) {
            // The badge's width plus mTitleBadgeMargin is added to the title width because the
            // badge sits on the same line as the title.
            badgeW = this.mBadgeView.getMeasuredWidth() + this.mTitleBadgeMargin;
        }
        int titleW = 0;
        int titleAndBadgeW = 0;
        if (this.mTitleView != null && this.mTitleView.getVisibility() == VISIBLE) {
            titleW = (int) measureTextWidth(this.mTitleView);
            titleAndBadgeW = badgeW + titleW;
        }
        if (this.mSubtitleView != null && this.mSubtitleView.getVisibility() == VISIBLE) {
            subtitleW = (int) measureTextWidth(this.mSubtitleView);
        } else {
            subtitleW = 0;
        }
        if (this.mSummaryView != null && this.mSummaryView.getVisibility() == VISIBLE) {
            int summaryW3 = (int) measureTextWidth(this.mSummaryView);
            // One dp is added to the summary width, and to the start column below, as slack when
            // comparing text widths with the space on offer.
            summaryW = VPixelUtils.dp2Px(1.0f) + summaryW3;
        } else {
            summaryW = 0;
        }
        // Title and subtitle stack in one column, so the column needs the wider of the two. For
        // example, a title of 300 plus a badge slot of 28 against a subtitle of 250 gives 328 +
        // 1dp.
        int subtitleW2 = Math.max(titleAndBadgeW, subtitleW);
        int leftTextWidth = VPixelUtils.dp2Px(1.0f) + subtitleW2;
        if (LIST_DEBUG) {
            VLogUtils.d("vlistitem_5.1.1.1", "badgeWidth:" + badgeW + " titleAndBadgeWidth:" + titleAndBadgeW + " subtitleWidth:" + subtitleW + " summaryWidth:" + summaryW + " leftTextWidth:" + leftTextWidth + " text:" + this.mTitleView.getText());
        }
        int availableWidth = calcAvailableWidth();
        // allocationSpace must run before adjustHeight, because adjustHeight compares the raw text
        // widths with the max widths that allocationSpace has just set, and reads the heights it
        // re-measured.
        allocationSpace(availableWidth, leftTextWidth, summaryW);
        adjustHeight(availableWidth, leftTextWidth, summaryW, titleW);
        int heightMeasureSpecTemp = 0;
        // With height adjustment disabled and a computed height that differs from the captured
        // one, a spec built from mFixedItemHeight takes the place of the default height
        // computation.
        if (this.mDisableHeightAdjust) {
            int currentHeight = getMeasuredHeight();
            if (currentHeight != this.mFixedItemHeight) {
                heightMeasureSpecTemp = View.MeasureSpec.makeMeasureSpec(this.mFixedItemHeight, 1073741824);
            }
            if (LIST_DEBUG) {
                VLogUtils.i("vlistitem_5.1.1.1", "getminHeight:" + getMinimumHeight() + " mDisableHeightAdjust:" + this.mDisableHeightAdjust + " fixItemHeight:" + this.mFixedItemHeight + " currentHeight:" + currentHeight + " title:" + this.mTitleView.getText());
            }
        }
        int xAxis = getSuggestedMinimumWidth();
        // The height normally comes from getSuggestedMinimumHeight, which reflects the minimum
        // height that adjustHeight has just set, unless mDisableMinHeight kept the old one.
        setMeasuredDimension(View.getDefaultSize(xAxis, widthMeasureSpec), heightMeasureSpecTemp == 0 ? View.getDefaultSize(getSuggestedMinimumHeight(), -2) : heightMeasureSpecTemp);
        if (this.mDivider != null) {
            // The divider is measured after the row's own size is set, using the spec passed in.
            childMeasure(this.mDivider, widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void measureAllChildView(int widthMeasureSpec, int heightMeasureSpec) {
        // Only children whose visibility is exactly VISIBLE are measured, each through
        // childMeasure with the row's own specs.
        View view = this.mSummaryView;
        if (view != null && view.getVisibility() == VISIBLE) {
            childMeasure(this.mSummaryView, widthMeasureSpec, heightMeasureSpec);
        }
        View view2 = this.mArrowView;
        if (view2 != null && view2.getVisibility() == VISIBLE) {
            childMeasure(this.mArrowView, widthMeasureSpec, heightMeasureSpec);
        }
        View view3 = this.mSwitchView;
        if (view3 != null && view3.getVisibility() == VISIBLE) {
            childMeasure(this.mSwitchView, widthMeasureSpec, heightMeasureSpec);
        }
        View view4 = this.mCustomWidget;
        if (view4 != null && view4.getVisibility() == VISIBLE) {
            childMeasure(this.mCustomWidget, widthMeasureSpec, heightMeasureSpec);
        }
        View view5 = this.mIconView;
        if (view5 != null && view5.getVisibility() == VISIBLE) {
            childMeasure(this.mIconView, widthMeasureSpec, heightMeasureSpec);
        }
        View view6 = this.mBadgeView;
        if (view6 != null && view6.getVisibility() == VISIBLE) {
            childMeasure(this.mBadgeView, widthMeasureSpec, heightMeasureSpec);
        }
        View view7 = this.mTitleView;
        if (view7 != null && view7.getVisibility() == VISIBLE) {
            childMeasure(this.mTitleView, widthMeasureSpec, heightMeasureSpec);
        }
        View view8 = this.mSubtitleView;
        if (view8 != null && view8.getVisibility() == VISIBLE) {
            childMeasure(this.mSubtitleView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    private int calcAvailableWidth() {
        int suitableContentWidth;
        int iconW = 0;
        int badgeW = 0;
        // The icon counts with mItemMarginStart in front of it. The title margin after it is
        // mMarginIconTitle12 when an icon shows, otherwise mItemMarginStart.
        if (this.mIconView != null && this.mIconView.getVisibility() == VISIBLE) {
            iconW = this.mIconView.getMeasuredWidth() + this.mItemMarginStart;
        }
        if (this.mBadgeView != null && this.mBadgeView.getVisibility() == VISIBLE) {
            badgeW = this.mBadgeView.getMeasuredWidth() + this.mTitleBadgeMargin;
        }
        View view = this.mIconView;
        int titleMarginStart = (view == null || view.getVisibility() == GONE) ? this.mItemMarginStart : this.mMarginIconTitle12;
        int widgetWidth = getWidgetWidth();
        int summaryMarginEnd = 0;
        int middleMargin = MIDDLE_MARGIN;
        if (this.mSummaryView != null && this.mSummaryView.getVisibility() == VISIBLE) {
            // With a summary, widget type 1 uses mItemMarginEnd after it and any other type uses
            // SUMMARY_WIDGET_MARGIN_10. Without a summary and with type 1, mItemMarginEnd takes
            // the place of MIDDLE_MARGIN.
            summaryMarginEnd = this.mWidgetType == 1 ? this.mItemMarginEnd : SUMMARY_WIDGET_MARGIN_10;
        } else if (this.mWidgetType == 1) {
            middleMargin = this.mItemMarginEnd;
        }
        // Example with assumed sizes: width 1080, no padding, no icon or badge, mItemMarginStart
        // 48, widget width 0, type 1 with a summary so the end margin is 48, and MIDDLE_MARGIN 30.
        // The available width is 1080 − (48 + 0 + 48 + 30) = 954. The result can be negative on a
        // very narrow row.
        int suitableContentWidth2 = ((((iconW + titleMarginStart) + widgetWidth) + summaryMarginEnd) + middleMargin) + badgeW;
        int availableWidth = (getMeasuredWidth() - suitableContentWidth2) - getPaddingStart();
        // The branch on zero gives the same result as always subtracting the end padding.
        if (getPaddingEnd() != 0) {
            suitableContentWidth = availableWidth - getPaddingEnd();
        }else{
            suitableContentWidth = availableWidth;
        }
        if (LIST_DEBUG) {
            VLogUtils.d("vlistitem_5.1.1.1", "iconWidth:" + iconW + " titleMarginStart:" + titleMarginStart + " widgetWidth:" + widgetWidth + " badgeWidth: " + badgeW + " summaryMarginEnd:" + summaryMarginEnd + " listContentWidth:" + getMeasuredWidth() + " availableWidth:" + suitableContentWidth + " text:" + this.mTitleView.getText());
        }
        return suitableContentWidth;
    }

    private void allocationSpace(int availableWidth, int leftTextWidth, int summaryWidth) {
        View view3;
        int maxWidth;
        int maxWidth2;
        int maxWidth4;
        int i2;
        // 35% of the available width caps the shorter side when the other side would need more
        // than two lines. For example, 900 available gives 315.
        int maxLength = Math.round(availableWidth * 0.35f);
        // The top branch handles overflow where at least one side alone fills the width.
        // Everything else, including rows where both sides fit together, falls to the lower
        // branch. mTitleView is used without a null check because initView always creates it.
        if (leftTextWidth + summaryWidth > availableWidth && (leftTextWidth >= availableWidth || summaryWidth >= availableWidth)) {
            if (leftTextWidth >= availableWidth && summaryWidth >= availableWidth) {
                // When both sides alone overflow, title, subtitle and summary each get half: 900
                // available gives 450 apiece.
                int maxLength2 = Math.round(availableWidth * 0.5f);
                this.mTitleView.setMaxWidth(maxLength2);
                measureTextView(this.mTitleView, maxLength2);
                View view4 = this.mSubtitleView;
                if (view4 != null) {
                    ((TextView) view4).setMaxWidth(maxLength2);
                    measureTextView(this.mSubtitleView, maxLength2);
                }
                View view5 = this.mSummaryView;
                if (view5 != null) {
                    ((TextView) view5).setMaxWidth(maxLength2);
                    measureTextView(this.mSummaryView, maxLength2);
                }
                if (LIST_DEBUG) {
                    VLogUtils.d("vlistitem_5.1.1.1", "divide equally:" + maxLength2 + " summaryHeight:" + (this.mSummaryView != null ? this.mSummaryView.getMeasuredHeight() : 0) + " text:" + this.mTitleView.getText());
                }
            } else if (leftTextWidth >= availableWidth) {
                // Here the summary is narrower than availableWidth, so this divisor is positive.
                // lineTemp and modTemp estimate how many lines the start column needs at the width
                // left beside the summary.
                int maxWidth5 = availableWidth - summaryWidth;
                int lineTemp = leftTextWidth / maxWidth5;
                int modTemp = leftTextWidth % maxWidth5;
                // More than two lines, or two lines plus a remainder, triggers the cap. Example:
                // 900 available, summary 200, start column 2000 gives 700 left, and 2000/700 is 2
                // remainder 600. The summary of 200 is within 315 and keeps its width, so the
                // title gets 700. With a summary of 400, it is capped to 315 and the title gets
                // 585.
                if (lineTemp > 2 || (lineTemp == 2 && modTemp != 0)) {
                    if (summaryWidth > maxLength) {
                        TextView textView4 = this.mSummaryView;
                        if (textView4 != null) {
                            i2 = maxLength;
                            textView4.setMaxWidth(i2);
                            measureTextView(this.mSummaryView, i2);
                        } else {
                            i2 = maxLength;
                        }
                        maxWidth5 = availableWidth - i2;
                    } else {
                        TextView textView5 = this.mSummaryView;
                        if (textView5 != null) {
                            textView5.setMaxWidth(summaryWidth);
                            measureTextView(this.mSummaryView, summaryWidth);
                        }
                    }
                } else {
                    TextView textView6 = this.mSummaryView;
                    if (textView6 != null) {
                        textView6.setMaxWidth(summaryWidth);
                        measureTextView(this.mSummaryView, summaryWidth);
                    }
                }
                // The title and subtitle always get the same max width, so the stacked column
                // stays one width.
                this.mTitleView.setMaxWidth(maxWidth5);
                measureTextView(this.mTitleView, maxWidth5);
                View view6 = this.mSubtitleView;
                if (view6 != null) {
                    ((TextView) view6).setMaxWidth(maxWidth5);
                    measureTextView(this.mSubtitleView, maxWidth5);
                }
                if (LIST_DEBUG) {
                    VLogUtils.d("vlistitem_5.1.1.1", "leftTextWidth >= availableWidth line:" + lineTemp + " mod:" + modTemp + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + maxWidth5 + " summaryHeight:" + (this.mSummaryView != null ? this.mSummaryView.getMeasuredHeight() : 0) + " text:" + this.mTitleView.getText());
                }
            } else {
                // This branch mirrors the one above with the roles swapped. The start column is
                // narrower than availableWidth, so the summary gets the rest, and the number of
                // lines the summary would need at that width decides whether the start column is
                // capped at 35%.
                int maxWidth6 = availableWidth - leftTextWidth;
                int lineTemp2 = summaryWidth / maxWidth6;
                int modTemp2 = summaryWidth % maxWidth6;
                if (lineTemp2 > 2 || (lineTemp2 == 2 && modTemp2 != 0)) {
                    // When the summary would take more than two lines and the start column is
                    // wider than the 35% cap, the column is cut to the cap and the summary gains
                    // the difference. Otherwise the column keeps its natural width.
                    if (leftTextWidth > maxLength) {
                        this.mTitleView.setMaxWidth(maxLength);
                        measureTextView(this.mTitleView, maxLength);
                        View view7 = this.mSubtitleView;
                        if (view7 != null) {
                            ((TextView) view7).setMaxWidth(maxLength);
                            measureTextView(this.mSubtitleView, maxLength);
                        }
                        maxWidth6 = availableWidth - maxLength;
                    } else {
                        this.mTitleView.setMaxWidth(leftTextWidth);
                        measureTextView(this.mTitleView, leftTextWidth);
                        View view8 = this.mSubtitleView;
                        if (view8 != null) {
                            ((TextView) view8).setMaxWidth(leftTextWidth);
                            measureTextView(this.mSubtitleView, leftTextWidth);
                        }
                    }
                } else {
                    this.mTitleView.setMaxWidth(leftTextWidth);
                    measureTextView(this.mTitleView, leftTextWidth);
                    View view9 = this.mSubtitleView;
                    if (view9 != null) {
                        ((TextView) view9).setMaxWidth(leftTextWidth);
                        measureTextView(this.mSubtitleView, leftTextWidth);
                    }
                }
                TextView textView7 = this.mSummaryView;
                if (textView7 != null) {
                    textView7.setMaxWidth(maxWidth6);
                    measureTextView(this.mSummaryView, maxWidth6);
                }
                if (LIST_DEBUG) {
                    VLogUtils.d("vlistitem_5.1.1.1", "summaryWidth >= availableWidth line:" + lineTemp2 + " mod:" + modTemp2 + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + maxWidth6 + " summaryHeight:" + (this.mSummaryView != null ? this.mSummaryView.getMeasuredHeight() : 0) + " text:" + this.mTitleView.getText());
                }
            }

            return;
        }
        // Lower branch: no single side overflows. When the start column is the shorter side it may
        // take up to half the width, and the summary gets whatever it leaves.
        boolean isTitleLayoutLonger = leftTextWidth >= summaryWidth;
        int maxLength3 = Math.round(availableWidth * 0.5f);
        if (!isTitleLayoutLonger) {
            // Example: 900 available, start column 500, summary 600. The column is over 450, so it
            // is capped to 450 and the summary gets 450. With a column of 300, it keeps 300 and
            // the summary gets 600.
            if (leftTextWidth > maxLength3) {
                this.mTitleView.setMaxWidth(maxLength3);
                measureTextView(this.mTitleView, maxLength3);
                view3 = this.mSubtitleView;
                if (view3 != null) {
                    maxWidth4 = maxLength3;
                    ((TextView) view3).setMaxWidth(maxWidth4);
                    measureTextView(this.mSubtitleView, maxWidth4);
                    maxWidth2 = availableWidth - maxWidth4;
                } else {
                    maxWidth4 = maxLength3;
                    maxWidth2 = availableWidth - maxWidth4;
                }
            } else {
                this.mTitleView.setMaxWidth(leftTextWidth);
                measureTextView(this.mTitleView, leftTextWidth);
                view3 = this.mSubtitleView;
                if (view3 != null) {
                    ((TextView) view3).setMaxWidth(leftTextWidth);
                    measureTextView(this.mSubtitleView, leftTextWidth);
                }
                maxWidth2 = availableWidth - leftTextWidth;
            }
            TextView textView8 = this.mSummaryView;
            if (textView8 != null) {
                textView8.setMaxWidth(maxWidth2);
                measureTextView(this.mSummaryView, maxWidth2);
            }
            if (LIST_DEBUG) {
                VLogUtils.d("vlistitem_5.1.1.1", "TitleLayoutLess leftTextWidth:" + leftTextWidth + " maxLength:" + maxLength3 + " maxWidth:" + maxWidth2 + " summaryHeight:" + (this.mSummaryView != null ? this.mSummaryView.getMeasuredHeight() : 0) + " text:" + this.mTitleView.getText());
            }
        } else if (summaryWidth >= maxLength3) {
            int maxWidth7 = availableWidth - maxLength3;
            TextView textView9 = this.mSummaryView;
            if (textView9 != null) {
                textView9.setMaxWidth(maxLength3);
                maxWidth = maxLength3;
                measureTextView(this.mSummaryView, maxWidth);
            } else {
                maxWidth = maxLength3;
            }
            this.mTitleView.setMaxWidth(maxWidth7);
            measureTextView(this.mTitleView, maxWidth7);
            View view10 = this.mSubtitleView;
            if (view10 != null) {
                ((TextView) view10).setMaxWidth(maxWidth7);
                measureTextView(this.mSubtitleView, maxWidth7);
            }
            if (LIST_DEBUG) {
                VLogUtils.d("vlistitem_5.1.1.1", "isTitleLayoutLonger summaryWidth:" + summaryWidth + " maxLength:" + maxLength3 + " maxWidth:" + maxWidth7 + " summaryHeight:" + (this.mSummaryView != null ? this.mSummaryView.getMeasuredHeight() : 0) + " text:" + this.mTitleView.getText());
            }
        } else {
            // A summary under half keeps its full width and the title gets the rest. Example: 900
            // available, summary 200, title 700.
            int maxWidth8 = availableWidth - summaryWidth;
            TextView textView10 = this.mSummaryView;
            if (textView10 != null) {
                textView10.setMaxWidth(summaryWidth);
                measureTextView(this.mSummaryView, summaryWidth);
            }
            this.mTitleView.setMaxWidth(maxWidth8);
            measureTextView(this.mTitleView, maxWidth8);
            View view11 = this.mSubtitleView;
            if (view11 != null) {
                ((TextView) view11).setMaxWidth(maxWidth8);
                measureTextView(this.mSubtitleView, maxWidth8);
            }
            if (LIST_DEBUG) {
                VLogUtils.d("vlistitem_5.1.1.1", "isTitleLayoutLonger summaryWidth:" + summaryWidth + " maxLength:" + maxLength3 + " maxWidth:" + maxWidth8 + " summaryHeight:" + (this.mSummaryView != null ? this.mSummaryView.getMeasuredHeight() : 0) + " text:" + this.mTitleView.getText());
            }
        }
    }

    private void adjustHeight(int availableWidth, int leftTextWidth, int summaryWidth, int titleWidth) {
        TextView textView;
        // isSingleLine stays true only when no icon is visible and the widget type is 1 or 2. It
        // then selects the shorter single-line minimum height on phones.
        boolean isMultiLine = false;
        boolean isSingleLine = true;
        int mPaddging = 0;
        int itemMinHeight;
        if (this.mIconView == null || this.mIconView.getVisibility() == GONE) {
            int widgetType = this.mWidgetType;
            if (widgetType != 1 && widgetType != 2) {
                isSingleLine = false;
            }
        }else{
            isSingleLine = false;
        }
        // With both title and subtitle visible, the multi-line minimum height applies. The padding
        // is the multi-line one when the two columns together reach the available width, otherwise
        // it is chosen from the subtitle text.
        if (this.mSubtitleView != null && this.mSubtitleView.getVisibility() == VISIBLE && this.mTitleView.getVisibility() == VISIBLE) {
            itemMinHeight = this.mMULTI_LINE_HEIGHT;
            if (leftTextWidth + summaryWidth >= availableWidth) {
                mPaddging = this.mMULTI_LINE_PADDING_12;
            } else if (this.mSubtitleView.getVisibility() == VISIBLE) {
                // A subtitle with explicit line breaks gets the multi-line padding
                if (this.mSubtitleView.getText().toString().contains("\n")) {
                    mPaddging = this.mMULTI_LINE_PADDING_12;
                } else {
                    mPaddging = this.mSINGLE_LINE_PADDING;
                }
            }
        } else {
            // Pads always use mSINGLE_LINE_HEIGHT. Elsewhere, the with-icon height applies when
            // there is an icon, when the widget type is other than 1 or 2, or when height
            // adjustment is disabled.
            itemMinHeight = sIsPad ? this.mSINGLE_LINE_HEIGHT : (!isSingleLine || this.mDisableHeightAdjust) ? this.mSINGLE_LINE_WITH_ICON_HEIGHT_50 : this.mSINGLE_LINE_HEIGHT;
            // A raw text width above the max width that allocationSpace assigned means the text
            // will wrap, so the row takes the multi-line padding. A single-line row without
            // wrapping has zero padding.
            if (titleWidth > this.mTitleView.getMaxWidth() || ((textView = this.mSummaryView) != null && summaryWidth > textView.getMaxWidth())) {
                isMultiLine = true;
            }
            if (LIST_DEBUG) {
                VLogUtils.i("vlistitem_5.1.1.1", "titleWidth:" + titleWidth + " title max:" + this.mTitleView.getMaxWidth() + " summaryWidth:" + summaryWidth + " summary max:" + (this.mSummaryView != null ? this.mSummaryView.getMaxWidth() : 0) + " hasMultiLine:" + isMultiLine);
            }
            if (isMultiLine) {
                mPaddging = this.mMULTI_LINE_PADDING_12;
            }
        }
        // The same padding goes to top and bottom. heightPx below uses it even when applying it is
        // disabled.
        if (!this.mDisablePaddingTopAndBottom) {
            setPaddingRelative(getPaddingStart(), mPaddging, getPaddingEnd(), mPaddging);
        }
        // The minimum height becomes the largest of the default and padding×2 plus each content
        // height, with title and subtitle added together when both show. Example: padding 36,
        // title 60, subtitle 40, default 200 gives 72 + 100 = 172, so 200 stays.
        int heightPx = mPaddging + mPaddging;
        if (this.mTitleView.getVisibility() != GONE && (this.mSubtitleView == null || this.mSubtitleView.getVisibility() == GONE)) {
            int heightPx2 = heightPx + this.mTitleView.getMeasuredHeight();
            if (itemMinHeight < heightPx2) {
                itemMinHeight = heightPx2;
            }
        }
        if (this.mSubtitleView != null && this.mSubtitleView.getVisibility() != GONE) {
            if (this.mTitleView.getVisibility() != GONE) {
                int heightPxBoth = heightPx + this.mTitleView.getMeasuredHeight() + this.mSubtitleView.getMeasuredHeight();
                if (itemMinHeight < heightPxBoth) {
                    itemMinHeight = heightPxBoth;
                }
            } else {
                int heightPx3 = heightPx + this.mSubtitleView.getMeasuredHeight();
                if (itemMinHeight < heightPx3) {
                    itemMinHeight = heightPx3;
                }
            }
        }
        View view = this.mSummaryView;
        if (view != null && view.getVisibility() != GONE) {
            int heightPx4 = heightPx + this.mSummaryView.getMeasuredHeight();
            if (itemMinHeight < heightPx4) {
                itemMinHeight = heightPx4;
            }
        }
        View view2 = this.mIconView;
        if (view2 != null && view2.getVisibility() != GONE) {
            int heightPx5 = heightPx + this.mIconView.getMeasuredHeight();
            if (itemMinHeight < heightPx5) {
                itemMinHeight = heightPx5;
            }
        }
        View view3 = this.mCustomWidget;
        if (view3 != null && view3.getVisibility() != GONE) {
            int heightPx6 = heightPx + this.mCustomWidget.getMeasuredHeight();
            if (itemMinHeight < heightPx6) {
                itemMinHeight = heightPx6;
            }
        }
        // The extra top and bottom paddings are added after the maximum is taken, so they increase
        // whichever height won.
        int itemMinHeight2 = itemMinHeight + this.mItemIncreasePaddingTop + this.mItemIncreasePaddingBottom;
        if (!this.mDisableMinHeight) {
            setMinimumHeight(itemMinHeight2);
        }
    }

    @Override // com.torviria.widget.listitem.VListBase
    public void onVisibilityChanged(View changedView, int visibility) {
        // Each time the row becomes visible, the system corner radius is read again. The
        // selector's active state is restored only when the row is selected, has a background and
        // a selector drawable, and is selectable.
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            updateFillet();
            if (isSelected() && getBackground() != null && this.mVListItemSelectorDrawable != null && this.mIsSelectable) {
                this.mVListItemSelectorDrawable.setSelectorActive(isSelected());
            }
        }
    }

    private void updateFillet() {
        int newRadius;
        // Nothing happens unless the row follows the system radius. On a merged ROM version of 15
        // or above, the radius comes from the theme utility. Below that, fillet level 0 maps to
        // 4dp, 2 to 17dp, 3 to 24dp, and any other level to 12dp.
        if (this.mFollowSystemRadius) {
            float mergedRomVersion = VRomVersionUtils.getMergedRomVersion(this.mContext);
            if (mergedRomVersion >= 15.0f) {
                newRadius = VThemeIconUtils.getFilletByStyle(this.mContext, 100, this.mFollowSystemRadius);
            } else {
                int filletLevel = VThemeIconUtils.getSystemFilletLevel();
                if (filletLevel == 0) {
                    newRadius = VPixelUtils.dp2Px(4);
                } else if (filletLevel == 2) {
                    newRadius = VPixelUtils.dp2Px(17);
                } else if (filletLevel != 3) {
                    newRadius = VPixelUtils.dp2Px(12);
                } else {
                    newRadius = VPixelUtils.dp2Px(24);
                }
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("vlistitem_5.1.1.1", "newRadius:" + newRadius + " mCurrentRadius:" + this.mCurrentRadius + " mCardStyle:" + this.mCardStyle);
            }
            // mCurrentRadius is updated whenever the value changes, even if the corners are not
            // redrawn, so the next check compares against the new value. The corners change only
            // for a card style when the default radius has not been changed.
            if (newRadius != this.mCurrentRadius) {
                this.mCurrentRadius = newRadius;
                if (this.mCardStyle != 0 && this.mDefaultCardRadius == this.mDefaultCardRadiusConstant) {
                    // Card style 1 sets all four corner flags, style 2 only the first two, and
                    // style 3 only the last two. Any other non-zero style passes all false.
                    updateCornerRadius((float) newRadius, this.mCardStyle == 2 || this.mCardStyle == 1, this.mCardStyle == 2 || this.mCardStyle == 1, this.mCardStyle == 3 || this.mCardStyle == 1, this.mCardStyle == 3 || this.mCardStyle == 1);
                }
            }
        }
    }

    @Override // com.torviria.widget.listitem.VListBase
    public void setFollowFillet(boolean followSystemFillet) {
        // Acts only on a change. Turning following off leaves the current radius in place, because
        // updateFillet does nothing when not following.
        if (this.mFollowSystemRadius != followSystemFillet) {
            this.mFollowSystemRadius = followSystemFillet;
            updateFillet();
        }
    }

    @Override // com.torviria.widget.listitem.VListBase
    public void setIcon(Drawable drawable) {
        // A null drawable hides the icon but keeps the view and clears its image, so its layout
        // params and id stay for later calls.
        addIconView();
        this.mIconView.setVisibility(drawable == null ? GONE : VISIBLE);
        this.mIconView.setImageDrawable(drawable);
    }

    @Override // com.torviria.widget.listitem.VListBase
    public void setSubtitle(CharSequence subTitleString) {
        // Empty or null text never creates the subtitle view. If the view already exists it is
        // hidden and given the text, and updateTitlePosition runs after the visibility change so
        // the title padding matches.
        if (!TextUtils.isEmpty(subTitleString)) {
            addSubtitleView();
        }
        if (this.mSubtitleView != null) {
            this.mSubtitleView.setVisibility(TextUtils.isEmpty(subTitleString) ? View.GONE : VISIBLE);
            this.mSubtitleView.setText(subTitleString);
            updateTitlePosition();
        }
    }

    @Override // com.torviria.widget.listitem.VListBase
    public void updateTitlePosition() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vlistitem_5.1.1.1", "updateTitlePosition " + this.mTitleView.getText() + ",mSubtitleView=" + this.mSubtitleView);
        }
        TextView textView = this.mTitleView;
        // With both title and subtitle visible, the title drops its font padding and uses
        // mTitleSubtitleFontPadding as its only bottom padding so that the pair stacks tightly.
        // Every other case restores font padding. setPadding also clears any start, top and end
        // padding the title had.
        if (textView != null && this.mSubtitleView != null) {
            boolean allShow = textView.getVisibility() == VISIBLE && this.mSubtitleView.getVisibility() == VISIBLE;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("vlistitem_5.1.1.1", "updateTitlePosition " + this.mTitleView.getText() + " allShow");
            }
            if (allShow) {
                this.mTitleView.setIncludeFontPadding(false);
                this.mTitleView.setPadding(0, 0, 0, this.mTitleSubtitleFontPadding);
                return;
            }
            this.mTitleView.setIncludeFontPadding(true);
            this.mTitleView.setPadding(0, 0, 0, 0);
        } else if (this.mTitleView != null) {
            this.mTitleView.setIncludeFontPadding(true);
            this.mTitleView.setPadding(0, 0, 0, 0);
        }
    }

    private void layoutSubtitleView() {
        if (isLayoutRtl()) {
            // RTL mirror of the LTR branch below: the subtitle's right edge follows the title or
            // the icon, and its left edge is pushed right past each visible end-side view plus
            // MIDDLE_MARGIN and past the padding and end margin.
            int subTextMinLeft = getPaddingEnd() + this.mItemMarginEnd;
            int textRight;
            int subtextTop;
            if (this.mTitleView != null && this.mTitleView.getVisibility() != GONE) {
                textRight = this.mTitleView.getRight();
                int titleHeight = this.mTitleView.getMeasuredHeight();
                int subtextHeight = this.mSubtitleView.getMeasuredHeight();
                int titleTop = (getMeasuredHeight() - titleHeight - subtextHeight - this.mItemIncreasePaddingTop - this.mItemIncreasePaddingBottom) / 2 + this.mItemIncreasePaddingTop;
                this.mTitleView.layout(this.mTitleView.getLeft(), titleTop, textRight, this.mTitleView.getMeasuredHeight() + titleTop);
                subtextTop = this.mTitleView.getBottom();
            } else {
                int startEdge = getWidth() - getPaddingStart();
                int marginIconTitle = this.mItemMarginStart;
                if (this.mIconView != null && this.mIconView.getVisibility() != GONE) {
                    startEdge = this.mIconView.getLeft();
                    marginIconTitle = this.mMarginIconTitle12;
                }
                textRight = startEdge - marginIconTitle;
                int subtextHeight = this.mSubtitleView.getMeasuredHeight();
                subtextTop = this.mItemIncreasePaddingTop + (getMeasuredHeight() - subtextHeight - this.mItemIncreasePaddingTop - this.mItemIncreasePaddingBottom) / 2;
            }
            int subtextLeft = textRight - this.mSubtitleView.getMeasuredWidth();
            if (this.mArrowView != null && this.mArrowView.getVisibility() != GONE) {
                int topTemp = this.mArrowView.getRight() + MIDDLE_MARGIN;
                if (subtextLeft < topTemp) {
                    subtextLeft = topTemp;
                }
            }
            if (this.mCustomWidget != null && this.mCustomWidget.getVisibility() != GONE) {
                int topTemp2 = this.mCustomWidget.getRight() + MIDDLE_MARGIN;
                if (subtextLeft < topTemp2) {
                    subtextLeft = topTemp2;
                }
            }
            if (this.mSummaryView != null && this.mSummaryView.getVisibility() != GONE) {
                int topTemp3 = this.mSummaryView.getRight() + MIDDLE_MARGIN;
                if (subtextLeft < topTemp3) {
                    subtextLeft = topTemp3;
                }
            }
            if (this.mSwitchView != null && this.mSwitchView.getVisibility() != GONE) {
                int topTemp4 = this.mSwitchView.getRight() + MIDDLE_MARGIN;
                if (subtextLeft < topTemp4) {
                    subtextLeft = topTemp4;
                }
            }
            if (subtextLeft < subTextMinLeft) {
                subtextLeft = subTextMinLeft;
            }
            this.mSubtitleView.layout(subtextLeft, subtextTop, textRight, this.mSubtitleView.getMeasuredHeight() + subtextTop);
            return;
        }
        int subTextEndMargin = getPaddingEnd() + this.mItemMarginEnd;
        int subTextLeft;
        int subtextTop;
        // With a title, the title is moved so that title and subtitle are centred together between
        // the extra paddings, and the subtitle hangs from the title's bottom at the same left
        // edge. Example: height 200, title 60, subtitle 40, no extra padding gives a title top of
        // (200 − 100)/2 = 50 and a subtitle top of 110.
        if (this.mTitleView != null && this.mTitleView.getVisibility() != GONE) {
            subTextLeft = this.mTitleView.getLeft();
            int titleHeight2 = this.mTitleView.getMeasuredHeight();
            int subtextHeight3 = this.mSubtitleView.getMeasuredHeight();
            int titleTop = (getMeasuredHeight() - titleHeight2 - subtextHeight3 - this.mItemIncreasePaddingTop - this.mItemIncreasePaddingBottom) / 2 + this.mItemIncreasePaddingTop;
            this.mTitleView.layout(subTextLeft, titleTop, this.mTitleView.getRight(), this.mTitleView.getMeasuredHeight() + titleTop);
            subtextTop = this.mTitleView.getBottom();
        } else {
            // Without a title, the subtitle takes the title's start position and is centred alone.
            int startEdge = getPaddingStart();
            int marginIconTitle = this.mItemMarginStart;
            if (this.mIconView != null && this.mIconView.getVisibility() != GONE) {
                startEdge = this.mIconView.getRight();
                marginIconTitle = this.mMarginIconTitle12;
            }
            subTextLeft = startEdge + marginIconTitle;
            int subtextHeight2 = this.mSubtitleView.getMeasuredHeight();
            subtextTop = this.mItemIncreasePaddingTop + (getMeasuredHeight() - subtextHeight2 - this.mItemIncreasePaddingTop - this.mItemIncreasePaddingBottom) / 2;
        }
        int subTextRight3 = this.mSubtitleView.getMeasuredWidth() + subTextLeft;
        // The right edge is pulled in to stay MIDDLE_MARGIN clear of the arrow, custom widget,
        // summary and switch, and finally to end padding plus mItemMarginEnd. Only the layout
        // bounds shrink; the subtitle is not re-measured.
        if (this.mArrowView != null && this.mArrowView.getVisibility() != GONE) {
            int topTemp4 = this.mArrowView.getLeft() - MIDDLE_MARGIN;
            if (subTextRight3 > topTemp4) {
                subTextRight3 = topTemp4;
            }
        }
        if (this.mCustomWidget != null && this.mCustomWidget.getVisibility() != GONE) {
            int topTemp5 = this.mCustomWidget.getLeft() - MIDDLE_MARGIN;
            if (subTextRight3 > topTemp5) {
                subTextRight3 = topTemp5;
            }
        }
        if (this.mSummaryView != null && this.mSummaryView.getVisibility() != GONE) {
            int topTemp6 = this.mSummaryView.getLeft() - MIDDLE_MARGIN;
            if (subTextRight3 > topTemp6) {
                subTextRight3 = topTemp6;
            }
        }
        if (this.mSwitchView != null && this.mSwitchView.getVisibility() != GONE) {
            int topTemp7 = this.mSwitchView.getLeft() - MIDDLE_MARGIN;
            if (subTextRight3 > topTemp7) {
                subTextRight3 = topTemp7;
            }
        }
        int subTextRight4;
        if (subTextRight3 > getWidth() - subTextEndMargin) {
            subTextRight4 = getWidth() - subTextEndMargin;
        } else {
            subTextRight4 = subTextRight3;
        }
        this.mSubtitleView.layout(subTextLeft, subtextTop, subTextRight4, this.mSubtitleView.getMeasuredHeight() + subtextTop);
    }

    private void layoutBadgeView() {
        // The badge goes beside the title's end edge with a mTitleBadgeMargin gap and is centred
        // on the title using its layout param size. With no visible title it keeps its old bounds.
        // It must run after layoutSubtitleView, which can move the title.
        if (isLayoutRtl()) {
            ViewGroup.LayoutParams lp = this.mBadgeView.getLayoutParams();
            if (this.mTitleView == null || this.mTitleView.getVisibility() == GONE) {
                return;
            }
            int left = this.mTitleView.getLeft() - this.mTitleBadgeMargin;
            int top = this.mTitleView.getTop();
            int top2 = top + ((this.mTitleView.getMeasuredHeight() - lp.height) / 2);
            this.mBadgeView.layout(left - lp.width, top2, left, top2 + lp.height);
            return;
        }
        ViewGroup.LayoutParams lp2 = this.mBadgeView.getLayoutParams();
        if (this.mTitleView == null || this.mTitleView.getVisibility() == GONE) {
            return;
        }
        int left2 = this.mTitleView.getRight() + this.mTitleBadgeMargin;
        int top3 = this.mTitleView.getTop();
        int top4 = top3 + ((this.mTitleView.getMeasuredHeight() - lp2.height) / 2);
        this.mBadgeView.layout(left2, top4, left2 + lp2.width, top4 + lp2.height);
    }

    private int layoutChild(View child, int left, int right, int height) {
        int childHeight = child.getMeasuredHeight();
        int childWidth = child.getMeasuredWidth();
        int childTop = this.mItemIncreasePaddingTop;
        // Children are centred between the extra top and bottom paddings. Example: height 200,
        // child 48, top extra 10, bottom extra 0 gives 10 + (200 − 48 − 10)/2 = 81.
        int childTop2 = childTop + ((((height - childHeight) - childTop) - this.mItemIncreasePaddingBottom) / 2);
        // A custom widget whose layout height is -1 instead fills the space between the top and
        // bottom padding. Callers here ignore the returned measured width.
        if (child == this.mCustomWidget && child.getLayoutParams().height == -1) {
            childTop2 = getPaddingTop();
            childHeight = (height - getPaddingTop()) - getPaddingBottom();
        }
        child.layout(left, childTop2, right, childTop2 + childHeight);
        return childWidth;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The flag is cleared first so that the refresh runs once per flagged change, and
        // mDisableUIModeChange skips the refresh entirely.
        if (this.mUIModeChanged) {
            this.mUIModeChanged = false;
            if (!this.mDisableUIModeChange) {
                if (!(this.mVListItemSelectorDrawable == null)) {
                    int clickTemp = VResUtils.getColor(this.mContext, this.mSelectorClickColorResId);
                    int cardTemp = VResUtils.getColor(this.mContext, this.mSelectorCardColorResId);
                    // Stored colour ids that resolve to a non-zero colour win, outside a global
                    // theme. Otherwise a card row for which enableShowCardStyle holds takes the
                    // proxy's card click and background colours. The indicator colour is updated
                    // and the background set again in both cases.
                    if (!this.mIsGlobalTheme && (clickTemp != 0 || cardTemp != 0)) {
                        this.mVListItemSelectorDrawable.setColor(ColorStateList.valueOf(clickTemp));
                        this.mVListItemSelectorDrawable.setBackgroundDrawableColor(ColorStateList.valueOf(cardTemp));
                    } else if (!this.mIsGlobalTheme && enableShowCardStyle(this.mContext) && this.mCardStyle != 0) {
                        this.mVListItemSelectorDrawable.setColor(ColorStateList.valueOf(VResUtils.getColor(this.mContext, VComponentProxy.getCardClickColorResId())));
                        this.mVListItemSelectorDrawable.setBackgroundDrawableColor(ColorStateList.valueOf(VResUtils.getColor(this.mContext, VComponentProxy.getCardBgColorResId())));
                    }
                    this.mVListItemSelectorDrawable.updateIndicatorColor(mContext);
                    setBackground(this.mVListItemSelectorDrawable);
                }
                if (this.mShowDividerLine) {
                    // The divider paint is recoloured only while the divider line is shown.
                    this.mPaint.setColor(VResUtils.getColor(this.mContext, this.mDividerLineColorResId));
                }
            }
        }
    }

    public void setSelectable(boolean selectable) {
        // A change rebuilds the background through the card selector path with -1 colour ids, even
        // if the row was using the plain selector until now.
        if (this.mIsSelectable != selectable) {
            this.mIsSelectable = selectable;
            showCardListItemSelector();
        }
    }

    @Override
    public void showCardListItemSelector() {
        showCardListItemSelector(-1, -1);
    }

    @Override // com.torviria.widget.listitem.VListBase
    public void showCardListItemSelector(int selectorClickColorResId, int selectorCardColorResId) {
        showCardListItemSelector(selectorClickColorResId, selectorCardColorResId, this.mIsSelectable);
    }

    @Override
    public void showCardListItemSelector(int clickItemColorResId, int cardBgColorResId, boolean selectable) {
        // The ids are stored before anything else so that onConfigurationChanged can resolve them
        // again. The drawable is created once with the current card style and selectable state,
        // and later calls only update its radius type. setClickable(true) runs only on creation.
        this.mSelectorClickColorResId = clickItemColorResId;
        this.mSelectorCardColorResId = cardBgColorResId;
        int clickTemp = VResUtils.getColor(this.mContext, clickItemColorResId);
        int cardTemp = VResUtils.getColor(this.mContext, this.mSelectorCardColorResId);
        if (this.mVListItemSelectorDrawable == null) {
            setClickable(true);
            this.mVListItemSelectorDrawable = new ClickSelectorDrawable(this.mContext, this.mCardStyle, selectable);
        } else {
            this.mVListItemSelectorDrawable.setRadiusType(this.mCardStyle);
        }
        // Explicit colours apply only outside a global theme and when either id resolves to a
        // non-zero colour. Otherwise the drawable keeps its current colours, while the select
        // state is always refreshed.
        if (!this.mIsGlobalTheme && (clickTemp != 0 || cardTemp != 0)) {
            this.mVListItemSelectorDrawable.setColor(ColorStateList.valueOf(clickTemp));
            this.mVListItemSelectorDrawable.setBackgroundDrawableColor(ColorStateList.valueOf(cardTemp));
        }
        this.mVListItemSelectorDrawable.setSelectState(selectable);
        setBackground(this.mVListItemSelectorDrawable);
    }

    @Override
    public void showListItemSelector() {
        // When the row is not selectable the background is cleared. The drawable stays in its
        // field, so a later call reuses it.
        if (!this.mIsSelectable) {
            setBackground(null);
        } else {
            showListItemSelector(-1);
        }
    }

    @Override
    public void showListItemSelector(int colorSelectorColor) {
        if (!this.mIsSelectable) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("vlistitem_5.1.1.1", "showListItemSelector, but mIsSelectable is false");
            }
            setBackground(null);
            return;
        }
        setClickable(true);
        if (this.mVListItemSelectorDrawable == null) {
            // -1 means no custom colour: a new drawable uses the constructor without a colour. On
            // an existing drawable, a colour other than -1 is applied only outside a global theme.
            if (colorSelectorColor == -1) {
                this.mVListItemSelectorDrawable = new ClickSelectorDrawable(this.mContext);
            } else {
                this.mVListItemSelectorDrawable = new ClickSelectorDrawable(this.mContext, colorSelectorColor);
            }
        } else if (!this.mIsGlobalTheme && colorSelectorColor != -1) {
            this.mVListItemSelectorDrawable.setColor(ColorStateList.valueOf(colorSelectorColor));
        }
        // On every call, the background tint is set again from VResUtils.getColor with -1,
        // whichever branch created or reused the drawable.
        this.mVListItemSelectorDrawable.setBackgroundDrawableColor(ColorStateList.valueOf(VResUtils.getColor(this.mContext, -1)));
        setBackground(this.mVListItemSelectorDrawable);
    }
}
