/*
 * Static helpers build the list item's button, switch and progress widgets and adjust them through
 * plain View references. Each setter checks the runtime type first and does nothing for any other
 * view. The card helpers hand back color resource ids from the vclickdrawable module rather than
 * resolved colors.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;

import com.torviria.core.utils.VPathInterpolatorCompat;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;

import app.ui.button.WindowAttachListener;

public class VComponentProxy {
    public static View createVButton(Context context) {
        VButton vButton = new VButton(context, null);
        vButton.setDrawType(1);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 13sp.
        vButton.getButtonTextView().setTextSize(2, 13.0f);
        vButton.setFontWeight(65);
        // Prefers the theme value under this key and falls back to the button module's stroke
        // color when the theme gives none.
        vButton.setTextColor(VThemeIconUtils.getThemeColor(context, "torviria.button.text_color", VResUtils.getColor(context, com.torviria.widget.button.R.color.torviria_button_stroke_color_rom13_0)));
        return vButton;
    }

    public static void setVButtonText(View view, String str) {
        if (view instanceof VButton) {
            ((VButton) view).setText(str);
        }
    }

    public static void setVButtonTextColor(View view, ColorStateList colorStateList) {
        if (view instanceof VButton) {
            ((VButton) view).setTextColor(colorStateList);
        }
    }

    public static View createVMoveBoolButton(Context context) {
        VLoadingMoveBoolButton vLoadingMoveBoolButton = new VLoadingMoveBoolButton(context);
        VPathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f);
        // The button is built with only a context, and init must then run on it before it is
        // returned.
        vLoadingMoveBoolButton.init(context);
        return vLoadingMoveBoolButton;
    }

    public static void enableFollowSystemColor(View view, boolean z) {
        if (view instanceof VLoadingMoveBoolButton) {
            switches.MoveBoolButtonDelegate delegate = ((VLoadingMoveBoolButton) view).delegate;
            // With no delegate the call is skipped, so the flag is not stored anywhere.
            if (delegate != null) {
                delegate.setFollowSystemColor(z);
            }
        }
    }

    public static ProgressBar createVProgressBar(Context context) {
        VProgressBar vProgressBar = new VProgressBar(context);
        // These fields are reset before init runs, so init sees no custom tint, the global
        // follow-system-color setting and automatic color updates switched on.
        vProgressBar.tintList = null;
        vProgressBar.tintColor = 0;
        vProgressBar.backgroundTintList = null;
        vProgressBar.followSystemColor = VThemeIconUtils.getFollowSystemColor();
        vProgressBar.customColorApplied = false;
        vProgressBar.autoUpdateColor = true;
        vProgressBar.windowAttachListener = new WindowAttachListener(1, vProgressBar);
        vProgressBar.init(context);
        return vProgressBar;
    }

    @Deprecated
    public static boolean isCardBgTransparentColor(Context context) {
        // True only when the color resolves to 0, meaning all ARGB channels are zero and the color
        // is fully transparent.
        return VResUtils.getColor(context, com.torviria.widget.vclickdrawable.R.color.torviria_vclickdrawable_card_click_background_global_theme) == 0;
    }

    /**
     * Callers must resolve this id against a context themselves.
     */
    public static int getCardBgColorResId() {
        return com.torviria.widget.vclickdrawable.R.color.torviria_vclickdrawable_card_default_background;
    }

    public static int getCardClickColorResId() {
        return com.torviria.widget.vclickdrawable.R.color.torviria_vclickdrawable_card_click_background;
    }
}
