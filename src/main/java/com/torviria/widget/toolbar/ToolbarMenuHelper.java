package com.torviria.widget.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.view.VMenuItemView;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;

import menu.MenuItemData;

/**
 * Colours and data of the toolbar's menu item views.
 */
public abstract class ToolbarMenuHelper {
    /** The item a clicked menu view stands for; null for other views. */
    public static MenuItemData getMenuItemData(View view) {
        return view instanceof VMenuItemView ? ((VMenuItemView) view).getItemData() : null;
    }

    /** Gives a menu view of the toolbar the system colours (it is its own colour callback). */
    public static void refreshMenuItemColor(Context context, VToolbar toolbar, VMenuItemView view) {
        if (toolbar == null || view == null) {
            return;
        }
        VThemeIconUtils.setSystemColorOS4(context != null ? context : view.getContext(),
                VThemeIconUtils.getFollowSystemColor(), view);
    }

    /** Menu text colour: white on a solid (dark) background, else the title colour. */
    public static int getMenuTextColor(Context context, boolean whiteStyle) {
        int color = VResUtils.getColor(context, whiteStyle
                ? R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5
                : R.color.torviria_vtoolbar_title_text_color_rom13_5);
        if (color == 0) {
            color = whiteStyle ? Color.WHITE : Color.BLACK;
        }
        return color;
    }
}
