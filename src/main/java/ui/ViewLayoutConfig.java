package ui;

import android.util.DisplayMetrics;

import androidx.recyclerview.widget.t0_2;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;

public final class ViewLayoutConfig {
  public float startValue;
  public float scale;
  public float offset = 0f;

  public t0_2 itemAnimator;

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
}
