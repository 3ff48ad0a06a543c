/*
 * Holds int codes that name image effects and blur shapes. They are plain constants rather than an
 * enum, so nothing checks that an int passed where a code is expected is one of these.
 */
package com.vivo.imageprocess;

public class FilterType {
    private static final int FILTER_TYPE_DEFAULT = 20482;
    public static final int FILTER_TYPE_BLUR = 24576;
    public static final int FILTER_TYPE_BLURNOISE = 24577;
    /**
     * The blur shape codes run from 0 to 4 and reuse small values. FILTER_TYPE_BLUR_ELLIPSE and
     * FILTER_TYPE_ORIGIN are both 1, so only the code that reads a value can tell them apart.
     */
    public static final int FILTER_TYPE_BLUR_CIRCLE = 0;
    public static final int FILTER_TYPE_BLUR_ELLIPSE = 1;
    public static final int FILTER_TYPE_BLUR_LINE = 2;
    public static final int FILTER_TYPE_BLUR_PAINT = 4;
    public static final int FILTER_TYPE_BLUR_PORTRAIT = 3;
    public static final int FILTER_TYPE_BRIGHTNESS = 12294;
    public static final int FILTER_TYPE_CONTRAST = 12295;
    public static final int FILTER_TYPE_CURVE = 12290;
    public static final int FILTER_TYPE_DARKCORNER = 12293;
    public static final int FILTER_TYPE_HIGHLIGHT = 12308;
    public static final int FILTER_TYPE_LIGHTNESS = 12304;
    public static final int FILTER_TYPE_LOOKUP = 12287;
    public static final int FILTER_TYPE_MINIMALISM = 24578;
    public static final int FILTER_TYPE_NATURALSATURATION = 12297;
    public static final int FILTER_TYPE_ORIGIN = 1;
    public static final int FILTER_TYPE_RECTIFY_HOR = 12306;
    public static final int FILTER_TYPE_RECTIFY_VER = 12307;
    public static final int FILTER_TYPE_RETROLUX = 32787;
    public static final int FILTER_TYPE_SATURATION = 12296;
    public static final int FILTER_TYPE_SPLIT_TONE = 32788;
    public static final int FILTER_TYPE_THICKGRAINFILM = 32786;
    public static final int FILTER_TYPE_VIBRACE = 32802;
    public static final int FILTER_TYPE_WHITEBALANCE = 12291;
}
