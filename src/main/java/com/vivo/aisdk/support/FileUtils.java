package com.vivo.aisdk.support;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * File paths of image inputs.
 */
public class FileUtils {
    private FileUtils() {
    }

    /**
     * A file Uri gives its path, a content Uri the file path its provider reports; anything else,
     * or a failed lookup, gives null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (context == null || !ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtils.e("getPathFromUri error " + e);
        }
        return null;
    }

    /**
     * True for a path inside the app's own data directory, which another app can't read.
     */
    public static boolean isPrivatePath(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        String dataDir = context.getApplicationInfo().dataDir;
        try {
            String canonical = new File(path).getCanonicalPath();
            return (dataDir != null && canonical.startsWith(new File(dataDir).getCanonicalPath()))
                    || canonical.startsWith(context.getFilesDir().getCanonicalPath())
                    || canonical.startsWith(context.getCacheDir().getCanonicalPath());
        } catch (Exception e) {
            return false;
        }
    }
}
