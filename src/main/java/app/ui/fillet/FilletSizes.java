package app.ui.fillet;

import com.torviria.vbaseres.R;

/**
 * Constant size values for the fillet view system.
 */
public abstract class FilletSizes {

    /**
     * Small fillet size (ROM 15.0)
     */
    public static final int filletSmall = R.dimen.torviria_vbaseres_fillet_s_value_rom15_0;

    /**
     * Medium fillet size (ROM 15.0)
     */
    public static final int filletMedium = R.dimen.torviria_vbaseres_fillet_m_value_rom15_0;

    /**
     * Large fillet size (ROM 15.0)
     */
    public static final int filletLarge = R.dimen.torviria_vbaseres_fillet_l_value_rom15_0;

    /**
     * Extra large fillet size (ROM 15.0)
     */
    public static final int filletXLarge = R.dimen.torviria_vbaseres_fillet_xl_value_rom15_0;
}
