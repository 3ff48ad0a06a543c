package switches;

import android.content.res.ColorStateList;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.components.switches.VMoveBoolButton;

/**
 * Gives a switch the system colours: the palette's accent as the on-track colour (its night entry
 * at night), or the switch's own colours when not following them.
 */
public final class MoveBoolButtonDelegate implements VThemeIconUtils.ISystemColorRom14 {
    public final VMoveBoolButton button;

    public MoveBoolButtonDelegate(VMoveBoolButton button) {
        this.button = button;
    }

    public void setFollowSystemColor(boolean follow) {
        VThemeIconUtils.setSystemColorOS4(button.getContext(), follow, this);
    }

    @Override
    public void setViewDefaultColor() {
        button.setSwitchColors();
    }

    @Override
    public void setSystemColorRom13AndLess(float romVersion) {
        int primary = VThemeIconUtils.getSystemPrimaryColor();
        button.setSwitchColors(primary == -1 ? null : ColorStateList.valueOf(primary));
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        button.setSwitchColors(ColorStateList.valueOf(colors[2]));
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        button.setSwitchColors(ColorStateList.valueOf(colors[1]));
    }
}
