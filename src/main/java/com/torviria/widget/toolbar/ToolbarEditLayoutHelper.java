package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;

import toolbar.ToolbarInsetDrawable;

/**
 * Colours and backgrounds of the toolbar's edit buttons.
 */
public abstract class ToolbarEditLayoutHelper {
    /** Gives the button the system colours (it is its own colour callback) and redraws it. */
    public static void refreshButton(Context context, VToolbar toolbar, VEditLayoutButton button) {
        if (button == null) {
            return;
        }
        VThemeIconUtils.setSystemColorOS4(context, button.followSystemColor, button);
        button.invalidate();
    }

    /** The edit button colour: the global theme's button text colour, else the theme's. */
    public static int getDefaultColor(Context context, boolean romStyle) {
        if (romStyle) {
            int color = VResUtils.getColor(context, VGlobalThemeUtils.getGlobalIdentifier(context, 0, true, "title_btn_text_defualt_normal_light"));
            if (color != 0) {
                return color;
            }
        }
        return VThemeIconUtils.getThemeColor(context, "torviria.toolbar.edit_button_text_color", VThemeIconUtils.getThemeMainColor(context));
    }

    /** A pill behind the button text, grown by insets: mode 2 outlined, mode 3 filled. */
    public static ToolbarInsetDrawable createBackground(int mode, ColorStateList colors, Rect insets) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(VPixelUtils.dp2Px(100));
        if (mode == 2) {
            shape.setStroke(VPixelUtils.dp2Px(1), colors);
        } else {
            shape.setColor(colors);
        }
        ToolbarInsetDrawable drawable = new ToolbarInsetDrawable(shape, insets, mode);
        ToolbarInsetDrawable.applyTint(drawable, colors);
        return drawable;
    }
}
