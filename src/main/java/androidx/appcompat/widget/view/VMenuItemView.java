/*
 * A Button used as a toolbar menu entry that tracks whether it is attached and visible, and
 * recolors itself when theme colors change. Each visibility, attach and detach callback stores its
 * input in a field and then calls updateVisibleState, which combines those fields into
 * attachedAndVisible. Most of the theme-color callbacks pick a color, skip a zero value, build a
 * ColorStateList from it and hand it to setTextColorByFollowSystemColor. What that method applies
 * depends on curMenuViewMode, which setCurMenuViewUIMode sets.
 */
package androidx.appcompat.widget.view;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.Button;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.ToolbarMenuHelper;

import menu.MenuItemData;
import toolbar.ToolbarInsetDrawable;

public class VMenuItemView extends Button implements VThemeIconUtils.ISystemColorRom14 {

    /**
     * The last visibility reported by setVisibility or a callback, which can differ from
     * getVisibility(); only updateVisibleState reads it.
     */
    public int visibility;
    public boolean attachedToWindow;
    public ColorStateList stateColors;
    /**
     * Starts at 0, so a first setCurMenuViewUIMode(0) returns early and changes nothing.
     */
    public int curMenuViewMode;

    @Override
    @RemotableViewMethod
    public void setVisibility(int v) {
        super.setVisibility(v);
        // The field is stored before the recomputation so that updateVisibleState sees the new
        // value.
        this.visibility = v;
        this.updateVisibleState();
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be this view or an ancestor, and the value is stored either way, so a
        // hidden parent makes this view count as not visible.
        this.visibility = visibility;
        this.updateVisibleState();
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // A window that becomes VISIBLE restores the view's own visibility. For example, a window
        // VISIBLE with the view GONE stores GONE, while a window INVISIBLE stores INVISIBLE
        // whatever the view's own state is.
        this.visibility = visibility == View.VISIBLE ? getVisibility() : visibility;
        this.updateVisibleState();
    }

