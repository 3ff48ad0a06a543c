/*
 * Holds the resource id of this package's single dimension resource.
 */
package com.torviria.widget.vclickdrawable;

public final class R$dimen {
    public static int torviria_vclickdrawable_radius = 2131165370;

    private R$dimen() {
    }
}
