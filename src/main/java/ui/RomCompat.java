/*
 * Computes once, when the class loads, whether the current ROM version is below OS 5.0.
 */
package ui;

import com.torviria.core.utils.VRomVersionUtils;

public abstract class RomCompat {
  public static final boolean isRomBelowOs5;

  static {
    isRomBelowOs5 =
        VRomVersionUtils.isRomLessThanOS5_0(VRomVersionUtils.getCurrentRomVersion());
  }
}
