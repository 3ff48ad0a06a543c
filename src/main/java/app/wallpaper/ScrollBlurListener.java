/*
 * Turns the vertical scroll offset of the settings list into a 0 to 1 toolbar alpha. onScrolled
 * measures how far the list top has moved past a 12dp mark, stores the offset and the fraction in
 * the shared ViewLayoutConfig, and passes the fraction to WelravexSettings.updateToolbarAlpha. The
 * list and the toolbar are read from the settings activity on each call, not from the RecyclerView
 * argument. The title divider is refreshed after every scroll event.
 */
package app.wallpaper;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.welravex.WelravexSettings;

import ui.ViewLayoutConfig;

public final class ScrollBlurListener extends RecyclerView.OnScrollListener {
    public final WelravexSettings settings;
    public final ViewLayoutConfig blurParams;

    public ScrollBlurListener(WelravexSettings welravexSettings, ViewLayoutConfig viewLayoutConfig) {
        this.settings = welravexSettings;
        this.blurParams = viewLayoutConfig;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        float min;
        WelravexSettings welravexSettings = this.settings;
        RecyclerView recyclerView2 = welravexSettings.recyclerView;
        // Fixed 12dp baseline; the gap between the list top and the toolbar is this value minus
        // the scroll offset.
        int dp2Px = VResUtils.dp2Px(12);
        VToolbar vToolbar = welravexSettings.toolbar;
        ViewLayoutConfig viewLayoutConfig = this.blurParams;
        if (recyclerView2 != null) {
            if (viewLayoutConfig.itemAnimator == null) {
                // Stored once, on the first scroll that finds the field null.
                viewLayoutConfig.itemAnimator = recyclerView2.getLayoutManager();
            }
            if (vToolbar != null) {
                int computeVerticalScrollOffset = recyclerView2.computeVerticalScrollOffset();
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("VRecycleViewScrollBlur", "Scroll offset：" + computeVerticalScrollOffset);
                }
                RecyclerView.Adapter adapter = recyclerView2.getAdapter();
                int i = 0;
                if (adapter != null) {
                    // When the adapter holds no items, startValue keeps whatever the previous
                    // scroll left in it.
                    if (recyclerView2.getAdapter().getItemCount() > 0) {
                        float f = (float) (dp2Px - computeVerticalScrollOffset);
                        viewLayoutConfig.offset = f;
                        if (0.0f <= f && f <= viewLayoutConfig.gap) {
                            // Example: a 36px baseline and an offset of 30 give f = 6; with gap
                            // 18, (18 - 6) / 18 = 0.667, which is rounded to two places as 0.67.
                            viewLayoutConfig.startValue = (float) (Math.round((viewLayoutConfig.gap - f) / viewLayoutConfig.gap * 100.0) / 100.0);
                            if (VLogUtils.sIsDebugOn) {
                                VLogUtils.d("VRecycleViewScrollBlur", "The distance between RecyclerView and topView is 0-6dp, topPercent:" + viewLayoutConfig.startValue);
                            }
                        } else if (f < 0.0f) {
                            // The offset is past the baseline, so the list has slid under the
                            // toolbar and the alpha is full.
                            viewLayoutConfig.startValue = 1.0f;
                            if (VLogUtils.sIsDebugOn) {
                                VLogUtils.d("VRecycleViewScrollBlur", "the top of the RecyclerView has overlapped with the title bar, topPercent: 1");
                            }
                        } else {
                            viewLayoutConfig.startValue = 0.0f;
                            if (VLogUtils.sIsDebugOn) {
                                VLogUtils.d("VRecycleViewScrollBlur", "the distance between RecyclerView and topView exceeds 6dp, topPercent: 0");
                            }
                        }
                    }
                } else {
                    viewLayoutConfig.startValue = 0.0f;
                }
                min = Math.min(viewLayoutConfig.startValue, 1.0f);
                viewLayoutConfig.startValue = min;
                if (viewLayoutConfig.legacyRom) {
                    // On a legacy ROM the fraction snaps to 0 or 1, so the toolbar never shows a
                    // partial fade.
                    min = ((min < 1.0f) ? i : 1);
                    viewLayoutConfig.startValue = min;
                }
                welravexSettings.updateToolbarAlpha(viewLayoutConfig.startValue);
            }
        } else {
            viewLayoutConfig.getClass();
            VLogUtils.e("VRecycleViewScrollBlur", "recyclerView is null");
        }
        // Runs even when the list is null or the toolbar is missing.
        welravexSettings.updateTitleDivider();
    }
}
