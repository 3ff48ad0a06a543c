/*
 * Theme-color callbacks for a recycler view, each writing a color into its O0 field: the dynamic
 * primary color made translucent for normal or night mode, or a fixed resource color as the
 * default.
 */
package widget.recyclerview.color;

import android.graphics.Color;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.recyclerview.R;
import com.torviria.widget.recyclerview.VRecyclerView;

public final class RecyclerViewThemeColor implements VThemeIconUtils.ISystemColorRom14 {

    public final VRecyclerView recyclerView;

    public RecyclerViewThemeColor(VRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public final void setMyDynamicColor() {
        VRecyclerView recyclerView = this.recyclerView;
        // Primary color with its alpha scaled to 15%
        int color = VThemeIconUtils.getMyDynamicColorByType(
                recyclerView.getContext(), VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        float alpha = 0.15f;
        // The mask keeps the RGB bits and the scaled alpha fills the top byte: an opaque color
        // gives 255 * 0.15 = 38.25, truncated to 38.
        int r = color & 0x00FFFFFF;
        recyclerView.O0 = (((int) (Color.alpha(color) * alpha)) << 24) | r;
    }

    @Override
    public final void setMyDynamicColorNightMode() {
        VRecyclerView recyclerView = this.recyclerView;
        // Primary color with its alpha scaled to 20%
        int color = VThemeIconUtils.getMyDynamicColorByType(
                recyclerView.getContext(), VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        float alpha = 0.2f;
        // Color.alpha is 0 to 255, so the scaled alpha is at most 51 and fits the top byte; an
        // opaque color gives exactly 51.
        int r = color & 0x00FFFFFF;
        recyclerView.O0 = (((int) (Color.alpha(color) * alpha)) << 24) | r;
    }

    @Override
    public final void setViewDefaultColor() {
        VRecyclerView recyclerView = this.recyclerView;
        recyclerView.O0 = VResUtils.getColor(recyclerView.getContext(), R.color.torviria_vrecyclerview_item_high_light_background_rom13_5);
    }
}
