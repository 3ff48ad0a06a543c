// Stands in for the vivo framework's wallpaper manager (com.vivo.common.utils.VivoWallpaperManager)
// over the platform WallpaperManager: the default lock screen drawable is the system's built-in
// lock wallpaper, a wallpaper is live when the home screen runs a WallpaperService, and there are
// no holiday wallpapers (-1).
package com.vivo.common.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;

public final class VivoWallpaperManager {
    private static VivoWallpaperManager sInstance;
    private final WallpaperManager mWallpaperManager;

    private VivoWallpaperManager(Context context) {
        mWallpaperManager = WallpaperManager.getInstance(context);
    }

    public static synchronized VivoWallpaperManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VivoWallpaperManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public Drawable getDefaultLockscreenDrawable() {
        try {
            return mWallpaperManager.getBuiltInDrawable(WallpaperManager.FLAG_LOCK);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public boolean isLiveWallpaper() {
        return mWallpaperManager.getWallpaperInfo() != null;
    }

    public int getHolidayPaperResId(boolean forLock) {
        return -1;
    }
}
