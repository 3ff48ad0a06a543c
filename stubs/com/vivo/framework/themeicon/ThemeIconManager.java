// Stands in for the vivo framework's theme manager (com.vivo.framework.themeicon.ThemeIconManager):
// the system fillet is the platform's rounded screen-corner radius in px (-1 when the platform
// has none), and pickColorForSystem extracts the wallpaper colours and keeps them for the system.
package com.vivo.framework.themeicon;

import android.app.WallpaperColors;
import android.content.res.Resources;
import android.graphics.Bitmap;

public final class ThemeIconManager {
    private static ThemeIconManager sInstance;
    private volatile WallpaperColors systemColors;

    public static synchronized ThemeIconManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThemeIconManager();
        }
        return sInstance;
    }

    public int getSystemFillet() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("rounded_corner_radius", "dimen", "android");
        int radius = id != 0 ? res.getDimensionPixelSize(id) : 0;
        return radius > 0 ? radius : -1;
    }

    public void pickColorForSystem(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            systemColors = WallpaperColors.fromBitmap(bitmap);
        }
    }
}
