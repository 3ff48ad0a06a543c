package android.app.wallpaper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class, which android-all 15
 * lacks; without it WallpaperManager can't load under the tests' SDK 35. Nothing here is used.
 */
public final class WallpaperDescription implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
