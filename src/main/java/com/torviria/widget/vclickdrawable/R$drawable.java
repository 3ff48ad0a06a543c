/*
 * Holds resource ids for this package's four drawable resources, referenced by integer id at run
 * time.
 */
package com.torviria.widget.vclickdrawable;

public final class R$drawable {
    public static int rounded_corners = 2131231316;
    public static int rounded_corners_bottom = 2131231317;
    public static int rounded_corners_no = 2131231318;
    public static int rounded_corners_top = 2131231319;

    private R$drawable() {
    }
}
