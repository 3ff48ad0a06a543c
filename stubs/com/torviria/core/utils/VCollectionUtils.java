// Stands in for the vendor UI core's collection helper (com.torviria.core.utils.VCollectionUtils).
package com.torviria.core.utils;

public final class VCollectionUtils {
    private VCollectionUtils() {
    }

    /** The entry at index, or def when the array is null or too short. */
    public static int getItem(int[] array, int index, int def) {
        if (array == null || index < 0 || index >= array.length) {
            return def;
        }
        return array[index];
    }
}
