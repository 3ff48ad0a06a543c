/*
 * Holds integer resource ids for this package's colors, used with VResUtils and VGlobalThemeUtils
 * lookups.
 */
package com.torviria.widget.vclickdrawable;

public final class R$color {
    /**
     * DrawableColorCallback uses this id both as the global-theme fallback when mIsOS4_0 is set
     * and as the base id for its bitmap lookup.
     */
    public static int torviria_vclickdrawable_background_rom13_5 = 2131099771;
    /**
     * The global-theme fallback in DrawableColorCallback when mIsOS4_0 is false.
     */
    public static int torviria_vclickdrawable_background_rom15_0 = 2131099772;
    public static int torviria_vclickdrawable_card_bg_default_dark_rom15_0 = 2131099773;
    public static int torviria_vclickdrawable_card_bg_default_light_rom15_0 = 2131099774;
    public static int originui_vclickdrawable_card_bg_gray_140_190_dark_rom15_0 = 2131099775;
    public static int originui_vclickdrawable_card_bg_gray_140_190_light_rom15_0 = 2131099776;
    public static int originui_vclickdrawable_card_bg_gray_190_255_dark_rom15_0 = 2131099777;
    public static int originui_vclickdrawable_card_bg_gray_190_255_light_rom15_0 = 2131099778;
    public static int torviria_vclickdrawable_card_click_background = 2131099779;
    public static int torviria_vclickdrawable_card_click_background_global_theme = 2131099780;
    public static int torviria_vclickdrawable_card_default_background = 2131099781;
    public static int torviria_vclickdrawable_item_high_light_background_rom13_5 = 2131099782;
    public static int torviria_vclickdrawable_item_high_light_background_rom15_0 = 2131099783;

    private R$color() {
    }
}
