/*
 * Provides the shared base for list-row views that lay out a title, optional subtitle, summary,
 * icon, badge, loading indicator and a trailing widget, which is an arrow, a switch or a
 * caller-supplied view. Subclasses build the child views in initView and place them in their own
 * measure and layout code, using the margins, the widget width and the measuring helpers kept
 * here. The four-argument constructor reads dimensions, sets margins, sets up the divider paint,
 * reads the card bleed and then calls initView, in that order. Card style, corner flags and the
 * divider state feed the background drawable and the divider drawn in onDraw. Enabled state,
 * night-mode changes and colour resource ids are pushed down to whichever child views exist.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VColorUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.vclickdrawable.ClickSelectorDrawable;

import java.lang.reflect.Method;

/**
 * Row container that keeps the state shared by all list-item variants; subclasses supply the views
 * and the layout.
 */
public abstract class VListBase extends ViewGroup implements VListInterface {
    protected static final String TAG = "vlistitem_5.1.1.1";
    protected static final float MAX_WIDTH_RATIO = 0.35F;

    /**
     * Corner sizes and their level numbers; none of them is read in this class.
     */
    protected static final int CORNER_RADIUS_DEFAULT = 12;

    protected static final int CORNER_RADIUS_SMALL = 4;
    protected static final int CORNER_RADIUS_MEDIUM = 17;
    protected static final int CORNER_RADIUS_LARGE = 24;

    protected static final int CORNER_RADIUS_SMALL_LEVEL = 0;
    protected static final int CORNER_RADIUS_MEDIUM_LEVEL = 2;
    protected static final int CORNER_RADIUS_LARGE_LEVEL = 3;

    /**
     * Trailing-widget kinds handled by setWidgetType and getWidgetWidth; any other value hides the
     * switch, the arrow and the custom view.
     */
    public static final int WIDGET_NONE = 1;
    /**
     * 显示 2 级箭头
     */
    public static final int WIDGET_ARROW_RIGHT = 2;
    /**
     * 显示 Switch
     */
    public static final int WIDGET_SWITCH = 3;
    /**
     * 添加自定义的View
     */
    public static final int WIDGET_CUSTOM = 4;

    /**
     * Card positions handled by setCardStyle; a value with no case of its own, such as
     * CARD_HEADING (500), takes the default branch and is styled like CARD_MIDDLE.
     */
    public static final int CARD_NONE = 0;
    public static final int CARD_EXCLUSIVE = 1;
    public static final int CARD_TOP = 2;
    public static final int CARD_BOTTOM = 3;
    public static final int CARD_MIDDLE = 4;
    public static final int CARD_HEADING = 500;

    protected static final boolean LIST_DEBUG = VLogUtils.sIsDebugOn;
    /**
     * Read once per instance at construction; setFollowSystemColor can change it later and pushes
     * it to the switch.
     */
    protected boolean mFollowSystemColor = VThemeIconUtils.getFollowSystemColor();
    protected boolean mFollowSystemRadius = VThemeIconUtils.getFollowSystemFillet();
    //当前选择的小部件类型
    protected int mWidgetType = WIDGET_NONE;
    //是否是全局主题生效
    protected boolean mIsGlobalTheme = false;
    protected TextView mTitleView;
    protected TextView mSubtitleView;
    protected TextView mSummaryView;
    protected ImageView mBadgeView;
    protected ImageView mIconView;
    protected ProgressBar mLoadingView;
    protected ImageView mArrowView;
    /**
     * 尾部控件处理
     */
    protected View mSwitchView;
    /**
     * 自定义View
     */
    protected View mCustomWidget;
    // item前面控件的 marginStart ，支持INT类型设置
    protected int mItemMarginStart;
    // item标题和尾部，以及列表末尾边距的margin值
    protected int mItemMarginEnd;
    //Switch的带有移动动画效果的按钮margin值
    protected int mSwitchMarginEnd;
    /**
     * Filled from dimension resources in the constructor.
     */
    protected int mMarginIconTitle12;
    /**
     * Static and public, so each construction overwrites them for every row; the last row built
     * decides the values.
     */
    public static int MARGIN_START_END_24;
    public static int MARGIN_START_END_30;
    /**
     * Written by every constructor run; decides whether measureTextWidth tries the reflective text
     * measurement.
     */
    protected static boolean sIsRom14 = false;
    /**
     * Chooses the larger pad margins and the pad divider height in initMarginStartEnd and
     * initDividerParams.
     */
    protected static boolean sIsPad = false;
    /**
     * Uses the pad dimension when sIsPad is true, so sIsPad has to be set before this value is
     * read.
     */
    protected int MIDDLE_MARGIN;
    protected int SUMMARY_WIDGET_MARGIN_10;
    /**
     * 底部View距离上下边界的高度
     */
    protected int mItemIncreasePaddingBottom;
    /**
     * Like the bottom value, only stored by increasePaddingTop; setCardStyle sets it to the bleed
     * or to 0.
     */
    protected int mItemIncreasePaddingTop;
    //是否显示分割线
    protected boolean mShowDividerLine = false;
    //是否显示一半的分割线
    private boolean mHalfDividerLine = true;
    //分割线距离左边的长度
    protected float mLineStartX;
    //分割线距离顶部的长度
    protected float mLineStartY;
    //分割线距离右边的长度
    protected float mLineEndX;
    //分割线距离底部的长度
    protected float mLineEndY;

