/*
 * ColorDrawable lists attribute ids for obtainStyledAttributes, and ColorDrawable_click_color is
 * click_color's index in it.
 */
package com.torviria.widget.vclickdrawable;

public final class R$styleable {
    public static int ColorDrawable_click_color = 0;
    public static int[] ColorDrawable = {R$attr.click_color};

    private R$styleable() {
    }
}
