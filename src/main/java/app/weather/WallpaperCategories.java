/*
 * Holds category label strings, read from application resources, as static constants.
 */
package app.weather;

import com.vivo.welravex.R;
import com.vivo.welravex.WallpaperWelravexApplication;

/**
 * Labels are read once when the class is first used, so WallpaperWelravexApplication.instance must
 * already be set.
 */
public abstract class WallpaperCategories {
    public static final String portraitLabel = WallpaperWelravexApplication.instance.getString(R.string.no_translate_portrait);
    public static final String animalLabel = WallpaperWelravexApplication.instance.getString(R.string.no_translate_animal);
    public static final String illustrationLabel = WallpaperWelravexApplication.instance.getString(R.string.no_translate_illustration);
    public static final String sceneryLabel = WallpaperWelravexApplication.instance.getString(R.string.no_translate_scenery);

    static {
        // The other label is also fetched here but is not stored in a field.
        WallpaperWelravexApplication.instance.getString(R.string.no_translate_other);
    }
}