    //分割线画笔
    protected Paint mPaint;
    //分割线高度
    protected float mDividerLineHeight;
    /**
     * Field initializers run in order, so this starts at 0 because mCurrentRadius still has its
     * default value here; setCornerRadius later keeps both in step.
     */
    protected float mDefaultCardRadius = this.mCurrentRadius;
    protected float mCurrentRadius;
    /**
     * Colour resource for the divider paint; setDividerLineColor replaces it and recolours the
     * paint at once.
     */
    protected int mDividerLineColorResId = R.color.torviria_vlistitem_divider_color;
    protected Drawable mDividerLineThemeDrawable;
    //主题分割线视图
    protected View mDivider;
    /**
     * Starts true and is set again on each night-mode change in onConfigurationChanged.
     */
    protected boolean mUIModeChanged = true;
    /**
     * When true, a night-mode change still updates mCurrentUIMode and the gray cache but does not
     * reapply the default colours.
     */
    protected boolean mDisableUIModeChange = false;
    //标题文字灰度值缓存，-1 表示未计算
    private int mTitleColorGray = -1;
    /**
     * Colour and arrow resource ids that resetDefaultRes reapplies after a night-mode change; the
     * setXxxColorResId methods update the text ones.
     */
    protected int mDefaultTitleResId;
    protected int mDefaultSubTitleResId;
    protected int mDefaultSummaryResId;
    protected int mDefaultArrowColorTintResId;
    protected int mDefaultArrowResId;
    protected int mCurrentUIMode;
    private final int arrowUp = R.drawable.torviria_vlistitem_icon_arrow_up_normal_rom14_0;
    private final int arrowDown = R.drawable.torviria_vlistitem_icon_arrow_down_normal_rom14_0;
    private final int arrowBlue = R.drawable.torviria_vlistitem_icon_arrow_right_blue_normal_rom14_0;

    /**
     * Caches only a true result from the manifest metadata; while it is false, isNativeID reads
     * the metadata again on each call.
     */
    private boolean mIsNativeID;

    /**
     * Which corners receive mCurrentRadius when the background is a ClickSelectorDrawable; set by
     * setCardStyle and updateCornerRadius.
     */
    private boolean mLeftTopCorner;
    private boolean mRightTopCorner;
    private boolean mRightBottomCorner;
    private boolean mLeftBottomCorner;
    protected int mCardStyle = CARD_NONE;
    /**
     * Makes setCardStyle apply its default margins and selector only once, so margins the caller
     * sets later are not overwritten by further style changes.
     */
    private boolean hasInitCardStyleParams;
    /**
     * Extra top or bottom padding for the first and last cards, read from a dimension in
     * initCardStyleParams.
     */
    private int mDefaultBleed = 0;
    protected int mDefaultItemMargin = 0;

    protected int mTitleBadgeMargin = 0;
    protected int mBadgeSize = 0;

    /**
     * Difference between the normal end margin and the switch's end margin; each margin setter
     * subtracts it to get mSwitchMarginEnd.
     */
    private int mSwitchAdjustSpace;

    //重要内部参数
    protected Context mContext;
    private boolean mEnableCustomWidgetAlpha = true;

    /**
     * Reflective methods cached statically and shared by every row once measureTextWidth has
     * looked them up.
     */
    private static Method sMeasureTextMethod = null;

    private static Method sIsSolvedMeasureTextNE = null;

    /**
     * Returns the result from a ClickSelectorDrawable background; any other background, or none,
     * gives false.
     */
    @Override
    public boolean highlightBackgroundInternal() {
        if (getBackground() instanceof ClickSelectorDrawable) {
            ClickSelectorDrawable backgroundDrawable = (ClickSelectorDrawable) getBackground();
            return backgroundDrawable.highlightBackgroundInternal();
        }
        return false;
    }

    @Override
    public void setBackground(Drawable background) {
        // Both background setters push the current radius and corner flags into a
        // ClickSelectorDrawable before it is installed.
        updateDrawableRadius(background);
        super.setBackground(background);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        updateDrawableRadius(background);
        super.setBackgroundDrawable(background);
    }

    private boolean updateDrawableRadius(Drawable background) {
        if (background instanceof ClickSelectorDrawable) {
            ClickSelectorDrawable backgroundDrawable = (ClickSelectorDrawable) background;
            // The float radius is cut to an int, so 12.7 becomes 12.
            backgroundDrawable.setCustomRadius((int) mCurrentRadius, mLeftTopCorner, mRightTopCorner, mRightBottomCorner, mLeftBottomCorner);
            return true;
        }
        return false;
    }

    @Override
    public void setCornerRadius(float radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        mCurrentRadius = radius;
        mDefaultCardRadius = radius;
        updateCornerRadius(radius, topLeft, topRight, bottomRight, bottomLeft);
    }

    @Override
    public void setFollowFillet(boolean isFollow) {

    }

    @Override
    public ImageView getIconView() {
        // Calls the add hook before reading the field, so a subclass override that creates the
        // view runs first; here the hook is empty and the field is returned as it stands.
        addIconView();
        return mIconView;
    }

