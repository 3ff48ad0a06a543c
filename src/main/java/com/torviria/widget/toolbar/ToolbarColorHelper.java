/*
 * Applies system colours to a toolbar edit layout, then refreshes both buttons so each reapplies
 * its own colour and redraws.
 */
package com.torviria.widget.toolbar;

import android.content.Context;

import com.torviria.core.utils.VThemeIconUtils;

/**
 * Gives the toolbar's edit layout (title and both buttons) the system colours.
 */
public abstract class ToolbarColorHelper {
    public static void applySystemColor(Context context, VToolbar toolbar, VEditLayout layout) {
        // With no edit layout there is nothing to colour, so return early.
        if (layout == null) {
            return;
        }
        VThemeIconUtils.setSystemColorOS4(context, VThemeIconUtils.getFollowSystemColor(), layout);
        ToolbarEditLayoutHelper.refreshButton(context, toolbar, layout.leftButton);
        ToolbarEditLayoutHelper.refreshButton(context, toolbar, layout.rightButton);
    }
}
