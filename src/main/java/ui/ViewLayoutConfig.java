package ui;

import android.util.DisplayMetrics;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;

public final class ViewLayoutConfig {
  public float startValue;
  public float scale;
  public float offset = 0f;

  public RecyclerView.LayoutManager itemAnimator;

  public final float baseValue = 0f;

  /**
   * A 6 dp gap, converted to pixels once per instance.
   */
  public final float gap = VResUtils.dp2Px(6);

  public final boolean legacyRom =
        VRomVersionUtils.isRomLessThanOS5_0(VRomVersionUtils.getCurrentRomVersion());

  static {
    VPixelUtils.dp2Px(12.0f);
    VPixelUtils.dp2Px(12.0f);
  }

  public ViewLayoutConfig() {
    new DisplayMetrics();
    // Starts at baseValue, which is always 0, with scale 1.
    startValue = baseValue;
    scale = 1;
  }

  /**
   * True on ROM 15 and later while the list sits at its top (nothing under the title yet), when
   * the title may slide with content pulled down.
   */
  public boolean isInNightAndGlobalSlide() {
    return !legacyRom && startValue <= baseValue;
  }
}