    @Override
    public ImageView getBadgeView() {
        addBadgeView();
        return mBadgeView;
    }

    @Override
    public TextView getTitleView() {
        // No add hook is called, because the title view is expected to exist after initView.
        return mTitleView;
    }

    //主标题
    @Override
    public void setTitle(CharSequence title) {
        // An empty or null title hides the view with GONE, so it takes no space, and then the
        // subclass repositions the title.
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mTitleView.setText(title);
        updateTitlePosition();
    }

    /**
     * Called after each title change so the subclass can move the title to match what is visible.
     */
    public abstract void updateTitlePosition();

    @Override
    @Deprecated
    public void setTitleAndColor(CharSequence title, ColorStateList colorStateList) {
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mTitleView.setText(title);
        mTitleView.setTextColor(colorStateList);
        updateTitlePosition();
    }

    @Override
    public void setMarginEnd(int end) {
        mItemMarginEnd = end;
        mSwitchMarginEnd = end - mSwitchAdjustSpace;
        requestLayout();
    }

    @Override
    public void setMarginStart(int start) {
        mItemMarginStart = start;
        requestLayout();
    }

    @Override
    public void setMarginStartAndEnd(int margin) {

        mItemMarginStart = margin;
        mItemMarginEnd = margin;
        mSwitchMarginEnd = margin - mSwitchAdjustSpace;
        requestLayout();
    }

    public void setMarginStartAndEnd(int startMargin, int endMargin) {
        mItemMarginStart = startMargin;
        mItemMarginEnd = endMargin;
        mSwitchMarginEnd = endMargin - mSwitchAdjustSpace;
        requestLayout();
    }

    @Override
    public void showDividerLine(boolean show, boolean half) {
        mShowDividerLine = show;
        mHalfDividerLine = half;
    }

    @Override
    public void setDividerLineColor(int colorId) {
        mDividerLineColorResId = colorId;
        // Recolours the paint at once but does not invalidate, so the new colour shows on the next
        // draw.
        mPaint.setColor(VResUtils.getColor(mContext, mDividerLineColorResId));
    }

    @Override
    public void enableCustomWidgetAlpha(boolean enable) {
        mEnableCustomWidgetAlpha = enable;
    }

    @Override
    public void disableUIModeChange(boolean disable) {
        this.mDisableUIModeChange = disable;
    }

    /**
     * Width the trailing widget takes, including its end margin; the switch uses mSwitchMarginEnd
     * and the others mItemMarginEnd. For an arrow 24 px wide with a 72 px end margin this gives
     * 96; a missing or GONE widget, or WIDGET_NONE, gives 0. It reads measured widths, so it is
     * only meaningful after the widget has been measured.
     */
    public int getWidgetWidth() {
        switch (mWidgetType) {
            case WIDGET_ARROW_RIGHT:
                return (mArrowView != null && mArrowView.getVisibility() != View.GONE) ? (mArrowView.getMeasuredWidth() + mItemMarginEnd) : 0;
            case WIDGET_SWITCH:
                return (mSwitchView != null && mSwitchView.getVisibility() != View.GONE) ? (mSwitchView.getMeasuredWidth() + mSwitchMarginEnd) : 0;
            case WIDGET_CUSTOM:
                return (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) ? (mCustomWidget.getMeasuredWidth() + mItemMarginEnd) : 0;
            case WIDGET_NONE:
            default:
                break;
        }
        return 0;
    }

    /**
     * 设置控件显示内容
     * 如果控件未初始化，则初始化控件
     *
     * @param widgetType 内置控件类型
     */
    @Override
    public void setWidgetType(int widgetType) {
        // Custom widgets need a view, so this variant refuses them; the others pass a null view.
        if (widgetType == WIDGET_CUSTOM) {
            throw new IllegalArgumentException("this interface can only pass default types");
        }
        setWidgetType(widgetType, null);
    }

    /**
     * 设置自定义 widget
     *
     * @param widgetResource 自定义控件的布局资源 id
     */
    @Override
    public void setCustomWidgetView(int widgetResource) {
        setWidgetType(WIDGET_CUSTOM, widgetResource);
    }

    /**
     * 设置自定义 widget
     * view 的属性必须设置完整
     *
     * @param view 直接设置一个view,参数属性必须设置完整
     */
    @Override
    public void setCustomWidgetView(View view) {
        setWidgetType(WIDGET_CUSTOM, view);
    }

    /**
     * 设置控件显示内容
     * 如果控件未初始化，则初始化控件
     *
     * @param widgetType     内置控件类型
     * @param customResource 自定义控件
     */
    @Override
    public void setWidgetType(int widgetType, int customResource) {
        // Inflating with a null parent drops the root's layout attributes, so the view normally
        // has no layout params and addCustomWidget falls back to the default ones.
        View customView = LayoutInflater.from(mContext).inflate(customResource, null);
        if (customView == null) {
            return;
        }
        setWidgetType(widgetType, customView);
    }

