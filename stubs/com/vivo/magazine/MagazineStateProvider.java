// Stands in for the lock-screen magazine app's state provider (package com.vivo.magazine, authority
// com.vivo.magazine), which the wallpaper reads through app.wallpaper.VivoLockSetter: the table
// t_magazine_state holds one row whose magazine_open column ("true"/"false") tells whether the user
// has the magazine switched on. The magazine app writes that row with update when the user switches
// it; query answers the current row.
package com.vivo.magazine;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class MagazineStateProvider extends ContentProvider {
    public static final String PACKAGE = "com.vivo.magazine";
    public static final String AUTHORITY = "com.vivo.magazine";
    public static final Uri STATE_URI = Uri.parse("content://" + AUTHORITY + "/t_magazine_state");
    public static final String COLUMN_OPEN = "magazine_open";

    private volatile boolean open;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"t_magazine_state".equals(uri.getLastPathSegment())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_OPEN});
        cursor.addRow(new Object[]{String.valueOf(open)});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!"t_magazine_state".equals(uri.getLastPathSegment()) || values == null || !values.containsKey(COLUMN_OPEN)) {
            return 0;
        }
        open = Boolean.parseBoolean(values.getAsString(COLUMN_OPEN));
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