    @Override
    public final void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // isVisible is not stored; the state is only recomputed from the existing fields.
        this.updateVisibleState();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attachedToWindow = true;
        this.updateVisibleState();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attachedToWindow = false;
        this.updateVisibleState();
    }

    // Recomputes whether the view is both attached and visible.
    public final void updateVisibleState() {
        // Only attached plus the last recorded visibility equal to VISIBLE counts as visible.
        // Whichever visibility callback ran last wins; a visible window restores the view's own visibility.
        boolean newVisible = this.attachedToWindow && this.visibility == View.VISIBLE;
        synchronized (this) {
            if (this.attachedAndVisible != newVisible) {
                this.attachedAndVisible = newVisible;
            }
        }
    }

    /**
     * Written only by updateVisibleState and false until the view is attached.
     */
    public boolean attachedAndVisible;

    protected VMenuItemView() {
        super(null);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        throw null;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        throw null;
    }

    public MenuItemData getItemData() {
        return null;
    }

    public void setIcon(Drawable icon) {
        throw null;
    }

    public void setCustomMenuTextColorFolllowSystemColor(boolean customMenuTextColorFolllowSystemColor) {
        // The flag is not stored; the call only re-runs refreshMenuItemColor for this view.
        ToolbarMenuHelper.refreshMenuItemColor(null, this.getVToolBar(), this);
    }

    public void setCurMenuViewUIMode(int mode) {
        // Repeating the current mode returns before stateColors, the background or the colors are
        // touched.
        if (curMenuViewMode == mode) {
            return;
        }
        this.curMenuViewMode = mode;
        if (stateColors == null) {
            // Built once and kept for all later mode changes.
            stateColors = VViewUtils.generateStateListColorsByColor(ToolbarMenuHelper.getMenuTextColor(null, false));
        }
        if (curMenuViewMode == 2) {
            throw null;
        }
        if (curMenuViewMode == 3) {
            throw null;
        }
        // Modes other than 2 and 3 clear the background and then refresh the colors against the
        // toolbar.
        VViewUtils.setBackground(this, null);
        ToolbarMenuHelper.refreshMenuItemColor(null, getVToolBar(), this);
    }

    public void setMenuCustomIconSize(int size) {
        Math.min(size, 0);
        Drawable icon = null;
        this.setIcon(icon);
    }

    private VToolbar getVToolBar() {
        return null;
    }

    public Drawable getIcon() {
        return null;
    }

    public int getCurMenuViewMode() {
        return this.curMenuViewMode;
    }

    @Override
    public void setSystemColorRom13AndLess(float toolbarAlpha) {
        int systemColor = VThemeIconUtils.getSystemPrimaryColor();
        // Both -1 and 0 are treated as no system color here.
        if (systemColor != -1 && systemColor != 0) {
            this.setTextColorByFollowSystemColor(VViewUtils.generateStateListColorsByColor(systemColor));
        }
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colorsNightMode) {
        // Index 1 of the night-mode array, with -1 passed as the default. Only 0 is rejected, so a
        // returned -1 is still applied, unlike in setSystemColorRom13AndLess.
        int color = VCollectionUtils.getItem(colorsNightMode, 1, -1);
        if (color != 0) {
            this.setTextColorByFollowSystemColor(VViewUtils.generateStateListColorsByColor(color));
        }
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        // The day-mode array is read at index 2, not index 1 as in night mode.
        int color = VCollectionUtils.getItem(colors, 2, -1);
        if (color != 0) {
            this.setTextColorByFollowSystemColor(VViewUtils.generateStateListColorsByColor(color));
        }
    }

    @Override
    public final void setMyDynamicColor() {
        // Primary tone 40 drives the text and neutral tone 10 drives the icon; each is skipped on
        // its own when it is 0.
        int color4 = VThemeIconUtils.getMyDynamicColorByType(null, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        int color = VThemeIconUtils.getMyDynamicColorByType(null, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
        if (color4 != 0) {
            this.setTextColorByFollowSystemColor(VViewUtils.generateStateListColorsByColor(color4));
        }
        if (color != 0) {
            this.setMenuIconSystemColor(VViewUtils.generateStateListColorsByColor(color));
        }
        // Both colors are logged in hex at error level on every call.
        StringBuilder sb = new StringBuilder();
        sb.append("neutral_N10  = " + Integer.toHexString(color) + ";");
        sb.append("primary_N40  = " + Integer.toHexString(color4) + ";");
        VLogUtils.e("VMenuItemView", "setMyDynamicColor: sb = " + sb);
    }

    @Override
    public final void setMyDynamicColorNightMode() {
        if (this.curMenuViewMode == 1) {
            throw null;
        }
        if (this.curMenuViewMode == 2) {
            throw null;
        }
        if (this.curMenuViewMode == 3) {
            throw null;
        }
        throw null;
    }

    @Override
    public final void setViewDefaultColor() {
        if (this.curMenuViewMode == 1) {
            throw null;
        }
        if (this.curMenuViewMode == 2) {
            throw null;
        }
        if (this.curMenuViewMode == 3) {
            throw null;
        }
        throw null;
    }

    public void setTextColorByFollowSystemColor(ColorStateList stateListColor) {
        // Mode 2 keeps the given list. Any mode other than 1, 2 or 3 swaps it for null before
        // setTextColor; for example, mode 0 passes null.
        if (this.curMenuViewMode == 1) {
            throw null;
        } else if (this.curMenuViewMode == 2) {
        } else {
            if (this.curMenuViewMode == 3) {
                throw null;
            } else {
                stateListColor = null;
            }
        }
        VViewUtils.setTextColor(this, stateListColor);
        int topInsetColor = ToolbarInsetDrawable.NO_INSET;
    }

    private void setMenuIconSystemColor(ColorStateList stateListColor) {
    }
}
