/*
 * Holds the attribute resource id that R$styleable.ColorDrawable lists.
 */
package com.torviria.widget.vclickdrawable;

public final class R$attr {
    public static int click_color = 2130968696;

    private R$attr() {
    }
}
