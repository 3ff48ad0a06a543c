/*
 * Sets a VDivider's background color from system theme callbacks. The ROM 13-and-below callback
 * defers to the default color, while the day and night callbacks pick fixed entries from the
 * supplied overlay color array.
 */
package app.theme;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.components.divider.VDivider;

public final class DividerColorListener implements VThemeIconUtils.ISystemColorRom14 {
    public final VDivider divider;

    public DividerColorListener(VDivider divider2) {
        this.divider = divider2;
    }

    @Override
    public final void setSystemColorRom13AndLess(float version) {
        setViewDefaultColor();
    }

    @Override
    public final void setViewDefaultColor() {
        VDivider vDivider = this.divider;
        vDivider.setBackgroundColor(vDivider.c);
    }

    @Override
    public final void setSystemColorByDayModeRom14(int[] systemOverlayColor) {
        // The day array needs at least 13 entries; the night callback reads index 6, so it needs
        // 7.
        this.divider.setBackgroundColor(systemOverlayColor[12]);
    }

    @Override
    public final void setSystemColorNightModeRom14(int[] systemOverlayColor) {
        this.divider.setBackgroundColor(systemOverlayColor[6]);
    }
}
