/*
 * Sends the same four theme callbacks to a VListHeading's arrow-blue widget, turning the chosen
 * color into a ColorStateList through the heading before calling updateArrowBlueWidgetColor.
 */
package com.torviria.widget.listitem;

import com.torviria.core.utils.VThemeIconUtils;

public final class ListHeadingColorListener implements VThemeIconUtils.ISystemColorRom14 {
    public final VListHeading heading;

    public ListHeadingColorListener(VListHeading vpHeading) {
        this.heading = vpHeading;
    }

    @Override
    public final void setSystemColorByDayModeRom14(int[] colors) {
        this.heading.updateArrowBlueWidgetColor(this.heading.getSystemColorStateList(colors[2]));
    }

    @Override
    public final void setSystemColorNightModeRom14(int[] colors) {
        // Night mode reads index 1 rather than day mode's index 2, and unlike the span listener it
        // does not check for a black palette.
        this.heading.updateArrowBlueWidgetColor(this.heading.getSystemColorStateList(colors[1]));
    }

    @Override
    public final void setSystemColorRom13AndLess(float osVersion) {
        this.heading.updateArrowBlueWidgetColor(this.heading.getSystemColorStateList(VThemeIconUtils.getSystemPrimaryColor()));
    }

    @Override
    public final void setViewDefaultColor() {
        VListHeading vListHeading = this.heading;
        // Restores the state list the heading keeps as its default, so no new state list is built
        // here.
        vListHeading.updateArrowBlueWidgetColor(vListHeading.mDefaultArrowBlueWidgetColor);
    }
}
