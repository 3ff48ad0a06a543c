/*
 * Handles the theme utility's system-color callbacks for one ButtonCore by writing its stroke,
 * fill and text color fields directly. Each callback logs its own name when debug logging is on.
 * With owner.animType 5, the palette callbacks remap the selected and default state colors and
 * rebuild the button. Otherwise they take stroke and fill from palette entries and make custom
 * text colors follow the stroke. The older-ROM callback works the same way from one primary color.
 */
package app.ui.button;

import android.graphics.Color;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.button.R;

public final class SystemColorCallback implements VThemeIconUtils.ISystemColorRom14 {

    public final ButtonCore owner;

    /**
     * The int argument is not kept; only owner is stored.
     */
    public SystemColorCallback(ButtonCore owner, int ignore) {
        this.owner = owner;
    }

    @Override
    public void setMyDynamicColor() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vbutton_5.1.1.1", "setMyDynamicColor");
        }
        // This only dereferences owner, which throws NullPointerException if it is null; no color
        // changes.
        owner.getClass();
    }

    @Override
    public void setMyDynamicColorNightMode() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vbutton_5.1.1.1", "setMyDynamicColorNightMode");
        }
        owner.getClass();
    }

    /**
     * On the non-state path the array needs at least 3 entries, and 13 when the gray-resource
     * branch is reached, or indexing throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] color) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vbutton_5.1.1.1", "setSystemColorByDayModeRom14");
        }

        // In state-button mode, the four state colors are recomputed from their stored state
        // values and the active pair is chosen by selection. The stroke and fill rules below are
        // skipped.
        if (owner.animType == 5) {
            owner.fillColorSelected = owner.resolveFillColorState(color, owner.fillColorSelectedState);
            owner.fillColorDefault = owner.resolveFillColorState(color, owner.fillColorDefaultState);
            owner.textColorSelected = owner.resolveTextColorWithTheme(color, owner.textColorSelectedState, owner.textColorSelected);
            owner.textColorDefault = owner.resolveTextColorWithTheme(color, owner.textColorDefaultState, owner.textColorDefault);

            if (owner.isSelectedState()) {
                owner.fillColor = owner.fillColorSelected;
                owner.textColorCurrent = owner.textColorSelected;
            } else {
                owner.fillColor = owner.fillColorDefault;
                owner.textColorCurrent = owner.textColorDefault;
            }

            owner.initStateButton();
            return;
        }

        owner.strokeColor = color[2];
        // Color.rgb forces full alpha and parseColor gives opaque white, so only RGB is compared.
        // A fill of 0x80FFFFFF counts as white and keeps its color.
        if (Color.rgb(Color.red(owner.fillColor), Color.green(owner.fillColor), Color.blue(owner.fillColor)) != Color.parseColor("#ffffff")) {
            owner.fillColor = color[2];
        }

        // These branches can override the step above. A fully transparent base restores the base,
        // and the gray resource takes color[12]. Other translucent bases with followColorAlpha
        // take color[2] through applyAlphaPercent with 10. The stroke resource, opaque bases and
        // bases without followColorAlpha keep the fill already set.
        if (Color.alpha(owner.fillColorBase) == 0) {
            owner.fillColor = owner.fillColorBase;
        } else if (owner.fillColorBase == owner.context.getResources().getColor(R.color.torviria_button_fill_gray_color_rom13_0)) {
            owner.fillColor = color[12];
        } else if (owner.fillColorBase != owner.context.getResources().getColor(R.color.torviria_button_stroke_color_rom13_0)) {
            if (Color.alpha(owner.fillColorBase) != 255 && owner.followColorAlpha) {
                // The inner assignment writes color[2] first, and the call's result then replaces
                // it.
                owner.fillColor = ButtonCore.applyAlphaPercent(owner.fillColor = color[2], 10);
            }
        }

        // Text whose RGB is white, #333333 or black keeps its color. Any other text follows the
        // new stroke color, both on the title view and in textColorCurrent.
        if (Color.rgb(Color.red(owner.textColor), Color.green(owner.textColor), Color.blue(owner.textColor)) != Color.parseColor("#ffffff")
                && Color.rgb(Color.red(owner.textColor), Color.green(owner.textColor), Color.blue(owner.textColor)) != Color.parseColor("#333333")
                && Color.rgb(Color.red(owner.textColor), Color.green(owner.textColor), Color.blue(owner.textColor)) != Color.parseColor("#000000")) {
            ButtonCore.applyTextColor(owner.titleView, owner.strokeColor);
            owner.textColorCurrent = owner.strokeColor;
        }
    }

    /**
     * This mirrors the day callback with three differences: stroke comes from color[1], the white
     * test reads fillColorBase rather than fillColor, and applyAlphaPercent gets 12 or 20 instead
     * of 10.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] color) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vbutton_5.1.1.1", "setSystemColorNightModeRom14");
        }

        if (owner.animType == 5) {
            owner.fillColorSelected = owner.resolveStrokeColorState(color, owner.fillColorSelectedState);
            owner.fillColorDefault = owner.resolveStrokeColorState(color, owner.fillColorDefaultState);
            // These calls take the fills resolved just above as their last argument, so the fills
            // must be resolved first. Reversing the order would pass the previous fills.
            owner.textColorSelected = owner.resolveStrokeColorWithTheme(color, owner.textColorSelectedState, owner.textColorSelected, owner.fillColorSelected);
            owner.textColorDefault = owner.resolveStrokeColorWithTheme(color, owner.textColorDefaultState, owner.textColorDefault, owner.fillColorDefault);

            if (owner.isSelectedState()) {
                owner.fillColor = owner.fillColorSelected;
                owner.textColorCurrent = owner.textColorSelected;
            } else {
                owner.fillColor = owner.fillColorDefault;
                owner.textColorCurrent = owner.textColorDefault;
            }

            owner.initStateButton();
            return;
        }

        owner.strokeColor = color[1];
        if (Color.rgb(Color.red(owner.fillColorBase), Color.green(owner.fillColorBase), Color.blue(owner.fillColorBase)) != Color.parseColor("#ffffff")) {
            owner.fillColor = color[1];
        }

        if (Color.alpha(owner.fillColorBase) == 0) {
            owner.fillColor = owner.fillColorBase;
        } else if (owner.fillColorBase == owner.context.getResources().getColor(R.color.torviria_button_fill_gray_color_rom13_0)) {
            owner.fillColor = color[12];
            owner.fillColor = ButtonCore.applyAlphaPercent(owner.fillColor, 12);
        } else if (owner.fillColorBase != owner.context.getResources().getColor(R.color.torviria_button_stroke_color_rom13_0)) {
            // Night-mode variants of the stroke resource and of the fixed color also keep the fill
            // set above.
            if (owner.fillColorBase != VThemeIconUtils.changeToNightModeColor(owner.context.getResources().getColor(R.color.torviria_button_stroke_color_rom13_0))
                    && owner.fillColorBase != VThemeIconUtils.changeToNightModeColor(Color.parseColor("#579CF8"))) {
                if (Color.alpha(owner.fillColorBase) != 255 && owner.followColorAlpha) {
                    // A black system palette uses color[1] and any other palette uses color[2].
                    // Both go through applyAlphaPercent with 20.
                    if (VThemeIconUtils.isBlackSystemColor(color)) {
                        owner.fillColor = color[1];
                        owner.fillColor = ButtonCore.applyAlphaPercent(owner.fillColor, 20);
                    } else {
                        owner.fillColor = color[2];
                        owner.fillColor = ButtonCore.applyAlphaPercent(owner.fillColor, 20);
                    }
                }
            }
        }

        if (Color.rgb(Color.red(owner.textColor), Color.green(owner.textColor), Color.blue(owner.textColor)) != Color.parseColor("#ffffff")
                && Color.rgb(Color.red(owner.textColor), Color.green(owner.textColor), Color.blue(owner.textColor)) != Color.parseColor("#333333")
                && Color.rgb(Color.red(owner.textColor), Color.green(owner.textColor), Color.blue(owner.textColor)) != Color.parseColor("#000000")) {
            ButtonCore.applyTextColor(owner.titleView, owner.strokeColor);
            owner.textColorCurrent = owner.strokeColor;
        } else if (Color.rgb(Color.red(owner.textColor), Color.green(owner.textColor), Color.blue(owner.textColor)) == Color.parseColor("#ffffff")
                && Color.rgb(Color.red(owner.fillColor), Color.green(owner.fillColor), Color.blue(owner.fillColor)) == Color.parseColor("#ffffff")
                && Color.rgb(Color.red(owner.textColor), Color.green(owner.textColor), Color.blue(owner.textColor)) != Color.parseColor("#000000")
                && VThemeIconUtils.isBlackSystemColor(color)) {
            owner.textColorCurrent = Color.parseColor("#000000");
            ButtonCore.applyTextColor(owner.titleView, owner.textColorCurrent);
        } else {
            // Otherwise only textColorCurrent is reset to the base text color; the title view is
            // not recolored here.
            owner.textColorCurrent = owner.textColor;
        }
    }

    /**
     * The float argument is not read; the color comes from getSystemPrimaryColor. Every path
     * through this method calls initStateButton before returning.
     */
    @Override
    public void setSystemColorRom13AndLess(float value) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vbutton_5.1.1.1", "setSystemColorRom13AndLess");
        }

        owner.getClass();
        int color = VThemeIconUtils.getSystemPrimaryColor();

        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vbutton_5.1.1.1", "updateColorRom13 color=" + Integer.toHexString(color));
        }

        // A result of -1 changes no fields and only rebuilds the button.
        if (color == -1) {
            owner.initStateButton();
            return;
        }

        if (owner.animType == 5) {
            owner.fillColorSelected = owner.resolveBaseColor(color, owner.fillColorSelectedState, owner.fillColorSelected);
            owner.fillColorDefault = owner.resolveBaseColor(color, owner.fillColorDefaultState, owner.fillColorDefault);
            owner.textColorSelected = owner.resolveColorWithTheme(color, owner.textColorSelectedState, owner.textColorSelected);
            owner.textColorDefault = owner.resolveColorWithTheme(color, owner.textColorDefaultState, owner.textColorDefault);

            if (owner.isSelectedState()) {
                owner.fillColor = owner.fillColorSelected;
                owner.textColorCurrent = owner.textColorSelected;
            } else {
                owner.fillColor = owner.fillColorDefault;
                owner.textColorCurrent = owner.textColorDefault;
            }

            owner.initStateButton();
            owner.initStateButton();
            return;
        }

        owner.strokeColor = color;

        // A transparent base or the gray resource leaves the fill alone. A translucent base other
        // than the stroke resource, with followColorAlpha, gets the primary color through
        // applyAlphaPercent with 10. Any other base, the stroke resource included, takes the
        // primary color unless the current fill's RGB is white.
        if (Color.alpha(owner.fillColorBase) != 0
                && owner.fillColorBase != owner.context.getResources().getColor(R.color.torviria_button_fill_gray_color_rom13_0)) {
            if (owner.fillColorBase != owner.context.getResources().getColor(R.color.torviria_button_stroke_color_rom13_0)
                    && Color.alpha(owner.fillColorBase) != 255
                    && owner.followColorAlpha) {
                owner.fillColor = ButtonCore.applyAlphaPercent(color, 10);
            } else if (Color.rgb(Color.red(owner.fillColor), Color.green(owner.fillColor), Color.blue(owner.fillColor)) != Color.parseColor("#ffffff")) {
                owner.fillColor = color;
            }
        }

        // This is the same text rule as on the day path, using the primary color now held in
        // strokeColor.
        if (Color.rgb(Color.red(owner.textColor), Color.green(owner.textColor), Color.blue(owner.textColor)) != Color.parseColor("#ffffff")
                && Color.rgb(Color.red(owner.textColor), Color.green(owner.textColor), Color.blue(owner.textColor)) != Color.parseColor("#333333")
                && Color.rgb(Color.red(owner.textColor), Color.green(owner.textColor), Color.blue(owner.textColor)) != Color.parseColor("#000000")
                && owner.animType != 5) {
            ButtonCore.applyTextColor(owner.titleView, owner.strokeColor);
            owner.textColorCurrent = owner.strokeColor;
        }

        owner.initStateButton();
    }

    /**
     * Restores stroke and fill from their stored defaults and passes the base textColor to
     * owner.setTextColor.
     */
    @Override
    public void setViewDefaultColor() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vbutton_5.1.1.1", "setViewDefaultColor");
        }

        // The cast throws ClassCastException unless owner is an AlphaVButton.
        ButtonCore owner = (AlphaVButton) this.owner;

        owner.strokeColor = owner.strokeColorDefault;

        owner.fillColor = owner.fillColorBase;

        owner.setTextColor(owner.textColor);

        // State-button mode also resets the four state colors to their stored state values and
        // rebuilds the button.
        if (owner.animType == 5) {
            owner.textColorDefault = owner.textColorDefaultState;
            owner.textColorSelected = owner.textColorSelectedState;
            owner.fillColorDefault = owner.fillColorDefaultState;
            owner.fillColorSelected = owner.fillColorSelectedState;
            owner.initStateButton();
        }
    }
}
