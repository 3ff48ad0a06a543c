/*
 * A checkbox preference that ignores clicks unless MoodCube is installed. On devices where
 * DeviceUtils.isRom152 is true, it also gives the weather and light boxes rounded backgrounds. The
 * weather box gets only its top corners rounded and the light box only its bottom corners. The
 * fill is a dark color in night mode and white otherwise. Any other key, or any other device, is
 * left untouched by the bind override.
 */
package com.vivo.welravex;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import app.compat.CompatUtils;
import app.lockwallpaper.DeviceUtils;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.vivo.framework.themeicon.ThemeIconManager;

public class WelravexCheckBoxPreference extends CheckBoxPreference {
    public final Context context;

    public WelravexCheckBoxPreference(@NonNull Context context,
                                      @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WelravexCheckBoxPreference(@NonNull Context context,
                                      @Nullable AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @SuppressLint({"InvalidOnBindViewHolderAnnotation"})
    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Fallback radius of 12 dp, used only when ThemeIconManager reports a system fillet of -1.
        float d = 12;
        if (DeviceUtils.isRom152()) {
            if ("preferences_button_weather".equals(getKey())) {
                VRoundedCornerDrawable drawable = new VRoundedCornerDrawable();
                drawable.setRadius(ThemeIconManager.getInstance().getSystemFillet() == -1 ? VPixelUtils.dp2Px(d) : ThemeIconManager.getInstance().getSystemFillet());
                drawable.setLeftTopCorner(true);
                drawable.setRightTopCorner(true);
                drawable.setLeftBottomCorner(false);
                drawable.setRightBottomCorner(false);
                // A getNightMode() of 2 is UiModeManager.MODE_NIGHT_YES. The mode is read through
                // the application instance rather than this preference's context.
                drawable.setColor(((UiModeManager) WallpaperWelravexApplication.instance.getSystemService("uimode")).getNightMode() == 2 ?
                        context.getColor(R.color.box_pre_dark_color) : Color.WHITE);
                holder.itemView.setBackground(drawable);
            } else if ("preferences_button_light".equals(getKey())) {
                VRoundedCornerDrawable drawable = new VRoundedCornerDrawable();
                drawable.setRadius(ThemeIconManager.getInstance().getSystemFillet() == -1 ? VPixelUtils.dp2Px(d) : ThemeIconManager.getInstance().getSystemFillet());
                drawable.setLeftTopCorner(false);
                drawable.setRightTopCorner(false);
                drawable.setLeftBottomCorner(true);
                drawable.setRightBottomCorner(true);
                drawable.setColor(((UiModeManager) WallpaperWelravexApplication.instance.getSystemService("uimode")).getNightMode() == 2 ?
                        context.getColor(R.color.box_pre_dark_color) : Color.WHITE);
                // The drawable is rebuilt and reassigned on every bind, so a night-mode or fillet
                // change shows the next time the row is bound.
                holder.itemView.setBackground(drawable);
            }
        }
    }

    /**
     * super.onClick() runs only while CompatUtils.isMoodCubeInstalled reports true. Otherwise the call
     * is dropped.
     */
    @CallSuper
    @Override
    public final void onClick() {
        // Skipping super.onClick means the checkbox neither flips nor calls its
        // OnPreferenceChangeListener, so the stored state stays as it was.
        boolean result = CompatUtils.isMoodCubeInstalled(context);
        if (!result) {
            return;
        }
        super.onClick();
    }
}
