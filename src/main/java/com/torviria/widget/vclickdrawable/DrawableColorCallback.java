/*
 * Receives whichever color case VThemeIconUtils picks and applies it as a ColorStateList through
 * ClickSelectorDrawable.setColor. Under a global theme, the color comes from a bitmap resource
 * decoded once and cached on the drawable, with a color resource as the fallback on failure.
 * Otherwise it comes from the drawable's clicked color resource or its default list.
 */
package com.torviria.widget.vclickdrawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * Sets a ClickSelectorDrawable's color from whichever case VThemeIconUtils reports.
 */
public final class DrawableColorCallback implements VThemeIconUtils.ISystemColorRom14 {
    public final Context context;
    public final ClickSelectorDrawable drawable;

    public DrawableColorCallback(ClickSelectorDrawable clickDrawable, Context context) {
        this.drawable = clickDrawable;
        this.context = context;
    }

    @Override
    // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setViewDefaultColor() {
        // Used only for the global-theme fallback: mIsOS4_0 picks the rom13_5 background,
        // otherwise the rom15_0 one.
        int backgroundColorResId;
        if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
            if (this.drawable.mIsOS4_0) {
                backgroundColorResId = R.color.torviria_vclickdrawable_background_rom13_5;
            } else {
                backgroundColorResId = R.color.torviria_vclickdrawable_background_rom15_0;
            }
            try {
                // The decoded bitmap is kept in mGlobalThemeBitmap, so later calls reuse it
                // instead of decoding again. The color applied is whatever
                // getCentralPixelColorFromBitmap returns for it.
                if (this.drawable.mGlobalThemeBitmap == null) {
                    this.drawable.mGlobalThemeBitmap = BitmapFactory.decodeResource(this.drawable.mContext.getResources(), VGlobalThemeUtils.getGlobalIdentifier(this.drawable.mContext, R.color.torviria_vclickdrawable_background_rom13_5, true, "vigour_preference_unround_bg_selected_light", "drawable", "vivo"));
                }
                this.drawable.setColor(ColorStateList.valueOf(this.drawable.getCentralPixelColorFromBitmap(this.drawable.mGlobalThemeBitmap)));
                return;
            } catch (Exception e) {
                VLogUtils.e("vclickdrawable_5.0.1.3", "vigour_preference_unround_light not found:", e);
                this.drawable.setColor(VResUtils.getColorStateList(this.context, VGlobalThemeUtils.getGlobalIdentifier(this.context, backgroundColorResId, true, "vigour_color_list_selector_background")));
                return;
            }
        } else if (this.drawable.mClickedBackgroundColorResId != 0) {
            this.drawable.setColor(ColorStateList.valueOf(VResUtils.getColor(this.context, this.drawable.mClickedBackgroundColorResId)));
        } else {
            this.drawable.setColor(this.drawable.mDefaultColorList);
        }
    }

    @Override
    // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorRom13AndLess(float f) {
        // The float argument is ignored; the default color list is used.
        this.drawable.setColor(this.drawable.mDefaultColorList);
    }

    @Override
    // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorNightModeRom14(int[] systemColors) {
        // Night mode uses entry 6 of the system color array and day mode uses entry 12, so the
        // array must be long enough for these indices.
        this.drawable.setColor(ColorStateList.valueOf(systemColors[6]));
    }

    @Override
    // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorByDayModeRom14(int[] systemColors) {
        this.drawable.setColor(ColorStateList.valueOf(systemColors[12]));
    }
}