    //设置控件类型
    //CustomWidget 不可以传null，必须有一个有效的View对象
    @Override
    public void setWidgetType(int widgetType, View customWidget) {

        // Only the custom type needs a view; for the others the argument is ignored.
        if (widgetType == WIDGET_CUSTOM && customWidget == null) {
            throw new IllegalArgumentException("custom view can't be null");
        }

        // A repeat of the same built-in type does nothing, but the custom type is always reapplied
        // so a new view can replace the old one.
        if (this.mWidgetType == widgetType && widgetType != WIDGET_CUSTOM) {
            return;
        }

        mWidgetType = widgetType;

        int switchVis = View.GONE;
        int arrowVis = View.GONE;
        int customWidgetVis = View.GONE;

        // Each branch turns on one widget and leaves the others GONE below. The arrow is never
        // created here, so it shows only if the subclass made mArrowView; the switch is created on
        // first use.
        switch (widgetType) {
            case WIDGET_ARROW_RIGHT:
                arrowVis = View.VISIBLE;
                break;
            case WIDGET_SWITCH:
                addSwitchView();
                switchVis = View.VISIBLE;
                break;
            case WIDGET_CUSTOM:
                // The old custom view is taken out of its parent before the field is replaced, so
                // it does not stay in this row.
                if (mCustomWidget != null) {
                    if (mCustomWidget.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mCustomWidget.getParent()).removeView(mCustomWidget);
                    }
                }
                mCustomWidget = customWidget;
                //控件不可用时同步禁用自定义控件
                if (!isEnabled()) {
                    if (mEnableCustomWidgetAlpha) {
                        setViewAlpha(mCustomWidget, false);
                    }
                    mCustomWidget.setEnabled(false);
                }
                customWidgetVis = View.VISIBLE;
                // A view without an id (-1) gets the shared widget id so it can be looked up under
                // that id.
                int id = mCustomWidget.getId() != -1 ? mCustomWidget.getId() : R.id.widget;
                addCustomWidget(id);
                break;
            case WIDGET_NONE:
                break;
        }

        if (mSwitchView != null) {
            mSwitchView.setVisibility(switchVis);
        }

        if (mArrowView != null) {
            mArrowView.setVisibility(arrowVis);
        }

