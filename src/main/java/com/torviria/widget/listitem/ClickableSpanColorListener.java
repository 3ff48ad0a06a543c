/*
 * Maps the four theme callbacks of VThemeIconUtils.ISystemColorRom14 onto the text view's single
 * spanColor field, using one palette entry, the system primary color or the view's own
 * defaultColor depending on which callback runs.
 */
package com.torviria.widget.listitem;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.vclickdrawable.ClickableSpanTextView;

/**
 * Only stores the chosen color in the text view's spanColor; nothing here redraws it.
 */
public final class ClickableSpanColorListener implements VThemeIconUtils.ISystemColorRom14 {
    public final ClickableSpanTextView textView;

    public ClickableSpanColorListener(ClickableSpanTextView tv) {
        this.textView = tv;
    }

    @Override
    public final void setSystemColorByDayModeRom14(int[] colors) {
        // Day mode always reads index 2, so the palette must hold at least three entries.
        this.textView.spanColor = colors[2];
    }

    @Override
    public final void setSystemColorNightModeRom14(int[] colors) {
        // A palette reported as black switches to index 3 and then needs four entries; any other
        // palette reuses index 2 as in day mode.
        int col = VThemeIconUtils.isBlackSystemColor(colors) ? colors[3] : colors[2];
        this.textView.spanColor = col;
    }

    @Override
    public final void setSystemColorRom13AndLess(float osVersion) {
        this.textView.spanColor = VThemeIconUtils.getSystemPrimaryColor();
    }

    @Override
    public final void setViewDefaultColor() {
        ClickableSpanTextView clickableSpanTextView = this.textView;
        clickableSpanTextView.spanColor = this.textView.defaultColor;
    }
}
