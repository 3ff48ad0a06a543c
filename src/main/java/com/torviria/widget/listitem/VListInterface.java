/*
 * Contract shared by list rows. Its required members cover corners, colours, margins, padding,
 * dividers and the end-of-row widget. Its default members give row-kind-specific calls a no-op or
 * null body, so callers can use any row through this type without checking its kind. A row
 * overrides only the defaults that apply to it.
 */
package com.torviria.widget.listitem;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * What a list row (VListContent, VListHeading) offers its users. Members that only one kind of row
 * has do nothing (or return null) on the other.
 */
public interface VListInterface {
    boolean highlightBackgroundInternal();

    /**
     * The four flags pick which corners get the radius, in clockwise order from top left.
     */
    void setCornerRadius(float radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft);

    void setFollowFillet(boolean isFollow);

    void setCardStyle(int cardStyle);

    void setFollowSystemColor(boolean follow);

    ImageView getIconView();

    ImageView getBadgeView();

    TextView getTitleView();

    TextView getSubtitleView();

    TextView getSummaryView();

    View getCustomWidget();

    ImageView getArrowView();

    void setTitle(CharSequence title);

    void setTitleAndColor(CharSequence title, ColorStateList colorStateList);

    void setSummary(CharSequence summary);

    void setTitleColorResId(int colorResId);

    void setSubTitleColorResId(int colorResId);

    void setSummaryColorResId(int colorResId);

    void setMarginStart(int start);

    void setMarginEnd(int end);

    void setMarginStartAndEnd(int margin);

    void increasePaddingTop(int top);

    void increasePaddingBottom(int bottom);

    void showDividerLine(boolean show, boolean half);

    void setDividerLineColor(int colorId);

    void enableCustomWidgetAlpha(boolean enable);

    void disableUIModeChange(boolean disable);

    /**
     * Three overloads: the type alone, the type with a resource id, or the type with a ready-made
     * view.
     */
    void setWidgetType(int widgetType);

    void setWidgetType(int widgetType, int customResource);

    void setWidgetType(int widgetType, View customWidget);

    void setCustomWidgetView(int widgetResource);

    void setCustomWidgetView(View view);

    // Content rows only.

    default View getSwitchView() {
        // Null on any row that does not override it, so callers must check before using the
        // switch.
        return null;
    }

    /**
     * Default no-op: a row without this feature ignores the call rather than failing.
     */
    default void setBadgeVisible(boolean visible) {
    }

    default void setTitleViewEllipsize(TextUtils.TruncateAt ellipsize) {
    }

    default void setCustomIconView(ImageView imageView) {
    }

    default void disableHeightAdjust(boolean disable) {
    }

    default void disableMinHeight(boolean disable) {
    }

    default void disablePaddingTopAndBottom(boolean disable) {
    }

    default void setIconSize(int size) {
    }

    default void setIcon(Drawable drawable) {
    }

    default void setSubtitle(CharSequence subtitle) {
    }

    default void showCardListItemSelector() {
    }

    /**
     * These overloads take click and card colour resource ids; the third also passes a selectable
     * flag.
     */
    default void showCardListItemSelector(int clickColorResId, int cardColorResId) {
    }

    default void showCardListItemSelector(int clickColorResId, int cardColorResId, boolean selectable) {
    }

    default void showListItemSelector() {
    }

    default void showListItemSelector(int colorResId) {
    }

    // Heading rows only.

    default void setLoadingVisible(boolean visible) {
    }

    /**
     * Heading-only members; on a content row these calls do nothing.
     */
    default void setArrowBlueWidgetColor(ColorStateList colorStateList) {
    }

    default void setTextWidgetColor(ColorStateList colorStateList) {
    }

    default void setTextWidgetStr(String str) {
    }
}
