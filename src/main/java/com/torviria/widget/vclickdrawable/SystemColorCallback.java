/*
 * Picks a ClickableSpanTextView's span color from the case VThemeIconUtils reports and writes it
 * straight into the view's spanColor field. Spans are repainted when onVisibilityChanged passes
 * the result to setSpanColor.
 */
package com.torviria.widget.vclickdrawable;

import com.torviria.core.utils.VThemeIconUtils;

public final class SystemColorCallback implements VThemeIconUtils.ISystemColorRom14 {
    public final ClickableSpanTextView textView;

    public SystemColorCallback(ClickableSpanTextView clickableSpanTextView) {
        this.textView = clickableSpanTextView;
    }

    @Override
    // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setViewDefaultColor() {
        // Restores the color set through setDefaultColor, or the theme main color if none was set.
        this.textView.spanColor = this.textView.defaultColor;
    }

    @Override
    // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorRom13AndLess(float f) {
        // The float argument is ignored; the system primary color is used instead.
        this.textView.spanColor = VThemeIconUtils.getSystemPrimaryColor();
    }

    @Override
    // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorNightModeRom14(int[] systemColors) {
        // Night mode takes entry 3 when isBlackSystemColor reports true, else entry 2; day mode
        // always uses entry 2.
        this.textView.spanColor = VThemeIconUtils.isBlackSystemColor(systemColors) ? systemColors[3] : systemColors[2];
    }

    @Override
    // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorByDayModeRom14(int[] systemColors) {
        this.textView.spanColor = systemColors[2];
    }
}
