package com.torviria.widget.toolbar;

/**
 * Lays the toolbar out again after its edit layout changed.
 */
public abstract class ToolbarRefreshHelper {
    public static void refresh(VToolbar toolbar) {
        if (toolbar != null) {
            toolbar.requestLayout();
            toolbar.invalidate();
        }
    }
}
