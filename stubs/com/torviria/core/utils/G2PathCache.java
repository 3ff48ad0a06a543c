// Stands in for the vendor UI core's smooth-corner path cache (com.torviria.core.utils.G2PathCache):
// rebuilds the G2CornerUtil path only when its size, radius or corners change.
package com.torviria.core.utils;

import android.graphics.Path;

import java.util.Arrays;

public final class G2PathCache {
    private final int[] key = new int[9];
    private Path path;

    public G2PathCache() {
    }

    public Path getG2RoundConerPath(int radius, int left, int top, int right, int bottom,
                                    boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom) {
        int[] k = {radius, left, top, right, bottom, leftTop ? 1 : 0, rightTop ? 1 : 0, rightBottom ? 1 : 0, leftBottom ? 1 : 0};
        if (path == null || !Arrays.equals(k, key)) {
            System.arraycopy(k, 0, key, 0, k.length);
            path = G2CornerUtil.getG2RoundConerPath(left, top, right, bottom, radius, leftTop, rightTop, rightBottom, leftBottom);
        }
        return path;
    }
}
