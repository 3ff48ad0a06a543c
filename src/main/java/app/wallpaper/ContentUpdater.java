/*
 * Static pass-through for ContentResolver.update with an extras Bundle; WelravexController uses it
 * to write the keyguard style id.
 */
package app.wallpaper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;

public abstract class ContentUpdater {
    public static void update(ContentResolver resolver, Uri uri, ContentValues values, Bundle extras) {
        resolver.update(uri, values, extras);
    }
}
