// Stands in for the vendor UI core's smooth-corner path builder (com.torviria.core.utils.G2CornerUtil):
// a rounded rectangle whose corners ease in with cubic curves, each corner switched on or off.
package com.torviria.core.utils;

import android.graphics.Path;

public final class G2CornerUtil {
    /** How far before the corner the curve starts, in radii; above 1 blends the edge into the arc. */
    private static final float SMOOTH = 1.28f;
    /** Bezier handle placement for the eased quarter turn. */
    private static final float HANDLE = 0.64f;

    private G2CornerUtil() {
    }

    public static Path getG2RoundConerPath(float left, float top, float right, float bottom, float radius,
                                           boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom) {
        Path path = new Path();
        float w = right - left;
        float h = bottom - top;
        float r = Math.max(0f, Math.min(radius, Math.min(w, h) / 2f));
        float e = Math.min(r * SMOOTH, Math.min(w, h) / 2f);
        float c = e * (1f - HANDLE);
        path.moveTo(left + (leftTop ? e : 0f), top);
        if (rightTop) {
            path.lineTo(right - e, top);
            path.cubicTo(right - c, top, right, top + c, right, top + e);
        } else {
            path.lineTo(right, top);
        }
        if (rightBottom) {
            path.lineTo(right, bottom - e);
            path.cubicTo(right, bottom - c, right - c, bottom, right - e, bottom);
        } else {
            path.lineTo(right, bottom);
        }
        if (leftBottom) {
            path.lineTo(left + e, bottom);
            path.cubicTo(left + c, bottom, left, bottom - c, left, bottom - e);
        } else {
            path.lineTo(left, bottom);
        }
        if (leftTop) {
            path.lineTo(left, top + e);
            path.cubicTo(left, top + c, left + c, top, left + e, top);
        } else {
            path.lineTo(left, top);
        }
        path.close();
        return path;
    }
}
