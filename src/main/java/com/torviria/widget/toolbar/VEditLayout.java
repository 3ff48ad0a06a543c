/*
 * Lays out a toolbar's edit mode: a centered title TextView between a start button and an end
 * button, all created in the constructor while this view starts GONE. Children are measured inside
 * onLayout. The two buttons go first, each capped at half the width left after the title's minimum
 * width, and are placed at the padded edges, swapped when the layout is right-to-left. The title
 * is then fitted between a reserve equal to the wider button on each side. centerTitleColorResId,
 * set by applyTitleStyle, is the shared color source for the default and night theme callbacks.
 * Those callbacks, the text and alpha setters and setCenterTitleTextColor all report to the
 * toolbar's title callback, the color paths through setCenterTitleTextColorFinal.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.AccessibilityFocusRunnable;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;

public class VEditLayout extends ViewGroup implements VThemeIconUtils.ISystemColorRom14 {

    public final Context context;//toolbar的上下文
    public final TextView centerTitle;//中间标题视图
    public final VEditLayoutButton leftButton;//左边按钮
    public final VEditLayoutButton rightButton;//右边按钮
    /**
     * When null, updateEllipsize chooses MIDDLE or END from the title text. A value set through
     * setCenterTitleEllpsizedCustom stops that automatic choice until null is set again.
     */
    public TextUtils.TruncateAt centerTitleEllipsize;//自定义的标题Ellipsize模式
    /**
     * Filled by applyTitleStyle and read by every default-color path. It is zero until then, so
     * the constructor calls applyTitleStyle before it reads this id for the title color.
     */
    public int centerTitleColorResId = 0;//中间标题颜色资源id

    /**
     * Holds only the night-mode bits of the configuration, so onConfigurationChanged reacts to a
     * day/night switch and not to other uiMode changes.
     */
    public int uiMode;
    /**
     * Copied from the toolbar in the constructor before applyTitleStyle runs, because the color id
     * lookup there depends on it.
     */
    public boolean darkMode = false;
    public final Paint linePaint;//水平分割线画笔
    public boolean secondTitleHorLineVisible;//是否显示二级标题水平分割线
    public int secondTitleHorLineColor;//二级标题水平分割线颜色
    /**
     * Kept in the 0..secondTitleHorLineMaxAlpha range by setSecondTitleHorLineAlpha.
     */
    public int secondTitleHorLineAlpha;//二级标题水平分割线alpha
    public int secondTitleHorLineMaxAlpha;//二级标题水平分割线最大alpha

    public static final int FLAG_NONE = 0x00;
    /**
     * Added to both the top and bottom edge of each button in onLayout, so a button shifts
     * vertically without changing height. Pads read a separate dimension.
     */
    public final int buttonVerticalOffset;
    public final VToolbar toolbar;

    public VEditLayout(Context context, @Nullable AttributeSet attrs, VToolbar vtoolbar) {
        // The toolbar's default style resource is passed as defStyleRes, with no default style
        // attribute.
        super(context, attrs, 0, VToolbar.defaultStyleRes);
        this.context = context;
        // Must be set before applyTitleStyle at the title style step, which passes darkMode to the
        // global color lookup.
        this.darkMode = vtoolbar.darkMode;
        this.toolbar = vtoolbar;
        // Night bits only, matching the comparison in onConfigurationChanged.
        uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        //title垂直偏移量
        VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_edittitle_delta_veroffset_rom13_5);
        //按钮垂直偏移量
        int editBtnOffsetVertical = VResUtils.getDimensionPixelSize(context, VDeviceUtils.isPad() ? R.dimen.torviria_vtoolbar_padtablet_editbtn_delta_veroffset_rom13_5 : R.dimen.torviria_vtoolbar_editbtn_delta_veroffset_rom13_5);
        buttonVerticalOffset = editBtnOffsetVertical;

        //默认不可见
        setVisibility(GONE);
        // MATCH_PARENT both ways; onLayout places every child from this view's own width and
        // height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        //如果 ViewGroup 不需要绘制任何东西，那么这个标志应该设置为 true，这样系统就可以进行一些优化。
        setWillNotDraw(false);

        setId(R.id.torviria_vtoolbar_veditlayout_container_rom14_0);
        setBackground(null);

        //中间标题分割线
        secondTitleHorLineVisible = VResUtils.getBoolean(context, R.bool.torviria_vtoolbar_drawInEdit_rom13_5);
        VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_horizontal_line_height_rom13_5);
        linePaint = new Paint();
        linePaint.setDither(true);
        linePaint.setAntiAlias(true);

        // Defaults come from the edit-title style attribute. The array is owned here and recycled
        // right after use.
        TypedArray titleStyle = context.obtainStyledAttributes(attrs, R.styleable.VToolbarTitleView, R.attr.vToolBarEditCenterTitleStyle, 0);
        // false skips ToolbarColorHelper.applySystemColor during construction, while centerTitle
        // is still null.
        applyTitleStyle(titleStyle, false);
        titleStyle.recycle();


        // title
        LayoutParams lpTitle;
        // Applied as both top and bottom padding of the title below.
        int titlePaddingTopBottom = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_edit_center_margin_topbottom_rom13_5);
        centerTitle = new TextView(context, null, R.attr.vToolBarEditCenterTitleStyle);
        centerTitle.setId(R.id.torviria_vtoolbar_edit_center_title_rom14_0);
        //标题内容（或图标或自定义View）位于容器的中部显示
        centerTitle.setGravity(Gravity.CENTER);
        float mRomVersion = vtoolbar.getRomVersion();
        int responsiveState = vtoolbar.getResponsiveState().b;
        // Layout type 2 (tablet) picks the padtablet sizes, split at ROM 14.0. Any other type gets the same
        // editmode size for both ROM branches.
        int textSizeResPid = responsiveState == 2?((mRomVersion >= 14.0F) ? (R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom14_0) : (R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom13_5)) : ((mRomVersion >= 14.0) ? (R.dimen.torviria_vtoolbar_editmode_title_text_size_rom13_5) : (R.dimen.torviria_vtoolbar_editmode_title_text_size_rom13_5));
        // The dimension is already converted to pixels by getDimensionPixelSize, so the size is
        // set in raw PX to avoid scaling it twice.
        VViewUtils.setTextSize(centerTitle, TypedValue.COMPLEX_UNIT_PX, VResUtils.getDimensionPixelSize(context, textSizeResPid));
        // Uses the id resolved by applyTitleStyle above; before that call the field would still be
        // zero.
        VViewUtils.setTextColor(centerTitle, VResUtils.getColor(context, centerTitleColorResId));


        // Top and bottom take the edit-title margin. Left keeps the title's own padding, and right
        // is taken from this layout's right padding.
        centerTitle.setPadding(centerTitle.getPaddingLeft(), titlePaddingTopBottom, getPaddingRight(), titlePaddingTopBottom);
        centerTitle.setMaxLines(VResUtils.getInteger(context, R.integer.torviria_vtoolbar_title_maxlines_rom13_5));
        // Runs once with the still-empty text; setCenterTitleText and onConfigurationChanged run
        // it again as the text or configuration changes.
        updateEllipsize();
        lpTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Child order is title, then left button, then right button.
        addView(centerTitle, lpTitle);

        //左边按钮
        leftButton = new VEditLayoutButton(context, R.attr.vToolBarEditButtonStyle, vtoolbar);
        leftButton.setId(R.id.torviria_vtoolbar_edit_left_button_rom14_0);
        leftButton.setScaleType(VEditLayoutButton.ScaleType.FIT_START_CENTER_NOSCALE);
        addView(leftButton, new VEditLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        //右边按钮
        rightButton = new VEditLayoutButton(context, R.attr.vToolBarEditButtonStyle, vtoolbar);
        rightButton.setId(R.id.torviria_vtoolbar_edit_right_button_rom14_0);
        // The loading drawable gets the same dimension for width and height, so it starts square;
        // the setRightButtonLoading setters can change either side later.
        rightButton.setImageDrawableWidth(VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_editmode_rightbutton_loadingdrawable_widthheight_rom14_0));
        rightButton.setImageDrawableHeight(VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_editmode_rightbutton_loadingdrawable_widthheight_rom14_0));
        rightButton.setScaleType(VEditLayoutButton.ScaleType.FIT_END_CENTER_NOSCALE);
        addView(rightButton, new VEditLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getCenterTitle() {
        return centerTitle;
    }

    public CharSequence getCenterTitleViewText(){
        return centerTitle.getText();
    }

    /**
     * 左边按钮
     *
     * @return 返回
     */
    public TextView getLeftButton() {
        // Returns the button itself, so callers changing it affect the laid-out child directly.
        return leftButton;
    }

    public CharSequence getLeftButtonText(){
        return leftButton.getText();
    }
    public int getLeftButtonViewUIMode(){
        return leftButton.getCurEditButtonViewMode();
    }

    public TextView getRightButton() {
        return rightButton;
    }
    public CharSequence getRightButtonText(){
        return rightButton.getText();
    }
    public int getRightButtonViewUIMode(){
        return rightButton.getCurEditButtonViewMode();
    }
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshes the toolbar each time this layout is attached, not only on first creation.
        ToolbarRefreshHelper.refresh(toolbar);
        // Lets children draw past their own bounds, where buttonVerticalOffset or the title offset
        // can push them.
        setClipChildren(false);

    }
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Ellipsize is chosen again before anything else, since a configuration change can alter
        // how the title text is shown.
        updateEllipsize();
        int changedUiMode = newConfig.uiMode;
        // Colors are reapplied only when the toolbar follows uiMode changes and the night bits
        // differ. For example, a day to night switch changes them and recolors the title, while a
        // rotation leaves them equal and skips the color pass. The toolbar refresh below runs in
        // both cases.
        if (toolbar.followUiModeChange&&uiMode != (changedUiMode & Configuration.UI_MODE_NIGHT_MASK)) {
            uiMode = changedUiMode & Configuration.UI_MODE_NIGHT_MASK;
            ToolbarColorHelper.applySystemColor(context,toolbar,this);
        }
        ToolbarRefreshHelper.refresh(toolbar);
    }

    @Override
    public final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        //可见性变化时重新配置颜色
        if (toolbar != null) {
            // If this fires while the super constructor is still running, the final toolbar field
            // is not yet assigned; the null check skips the color pass in that case.
            ToolbarColorHelper.applySystemColor(context,toolbar,this);
        }
    }

    public final void updateEllipsize() {
        // Does nothing once a custom ellipsize is set. Otherwise, when VStringUtils.hasNumber
        // finds a number in the title, the title is cut in the middle so both ends stay visible;
        // any other text is cut at the end.
        if (centerTitle != null && centerTitleEllipsize == null) {
            if (VStringUtils.hasNumber(centerTitle.getText())) {
                centerTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            } else {
                centerTitle.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both measuring and placing happen here: buttons first, then the title, using the full
        // view size and the padding edges.
        final int width = getWidth();
        final int height = getHeight();
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        // Toolbar start edge to the first Button view
        int start = paddingLeft;
        // Toolbar end edge to the last Button view
        int end = width - paddingRight;
        final int contentHeight = height - paddingTop - paddingBottom;
        final int contentWidth = width - paddingLeft - paddingRight;
        final int centerTitleMinWidth = centerTitle.getMinWidth();
        //预留中间标题最小宽度后，左右按钮各自的最大宽度
        int lrContentWidth = contentWidth - centerTitleMinWidth;
        // Example: width 1080, zero padding and a title minimum width of 200 give lrContentWidth
        // 880, so each button may use at most 440.
        final int lrMaxWidth = lrContentWidth / 2;
        //先测量leftButton和rightButton,然后根据leftButton和rightButton的实际宽度确定centertitle的宽度和布局位置，这样可避免无必要的重新测量
        //先测量leftButton
        LayoutParams lp = (LayoutParams) leftButton.getLayoutParams();
        // An EXACTLY parent height combined with the WRAP_CONTENT child height yields AT_MOST
        // contentHeight, so a button can be shorter than the layout.
        int leftButtonContentMeasureSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY), 0, lp.height);
        int leftButtonPaddingLeftRight = leftButton.getViewPaddingLeftRight();

        int leftButtonContentMaxWidth = lrMaxWidth;
        // The button's horizontal padding is subtracted from the 440 cap. With 40 of padding and
        // WRAP_CONTENT width the spec becomes AT_MOST 400.
        int leftButtonContentMeasureSpecWidth = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(leftButtonContentMaxWidth, MeasureSpec.EXACTLY), leftButtonPaddingLeftRight, lp.width);
        leftButton.measure(leftButtonContentMeasureSpecWidth, leftButtonContentMeasureSpec);

        //然后测量rightButton
        int rightButtonPaddingRightLeft = rightButton.getViewPaddingLeftRight();

        int rightButtonContentMaxWidth = lrMaxWidth;
        // Reuses the left button's layout params and height spec. Both buttons were added with
        // WRAP_CONTENT in the constructor.
        int rightButtonContentMeasureSpecWidth = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(rightButtonContentMaxWidth, MeasureSpec.EXACTLY), rightButtonPaddingRightLeft, lp.width);
        rightButton.measure(rightButtonContentMeasureSpecWidth, leftButtonContentMeasureSpec);

        // In right-to-left layouts the views swap sides, so the left button's logical role stays
        // at the reading start.
        boolean layoutRtl = VDisplayUtils.isRtl(context);

        //确定leftButton的布局
        final View leftButtonView = layoutRtl?rightButton:leftButton;
        final int leftButtonViewMeasuredHeight = leftButtonView.getMeasuredHeight();
        final int leftButtonViewMeasuredWidth = leftButtonView.getMeasuredWidth();
        // Centered in the full height, not the padded content height. Example: height 168 and a
        // button 96 tall give top 36, before buttonVerticalOffset is added.
        int top = (height - leftButtonViewMeasuredHeight) / 2;
        // Placed flush against the start padding edge.
        leftButtonView.layout(start, top + buttonVerticalOffset, start + leftButtonViewMeasuredWidth, top + leftButtonViewMeasuredHeight + buttonVerticalOffset);
        //确定rightButton的布局
        final View rightButtonView = layoutRtl?leftButton:rightButton;
        final int rightButtonViewMeasuredHeight = rightButtonView.getMeasuredHeight();
        final int rightButtonViewMeasuredWidth = rightButtonView.getMeasuredWidth();
        // Despite the name this is the right view's top edge, computed the same way as top.
        int bottom = (height - rightButtonViewMeasuredHeight) / 2;
        // The right edge sits exactly on the end padding edge.
        rightButtonView.layout(end - rightButtonViewMeasuredWidth, bottom + buttonVerticalOffset, end, bottom + rightButtonViewMeasuredHeight + buttonVerticalOffset);

        //确定中间标题的宽度
        int leftButtonViewContentWidth = Math.max(leftButtonViewMeasuredWidth, rightButtonViewMeasuredWidth);
        int contentLeftMargin = leftButtonViewContentWidth;
        int contentRightMargin = leftButtonViewContentWidth;
        // Uses the full width rather than contentWidth, so padding is not subtracted again here.
        int centerTitleMaxWidth = getWidth() - contentLeftMargin - contentRightMargin;
        LayoutParams centerTitleLayoutParams = (LayoutParams) centerTitle.getLayoutParams();
        int mMaxWidth = centerTitleMaxWidth;
        //限制中间布局的大小不能超过设定的最大值
        int contentMeasureSpecWidth = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.EXACTLY), 0, centerTitleLayoutParams.width);
        int contentMeasureSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY), 0, centerTitleLayoutParams.height);
        centerTitle.measure(contentMeasureSpecWidth, contentMeasureSpec);

        //确定中间布局的位置，简单取正中间
        final TextView centerTitleView = centerTitle;
        int measuredWidth = centerTitleView.getMeasuredWidth();
        int centerTitleViewHeight = centerTitleView.getMeasuredHeight();
        // Centered on the whole width using the measured width. Example: a measured width of 350
        // gives a left edge of (1080 - 350) / 2 = 365.
        int centerTitleViewLeft = (width - measuredWidth) / 2;
        int centerTitleViewTop = (height - centerTitleViewHeight) / 2;

        // Despite the name this holds the title's minimum width.
        int centerTitleViewMaxWidth = centerTitleView.getMinWidth();

        //标题宽度不超过最大宽度时取测量宽度，但不小于最小宽度
        int mContentMeasureSpecWidth = measuredWidth;
        // The final width is the measured width raised to the minimum width, or
        // centerTitleMaxWidth when the measured width exceeds it. Example: measured 150 with
        // minimum 200 gives 200, and measured 500 with a max of 480 gives 480. The left edge was
        // computed from the measured width, so a widened title extends to the right of center.
        if (measuredWidth <= centerTitleMaxWidth) {
            if (measuredWidth >= centerTitleViewMaxWidth) {
                mContentMeasureSpecWidth = measuredWidth;
            } else {
                mContentMeasureSpecWidth = centerTitleViewMaxWidth;
            }
        } else {
            mContentMeasureSpecWidth = centerTitleMaxWidth;
        }
        // Read from resources on every layout pass and added to both the title's top and bottom
        // edges.
        int editTitleOffsetVertical = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_edittitle_delta_veroffset_rom13_5);
        centerTitleView.layout(centerTitleViewLeft, centerTitleViewTop + editTitleOffsetVertical, centerTitleViewLeft + mContentMeasureSpecWidth, centerTitleViewTop + centerTitleViewHeight + editTitleOffsetVertical);
    }

    public void setCenterTitleContentDescription(String centerTitleDes) {
        centerTitle.setContentDescription(centerTitleDes);
        // true makes the whole layout the accessibility focus, with the new title description read
        // through it.
        updateAccessibilityFocus(true);
    }

    public void setCenterTitleText(CharSequence centerTitle) {
        // Hides the title when the string form of the text is empty. A visible title gets the 75
        // text weight only once, tracked by a view tag; when the tag is absent the default is
        // false.
        VViewUtils.setVisibility(this.centerTitle, VStringUtils.isEmpty(String.valueOf(centerTitle)) ? View.GONE : View.VISIBLE);
        if (VViewUtils.isVisibility(this.centerTitle)) {
            boolean is_init = VStringUtils.safeUnboxBoolean(VViewUtils.getTag(this.centerTitle, R.id.torviria_vtoolbar_tagkey_optimize_viewcomsume_isinit_rom14_0), false);
            if (!is_init) {
                VViewUtils.setTag(this.centerTitle, R.id.torviria_vtoolbar_tagkey_optimize_viewcomsume_isinit_rom14_0, true);
                VTextWeightUtils.setTextWeight75(this.centerTitle);
            }
        }
        // The text is set before updateEllipsize because the ellipsize choice depends on whether
        // the new text contains a number.
        this.centerTitle.setText(centerTitle);
        updateEllipsize();
        //同时让整个标题栏支持无障碍聚焦
        updateAccessibilityFocus(true);
        // Passes the caller's text object, not the title's stored text, to the toolbar.
        toolbar.getTitleCallBack().onTitleTextChanged(centerTitle);
    }

    public void setCenterTitleTextColor(@ColorInt int color) {
        // valueOf gives the same color for every view state.
        setCenterTitleTextColorFinal(ColorStateList.valueOf(color));
    }

    private void setCenterTitleTextColorFinal(ColorStateList color) {
        centerTitle.setTextColor(color);
        //通知toolbar标题颜色变化
        toolbar.getTitleCallBack().onTitleTextColorChanged(centerTitle.getTextColors());
    }
    public void setCenterTitleViewAplha(float aplha) {
        VViewUtils.setViewAlpha(centerTitle, aplha);
        //回调toolbar透明度
        toolbar.getTitleCallBack().onTitleAlphaChanged(aplha);
    }
    public void setCenterTitleEllpsizedCustom(TextUtils.TruncateAt ellpsize) {
        // Stored before the null check so a later updateEllipsize sees it. Passing null restores
        // the automatic choice.
        centerTitleEllipsize = ellpsize;
        if (centerTitle == null) {
            return;
        }
        if (ellpsize == null) {
            updateEllipsize();
        } else {
            centerTitle.setEllipsize(ellpsize);
        }
    }
    /**
     * 设置标题最大行数
     *
     * @param maxLines 标题最大行数
     */
    public void setMaxLines(int maxLines) {
        // Zero or negative values are ignored and the current max lines stay.
        if (maxLines > 0) {
            centerTitle.setMaxLines(maxLines);
        }
    }
    /**
     * 设置标题最大显示 em 单位
     * @param maxems int
     */
    public void setMaxEms(int maxems) {
        centerTitle.setMaxEms(maxems);
    }
    /**
     * 设置左边按钮透明度
     *
     * @param alpha 透明度
     */
    public void setLeftButtonAlpha(float alpha) {
        leftButton.setAlpha(alpha);
    }

    public void setLeftButtonBackground(@DrawableRes int resId) {
        leftButton.setButtonBackground(resId);
    }

    /**
     * 添加点击事件
     *
     * @param listener 点击监听事件
     */
    public void setLeftButtonClickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setLeftButtonEnable(boolean enable) {
        leftButton.setEnabled(enable);
    }

    public void setLeftButtonVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }


    /**
     * 设置左边按钮文字
     *
     * @param text 左边按钮文字
     */
    public void setLeftButtonText(CharSequence text) {
        //文字为空时隐藏按钮
        VViewUtils.setVisibility(leftButton, VStringUtils.isEmpty(String.valueOf(text)) ? View.GONE : View.VISIBLE);
        leftButton.setText(text);
    }

    /**
     * 设置左边按钮文字样式
     *
     * @param textAppearance 左边按钮文字样式
     */
    public void setLeftButtonTextAppearance(@StyleRes int textAppearance) {
        leftButton.setButtonAppearance(textAppearance);
    }

    /**
     * 设置左边按钮文字颜色
     *
     * @param textColor 左边按钮文字颜色
     */
    public void setLeftButtonTextColor(@ColorInt int textColor) {
        // The generated state list replaces the text color, and followSystemColor is cleared with
        // the list stored on the button, marking a custom color on it.
        ColorStateList colorStateList = VViewUtils.generateStateListColorsByColor(textColor);
        leftButton.setTextColor(colorStateList);
        leftButton.followSystemColor = false;
        leftButton.customTextColor = colorStateList;
    }

    /**
     * 设置二级页面编辑按钮的UI模式
     */
    public void setLeftButtonViewUIMode(int viewMode) {
        leftButton.setButtonViewUIMode(viewMode);
    }

    public void setRightButtonClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setRightButtonAlpha(float alpha) {
        rightButton.setAlpha(alpha);
    }

    public void setRightButtonEnable(boolean enable) {
        rightButton.setEnabled(enable);
    }

    /**
     * 设置右边按钮是否可见
     * @param visibility  可见性
     */
    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setRightButtonText(CharSequence text) {
        //文字为空时隐藏按钮
        VViewUtils.setVisibility(rightButton, VStringUtils.isEmpty(String.valueOf(text)) ? View.GONE : View.VISIBLE);
        rightButton.setText(text);
    }

    /**
     * 设置右边按钮文字样式
     * @param textAppearance 右边按钮文字样式
     */
    public void setRightButtonTextAppearance(@StyleRes int textAppearance) {
        rightButton.setButtonAppearance(textAppearance);
    }

    public void setRightButtonTextColor(@ColorInt int textColor) {
        // Same steps as setLeftButtonTextColor, applied to the right button.
        ColorStateList colorStateList = VViewUtils.generateStateListColorsByColor(textColor);
        rightButton.setTextColor(colorStateList);
        rightButton.followSystemColor = false;
        rightButton.customTextColor = colorStateList;
    }
    /**
     * 设置二级页面编辑按钮的UI模式
     */
    public void setRightButtonViewUIMode(int viewMode) {
        rightButton.setButtonViewUIMode(viewMode);
    }
    public void setRightButtonLoadingDrawableWidth(int width) {
        rightButton.setImageDrawableWidth(width);
    }

    public void setRightButtonLoadingDrawableHeight(int height) {
        rightButton.setImageDrawableHeight(height);
    }

    public void setRightButtonLoadingScaleType(VEditLayoutButton.ScaleType scaleType) {
        rightButton.setScaleType(scaleType);
    }

    public void setRightButtonBackground(@DrawableRes int resId) {
        rightButton.setButtonBackground(resId);
    }

    public void setCenterTitleTextAppearance(@StyleRes int resId){
        // Applied straight to the TextView, so unlike setCenterTitleTextColor the toolbar's title
        // callback is not told about any color change.
        centerTitle.setTextAppearance(context,resId);
    }


    @Override
    public final void setViewDefaultColor() {
        // Without followDefaultColor the title keeps whatever color it already has.
        if (toolbar.followDefaultColor) {
            //中间标题跟随默认颜色
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VResUtils.getColor(context, centerTitleColorResId)));
        }
    }

    @Override
    public final void setMyDynamicColor() {
        // Applies a dynamic palette color whether or not followDefaultColor is set.
        setCenterTitleTextColorFinal(ColorStateList.valueOf(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10)));

    }

    @Override
    public void setSystemColorRom13AndLess(float valueSecondaryPart) {
        //中间标题跟随默认颜色
        if (toolbar.followDefaultColor) {
            // Same default-color rule as setViewDefaultColor.
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VResUtils.getColor(context, centerTitleColorResId)));
        }
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        //中间标题跟随默认颜色
        if (toolbar.followDefaultColor) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VResUtils.getColor(context, centerTitleColorResId)));
        }
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        //中间标题跟随默认颜色
        if (toolbar.followDefaultColor) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VResUtils.getColor(context, centerTitleColorResId)));
        }
    }

    @Override
    public final void setMyDynamicColorNightMode() {
        // Night dynamic mode uses the style color without checking followDefaultColor, unlike the
        // palette color in setMyDynamicColor.
        setCenterTitleTextColorFinal(ColorStateList.valueOf(VResUtils.getColor(context, centerTitleColorResId)));
    }


    public void setFontScaleLevel_LeftButton(int scaleLevel) {
        // Each part scales separately, so the buttons and the title can be limited to different
        // font levels.
        VFontSizeLimitUtils.resetFontsizeIfneeded(context, leftButton, scaleLevel);
    }

    public void setFontScaleLevel_RightButton(int scaleLevel) {
        VFontSizeLimitUtils.resetFontsizeIfneeded(context, rightButton, scaleLevel);
    }

    public void setFontScaleLevel_CenterTitle(int scaleLevel) {
        VFontSizeLimitUtils.resetFontsizeIfneeded(context, centerTitle, scaleLevel);
    }

    public void setSecondTitleHorLineColor(@ColorInt int color) {
        // Unchanged values return early, so no redraw is requested.
        if (secondTitleHorLineColor == color) {
            return;
        }
        secondTitleHorLineColor = color;
        invalidate();
    }

    public void setSecondTitleHorLineAlpha(float alpha) {
        // Values outside 0..1 are ignored. Example: 0.5 with a max of 255 stores Math.round(127.5)
        // = 128, and a second call giving 128 again skips invalidate.
        if (alpha < 0 || alpha > 1) {
            return;
        }
        int tmpAlpha = Math.round(alpha * secondTitleHorLineMaxAlpha);
        if (secondTitleHorLineAlpha == tmpAlpha) {
            return;
        }
        secondTitleHorLineAlpha = tmpAlpha;
        invalidate();
    }

    public void setSecondTitleHorLineVisibility(boolean secondTitleHorLineVisible) {
        // A redraw is only requested when the flag actually changes.
        if (this.secondTitleHorLineVisible == secondTitleHorLineVisible) {
            return;
        }
        this.secondTitleHorLineVisible = secondTitleHorLineVisible;
        invalidate();
    }

    /**
     * 根据TitleStyle读取相应属性
     *
     * @param style style
     */
    public final void applyTitleStyle(TypedArray style, boolean callBackToolBar) {
        //判断有没有自定义样式，为空就取默认样式
        boolean defaultStyle = style == null;
        // A null style is replaced by the default edit-title style and recycled here. A passed
        // array stays owned by the caller, as in the constructor.
        if (defaultStyle) {
            style = context.obtainStyledAttributes(null, R.styleable.VToolbarTitleView, R.attr.vToolBarEditCenterTitleStyle, 0);
        }
        //字体颜色
        centerTitleColorResId = style.getResourceId(R.styleable.VToolbarTitleView_android_textColor, R.color.torviria_vtoolbar_title_text_color_rom13_5);
        // The resolved id goes through VGlobalThemeUtils.getGlobalIdentifier with darkMode. The
        // result is what every default-color path reads.
        centerTitleColorResId = VGlobalThemeUtils.getGlobalIdentifier(context,centerTitleColorResId, darkMode, "window_Title_Color_light" , "color" , "vivo");
        if (defaultStyle) {
            style.recycle();
        }
        // The caller chooses whether the toolbar's color pass runs now; the constructor passes
        // false.
        if (callBackToolBar) {
            ToolbarColorHelper.applySystemColor(context,toolbar,this);
        }

    }

    public void setRightButtonContentDescription(String rightbuttonDes) {
        rightButton.setContentDescription(rightbuttonDes);
    }

    public void setLeftButtonContentDescription(String rightbuttonDes) {
        leftButton.setContentDescription(rightbuttonDes);
    }

    /**
     * 切换无障碍焦点在整个EditLayout与中间标题之间
     */
    public final void updateAccessibilityFocus(boolean fromClient) {
        // With true the whole layout takes focus and the title is hidden from accessibility. The
        // layout also carries the title's talkback description, so the bar is read once as a unit.
        // With false the title becomes focusable again and the layout's description is cleared.
        VViewUtils.setFocusable(this, fromClient);//fromClient为true时聚焦到当前EditLayout
        VViewUtils.setFocusable(centerTitle, !fromClient);//否则聚焦在TextView上
        VViewUtils.setImportantForAccessibility(centerTitle, fromClient ? View.IMPORTANT_FOR_ACCESSIBILITY_NO : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        VViewUtils.setContentDescription(this, fromClient ? VViewUtils.getTalkbackContentDes(centerTitle) : null);
    }

    public void setTalkbackAutoFoucusDefaultView(boolean enable){
        //延迟200毫秒再处理默认视图的无障碍聚焦
        postDelayed(new AccessibilityFocusRunnable(this, enable, 1), 200L);

    }
}