        if (mCustomWidget != null) {
            mCustomWidget.setVisibility(customWidgetVis);
        }
    }

    /****
     * 添加自定义控件，没有 id 时使用默认 id
     ***/
    private void addCustomWidget(int id) {
        if (mCustomWidget == null) {
            return;
        }
        // A view can have only one parent, and addView throws if it already has one, so it is
        // detached first.
        if (mCustomWidget.getParent() instanceof ViewGroup) {
            ((ViewGroup) mCustomWidget.getParent()).removeView(mCustomWidget);
        }
        mCustomWidget.setId(id);
        // Layout params set on the view are kept; otherwise the container defaults are used.
        ViewGroup.LayoutParams layoutParams = mCustomWidget.getLayoutParams() != null ? mCustomWidget.getLayoutParams() : generateDefaultLayoutParams();
        addView(mCustomWidget, layoutParams);
    }

    /**
     * Creates the switch once, in the row's enabled state and colour mode, and adds it hidden;
     * setWidgetType makes it visible afterwards.
     */
    private void addSwitchView() {
        if (null != mSwitchView) {
            return;
        }
        mSwitchView = VComponentProxy.createVMoveBoolButton(mContext);
        if (!isEnabled()) {
            mSwitchView.setEnabled(false);
        }
        VComponentProxy.enableFollowSystemColor(mSwitchView, mFollowSystemColor);
        mSwitchView.setId(R.id.switch_btn);
        mSwitchView.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
        addView(mSwitchView, layoutParams);
    }

    @Override
    public View getCustomWidget() {
        return mCustomWidget;
    }

    @Override
    public ImageView getArrowView() {
        return mArrowView;
    }

    public int getWidgetType() {
        return mWidgetType;
    }

    @Override
    public TextView getSubtitleView() {
        // Runs the add hook before returning; like the icon hook, it is empty in this class.
        addSubtitleView();
        return mSubtitleView;
    }

    @Override
    public TextView getSummaryView() {
        addSummaryView();
        return mSummaryView;
    }

    //摘要
    @Override
    public void setSummary(CharSequence charSequence) {
        // The summary view is created only for non-empty text; empty text with no view does
        // nothing, and empty text with a view hides it.
        if (!TextUtils.isEmpty(charSequence)) {
            addSummaryView();
        }
        if (mSummaryView != null) {
            mSummaryView.setVisibility(TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
            mSummaryView.setText(charSequence);
        }
    }

    public VListBase(Context context) {
        super(context);
    }

    public VListBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VListBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VListBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // mContext is the context returned by ResMapManager.byRomVer for the ROM version, and it
        // is used for every resource lookup here, while sIsRom14 is read from the original
        // context.
        super(context, attrs, defStyleAttr, defStyleRes);
        mIsGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(mContext = ResMapManager.byRomVer(context));
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "5.1.1.1");
        mMarginIconTitle12 = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_icon_title_margin_rom13_5);
        MARGIN_START_END_24 = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_margin_start_end_rom13_5);
        MARGIN_START_END_30 = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_margin_start_end_pad_rom13_5);
        // The merged ROM version has to be 14 or higher for measureTextWidth to try the reflective
        // measurement.
        sIsRom14 = VRomVersionUtils.getMergedRomVersion(context) >= 14.0F;
        sIsPad = VDeviceUtils.isPad();
        MIDDLE_MARGIN = VResUtils.getDimensionPixelSize(mContext, sIsPad ? R.dimen.torviria_vlistitem_middle_margin_pad_rom13_5 : R.dimen.torviria_vlistitem_middle_margin_rom13_5);
        SUMMARY_WIDGET_MARGIN_10 = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_summary_margin_end_rom13_5);
        mSwitchAdjustSpace = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_switch_adjust_rom13_5);
        mTitleBadgeMargin = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_title_badge_margin_rom13_5);
        mBadgeSize = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_badge_size_rom13_5);
        //初始化起始和尾部的间距
        initMarginStartEnd();
        initDividerParams();
        initCardStyleParams();
        initView();
        // ViewGroups skip onDraw by default, so without this the divider would not be drawn.
        setWillNotDraw(false);
        // Keeps only the night bits so onConfigurationChanged compares like with like.
        mCurrentUIMode = mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        VReflectionUtils.setNightMode(this, 0);
        VLogUtils.d("VListBase", TAG);
    }

    @Override
    public void increasePaddingBottom(int bottom) {
        // Only stores the value; no layout is requested here.
        mItemIncreasePaddingBottom = bottom;
    }

    @Override
    public void increasePaddingTop(int top) {
        mItemIncreasePaddingTop = top;
    }

    /****
     * 一次性初始化控件view
     */
    public abstract void initView();

    public void addIconView() {


    }

    public void addBadgeView() {


    }

    public void addSubtitleView() {


    }

    /**
     * Must create mSummaryView if it is missing; setSummary and getSummaryView rely on it.
     */
    public abstract void addSummaryView();

    //测量一个View ,需要根据 Padding 计算
    public void childMeasure(View view, int parentWidthSpec, int paddingHeightSpec) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // With no layout params the child may take at most the padded size in each direction;
        // negative results are clamped to 0.
        if (layoutParams == null) {
            VLogUtils.d(TAG, "getLayoutParams is null , childMeasure error");
            view.measure(MeasureSpec.makeMeasureSpec(Math.max(0, (getMeasuredWidth() - getPaddingLeft() - getPaddingRight())), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST));
            return;
        }//匹配的时候
        int childWidthSpec;
        int childHeightSpec;
        if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        } else {
            // Other sizes go through the standard ViewGroup rule, which takes the padding from the
            // given parent spec.
            childWidthSpec = getChildMeasureSpec(parentWidthSpec, getPaddingLeft() + getPaddingRight(), layoutParams.width);
        }
        if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = getChildMeasureSpec(paddingHeightSpec, getPaddingTop() + getPaddingBottom(), layoutParams.height);
        }
        view.measure(childWidthSpec, childHeightSpec);
        return;
    }

    @Override
    public void setCardStyle(int cardStyle) {
        // Card styling applies only from ROM version 15; below that the style value is not stored
        // and only the one-time defaults are applied.
        if (enableShowCardStyle(mContext)) {
            this.mCardStyle = cardStyle;
            switch (mCardStyle) {
                // Exclusive cards round all four corners and add bleed at top and bottom without a
                // divider, top cards round the top and show a divider, bottom cards round the
                // bottom without one, and middle or unknown styles keep square corners and a
                // divider.
                case CARD_EXCLUSIVE:
                    increasePaddingTop(mDefaultBleed);
                    increasePaddingBottom(mDefaultBleed);
                    showDividerLine(false, true);
                    mLeftTopCorner = true;
                    mRightTopCorner = true;
                    mLeftBottomCorner = true;
                    mRightBottomCorner = true;
                    break;
                case CARD_TOP:
                    increasePaddingTop(mDefaultBleed);
                    increasePaddingBottom(0);
                    showDividerLine(true, true);
                    mLeftTopCorner = true;
                    mRightTopCorner = true;
                    mLeftBottomCorner = false;
                    mRightBottomCorner = false;
                    break;
                case CARD_BOTTOM:
                    increasePaddingTop(0);
                    increasePaddingBottom(mDefaultBleed);
                    showDividerLine(false, true);
                    mLeftTopCorner = false;
                    mRightTopCorner = false;
                    mLeftBottomCorner = true;
                    mRightBottomCorner = true;
                    break;
                case CARD_MIDDLE:
                default:
                    increasePaddingTop(0);
                    increasePaddingBottom(0);
                    showDividerLine(true, true);
                    mLeftTopCorner = false;
                    mRightTopCorner = false;
                    mLeftBottomCorner = false;
                    mRightBottomCorner = false;
                    break;
            }
            if (!hasInitCardStyleParams) {
                //初始化卡片样式的边距
                setMarginStartAndEnd(VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_card_margin_start_end_rom15_0));
                hasInitCardStyleParams = true;
            }
            //修改背景
            showCardListItemSelector();

        } else {
            // Below version 15 the default margins and plain selector are set once, and later
            // calls do nothing.
            if (!hasInitCardStyleParams) {
                setMarginStartAndEnd(mDefaultItemMargin);
                showListItemSelector();
                hasInitCardStyleParams = true;
            }
        }
    }

    public static boolean enableShowCardStyle(Context context) {
        // True when the merged ROM version is 15.0 or above; for 14.9 it is false.
        return (VRomVersionUtils.getMergedRomVersion(context) >= 15.0F) ? true : false;
    }

    /**
     * Reads a boolean from the app's manifest metadata, for example "true" gives true. Missing
     * metadata, empty text or a failed lookup leave the stored value and return it.
     */
    public boolean isNativeID(Context context) {
        if (mIsNativeID) {
            return mIsNativeID;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle != null) {
                Object obj = bundle.get("torviria.listitem.nativeId");
                if (obj != null) {
                    String nativeId = obj.toString();
                    if (!TextUtils.isEmpty(nativeId)) {
                        // Boolean.parseBoolean treats any text other than "true", in any case, as
                        // false.
                        mIsNativeID = Boolean.parseBoolean(nativeId);
                        VLogUtils.i("getIsNativeID mIsNativeID : " + mIsNativeID);
                        return mIsNativeID;
                    }
                }
            }
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "getIsNativeID error = ", e);
            }
        }
        return mIsNativeID;
    }

    private void initCardStyleParams() {
        mDefaultBleed = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_card_style_bleed);
    }

    // 分割线初始化
    private void initDividerParams() {

        // From version 15 the divider is shown by default; setCardStyle and showDividerLine can
        // change that.
        if (VRomVersionUtils.getMergedRomVersion(mContext) >= 15.0F) {
            mShowDividerLine = true;
        }

        mDividerLineHeight = sIsPad ? mContext.getResources().getDimension(R.dimen.torviria_vlistitem_divider_line_height_pad_rom15_0) : mContext.getResources().getDimension(R.dimen.torviria_vlistitem_divider_line_height_rom13_5);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Under a global theme a themed drawable, if one is found, is shown through a child view,
        // and onDraw then skips the painted line.
        if (mIsGlobalTheme) {
            int drawabelID = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_linear_view_divider_light", "drawable", "vivo");
            // An identifier of 0 means the resource was not found, so no divider view is added.
            if (drawabelID != 0) {
                mDivider = LayoutInflater.from(mContext).inflate(R.layout.torviria_card_theme_divider_rom15_0, null);
                addView(mDivider);
                try {
                    // Any failure while loading the drawable is logged and the divider view stays
                    // without a themed background.
                    mDividerLineThemeDrawable = VResUtils.getDrawable(getContext(), drawabelID);
                    if (mDividerLineThemeDrawable != null) {
                        mDivider.findViewById(R.id.card_divider).setBackground(mDividerLineThemeDrawable);
                    }
                } catch (Exception exception) {
                    VLogUtils.e(TAG, "GlobalTheme getDrawable error:", exception);
                }
            }
        }

        // The paint is set up even when the themed view exists, so setDividerLineColor still
        // works.
        mPaint.setColor(VResUtils.getColor(mContext, mDividerLineColorResId));
        mPaint.setStrokeWidth(mDividerLineHeight);
        mPaint.setStyle(Paint.Style.FILL);
        // Anti-aliasing is turned off again here, so the flag passed to the constructor has no
        // effect.
        mPaint.setAntiAlias(false);
    }

    /**
     * Picks the pad or phone margin for both sides and remembers the start value as
     * mDefaultItemMargin, which setCardStyle restores below version 15.
     */
    private void initMarginStartEnd() {
        if (sIsPad) {
            mItemMarginStart = MARGIN_START_END_30;
            mItemMarginEnd = MARGIN_START_END_30;
            mSwitchMarginEnd = mItemMarginEnd - mSwitchAdjustSpace;
        } else {
            mItemMarginStart = MARGIN_START_END_24;
            mItemMarginEnd = MARGIN_START_END_24;
            mSwitchMarginEnd = mItemMarginEnd - mSwitchAdjustSpace;
        }

        mDefaultItemMargin = mItemMarginStart;
    }

    /**
     * Works out the divider rectangle from the laid-out children, so it has to run after they have
     * positions. A half line in left-to-right layout starts at the title's left edge (or the
     * subtitle's) and runs to the full width; in right-to-left layout it runs from 0 to that
     * view's right edge. If neither view is visible, the previous value is kept.
     */
    public void initLineParams() {
        if (isLayoutRtl()) {
            mLineStartX = 0;
            if (mHalfDividerLine) {
                if (mTitleView != null && (mTitleView.getVisibility() != View.GONE)) {
                    mLineEndX = mTitleView.getRight();
                } else if (mSubtitleView != null && (mSubtitleView.getVisibility() != View.GONE)) {
                    mLineEndX = mSubtitleView.getRight();
                }
            } else {
                mLineEndX = getMeasuredWidth();
            }
        } else {
            mLineEndX = getMeasuredWidth();
            if (mHalfDividerLine) {
                if (mTitleView != null && (mTitleView.getVisibility() != View.GONE)) {
                    mLineStartX = mTitleView.getLeft();
                } else if (mSubtitleView != null && (mSubtitleView.getVisibility() != View.GONE)) {
                    mLineStartX = mSubtitleView.getLeft();
                }
            } else {
                mLineStartX = 0;
            }
        }

        // The line covers the bottom mDividerLineHeight pixels; with a height of 168 and a line of
        // 1.5 it spans y 166.5 to 168.
        mLineStartY = getMeasuredHeight() - mDividerLineHeight;
        mLineEndY = getMeasuredHeight();
        // The themed divider view is placed at the same x range, and padding clipping is turned
        // off while it shows so it is not cut off by the padding.
        if (mShowDividerLine && mDivider != null) {
            setClipToPadding(false);
            mDivider.setVisibility(VISIBLE);
            mDivider.layout((int) mLineStartX, getMeasuredHeight() - mDivider.getMeasuredHeight(), (int) mLineEndX, getMeasuredHeight());
        } else {
            if (mDivider != null) {
                setClipToPadding(true);
                mDivider.setVisibility(GONE);
            }
        }
    }

    //预测量，宽度不超过 maxWdith
    public void measureTextView(TextView view, int maxWdith) {
        // Width is capped at maxWdith and height is left free, so the text wraps within that width
        // and reports its natural height.
        view.measure(MeasureSpec.makeMeasureSpec(maxWdith, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The painted line is used only without a global theme; with one, the divider view from
        // initLineParams draws it.
        if (mShowDividerLine && !mIsGlobalTheme) {
            // Night mode is set to 0 on the canvas before the divider is drawn with the paint
            // colour.
            VReflectionUtils.setCanvasNightMode(canvas, 0);
            canvas.drawRect(mLineStartX, mLineStartY, mLineEndX, mLineEndY, mPaint);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setSubViewEnable(mTitleView, enabled);
        setSubViewEnable(mSubtitleView, enabled);
        setSubViewEnable(mSummaryView, enabled);
        setSubViewEnable(mIconView, enabled);
        setSubViewEnable(mBadgeView, enabled);
        setSubViewEnable(mLoadingView, enabled);
        setSubViewEnable(mArrowView, enabled);
        setCustomWidgetEnable(enabled);

        if (mSwitchView != null) {
            mSwitchView.setEnabled(enabled);
        }
    }

    //设置特定子View的Enable状态
    public void setSubViewEnable(View view, boolean enable) {
        if (view != null) {
            setViewAlpha(view, enable);
            view.setEnabled(enable);
        }
    }

    //协助方法：Custom View Enable
    public void setCustomWidgetEnable(boolean enable) {
        // Only the direct children of a ViewGroup custom widget are changed; a custom widget that
        // is not a ViewGroup is left as it is.
        if (mCustomWidget instanceof ViewGroup) {
            ViewGroup customWidget = (ViewGroup) mCustomWidget;
            int childCount = customWidget.getChildCount();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    View childView = customWidget.getChildAt(i);
                    childView.setEnabled(enable);
                    if (mEnableCustomWidgetAlpha) {
                        setViewAlpha(childView, enable);
                    }
                }
            }
        }
    }

    public void setViewAlpha(View view, boolean enable) {
        // Dimmed alpha depends on the theme. Under a global theme a light title colour (gray level
        // above 215) gets 0.45, otherwise 0.4; without one, night mode gives 0.4 and day 0.3.
        // Enabled views always get 1.0.
        if (mIsGlobalTheme) {
            // The gray level is read from the title colour and cached until the UI mode changes. Under a global theme
            // this requires mTitleView to be set.
            if (mTitleColorGray == -1) {
                mTitleColorGray = (int) VColorUtils.getColorGray(mTitleView.getCurrentTextColor());
            }
            if (mTitleColorGray > 215) {
                view.setAlpha(enable ? 1.0F : 0.45F);
            } else {
                view.setAlpha(enable ? 1.0F : 0.4F);
            }

        } else {
            if (VThemeIconUtils.isNightMode(mContext)) {
                view.setAlpha(enable ? 1.0F : 0.4F);
            } else {
                view.setAlpha(enable ? 1.0F : 0.3F);
            }
        }
    }

    // 系统状态改变
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the night bits are compared, so other configuration changes such as rotation do not
        // reset colours.
        int uiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (uiMode != mCurrentUIMode) {
            mCurrentUIMode = uiMode;
            mUIModeChanged = true;
            // Clears the cached gray level so setViewAlpha works it out again from the new title
            // colour.
            mTitleColorGray = -1;
            if (!mDisableUIModeChange) {
                resetDefaultRes();
            }
        }
    }

    /**
     * Reapplies the default colours only to views that are visible. The arrow is tinted with
     * SRC_IN from its tint resource unless a global theme is active, in which case the drawable is
     * used untinted.
     */
    private void resetDefaultRes() {
        if (mTitleView != null && mTitleView.getVisibility() == VISIBLE) {
            mTitleView.setTextColor(VResUtils.getColor(mContext, mDefaultTitleResId));
        }
        if (mSubtitleView != null && mSubtitleView.getVisibility() == VISIBLE) {
            mSubtitleView.setTextColor(VResUtils.getColor(mContext, mDefaultSubTitleResId));
        }
        if (mSummaryView != null && mSummaryView.getVisibility() == VISIBLE) {
            mSummaryView.setTextColor(VResUtils.getColor(mContext, mDefaultSummaryResId));
        }
        if (mArrowView != null && mArrowView.getVisibility() == VISIBLE) {
            Drawable drawable = VResUtils.getDrawable(mContext, mDefaultArrowResId);
            if (!mIsGlobalTheme) {
                drawable = VViewUtils.tintDrawableColor(drawable, ColorStateList.valueOf(VResUtils.getColor(mContext, mDefaultArrowColorTintResId)), PorterDuff.Mode.SRC_IN);
                mArrowView.setImageDrawable(drawable);
            } else {
                mArrowView.setImageDrawable(drawable);
            }
        }
    }

    @Override
    public boolean isLayoutRtl() {
        return (getLayoutDirection() == LAYOUT_DIRECTION_RTL);
    }

    /**
     * Stores the id only when the view exists, so a later night-mode switch in resetDefaultRes
     * reapplies it; with no view the call is just logged in debug builds.
     */
    @Override
    public void setSubTitleColorResId(int colorResId) {
        if (mSubtitleView != null) {
            mDefaultSubTitleResId = colorResId;
            mSubtitleView.setTextColor(VResUtils.getColorStateList(mContext, colorResId));
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "setSubTitleColorResId mSubtitleView is null");
            }
        }
    }

    @Override
    public void setTitleColorResId(int colorResId) {
        if (mTitleView != null) {
            mDefaultTitleResId = colorResId;
            mTitleView.setTextColor(VResUtils.getColorStateList(mContext, colorResId));
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "setTitleColorResId mTitleView is null");
            }
        }
    }

    @Override
    public void setSummaryColorResId(int colorResId) {
        if (mSummaryView != null) {
            mDefaultSummaryResId = colorResId;
            mSummaryView.setTextColor(VResUtils.getColorStateList(mContext, colorResId));
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "setSummaryColorResId mSummaryView is null");
            }
        }
    }

    //updateColor
    public void updateColor() {
    }

    /**
     * Stores the radius and corner flags, then sets the current background again so the overridden
     * setBackground pushes them into a ClickSelectorDrawable; a row with no background keeps the
     * values for the next setBackground.
     */
    public void updateCornerRadius(float radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        mCurrentRadius = radius;
        mLeftTopCorner = topLeft;
        mRightTopCorner = topRight;
        mRightBottomCorner = bottomRight;
        mLeftBottomCorner = bottomLeft;
        Drawable drawable = getBackground();
        if (drawable != null) {
            setBackground(drawable);
        }
    }

    /**
     * 设置是否跟随系统颜色
     *
     * @param follow 是否跟随
     */
    @Override
    public void setFollowSystemColor(boolean follow) {
        // Does nothing when the value is unchanged; otherwise the subclass colours are refreshed
        // and the switch is told the new mode.
        if (mFollowSystemColor != follow) {
            mFollowSystemColor = follow;
            updateColor();
            if (mSwitchView != null) {
                VComponentProxy.enableFollowSystemColor(mSwitchView, mFollowSystemColor);
            }
        }
    }

    /**
     * 测量文本宽度，包含左右两侧的 compound drawable
     *
     * @param textView 需要测量的文本控件
     * @return 文本宽度
     */
    public float measureTextWidth(TextView textView) {

        Paint textPaint = textView.getPaint();
        String text = textView.getText().toString();
        float textWidth = 0;
        if (sIsRom14) {
            try {
                if (Build.VERSION.SDK_INT == 33) {
                    if (sIsSolvedMeasureTextNE == null) {
                        sIsSolvedMeasureTextNE = TextView.class.getDeclaredMethod("isSolvedMeasureTextUseFLayoutNE");
                        sIsSolvedMeasureTextNE.setAccessible(true);
                    }

                    if ((boolean) sIsSolvedMeasureTextNE.invoke(textView)) {
                        if (sMeasureTextMethod == null) {
                            sMeasureTextMethod = Paint.class.getDeclaredMethod("measureTextUseFLayout", String.class);
                            sMeasureTextMethod.setAccessible(true);
                        }
                    }

                } else {
                    if (sMeasureTextMethod == null) {
                        sMeasureTextMethod = Paint.class.getDeclaredMethod("measureTextUseFLayout", String.class);
                        sMeasureTextMethod.setAccessible(true);
                    }
                }

                // The reflective result is turned into text and parsed back to a float.
                textWidth = Float.parseFloat(sMeasureTextMethod.invoke(textPaint, new Object[]{text}).toString());
            } catch (Exception e) {
                textWidth = textPaint.measureText(text);
                if (LIST_DEBUG) {
                    VLogUtils.e("VListBase", "measureTextUseFLayout error:" + e.getMessage());
                }
            }
        } else {
            textWidth = textPaint.measureText(text);
        }
        // getCompoundDrawables returns left, top, right and bottom, so indices 0 and 2 are the
        // sides. Each side drawable adds its width plus the padding: text of 100 with a 24 px left
        // drawable and padding 8 gives 132.
        Drawable[] drawables = textView.getCompoundDrawables();
        int padding = textView.getCompoundDrawablePadding();
        if (drawables[0] != null) {
            textWidth += (drawables[0].getIntrinsicWidth() + padding);
        }

        if (drawables[2] != null) {
            textWidth += (drawables[2].getIntrinsicWidth() + padding);
        }
        return textWidth;
    }
}
