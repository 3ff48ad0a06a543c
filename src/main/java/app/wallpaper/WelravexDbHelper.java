/*
 * Opens the SQLite database that holds DeformTable, with one integer state per text _id key.
 * Creation builds the table; upgrade and downgrade only log, so the schema and the rows stay as
 * first created.
 */
package app.wallpaper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.lockwallpaper.BitmapUtils;

public final class WelravexDbHelper extends SQLiteOpenHelper {
    @Override
    public final void onCreate(SQLiteDatabase db) {
        BitmapUtils.logDebug("WelravexProvider", "WelravexSQLiteOpenHelper.onCreate start");
        // IF NOT EXISTS keeps a repeated call from failing on an existing table.
        db.execSQL("CREATE TABLE IF NOT EXISTS DeformTable (_id TEXT PRIMARY KEY, state INTEGER )");
        BitmapUtils.logDebug("WelravexProvider", "WelravexSQLiteOpenHelper.onCreate end");
    }

    /**
     * Overriding onDowngrade replaces SQLiteOpenHelper's default, which throws SQLiteException
     * when an older version number is requested.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BitmapUtils.logDebug("WelravexProvider", "onDowngrade " + oldVersion + "->" + newVersion);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BitmapUtils.logDebug("WelravexProvider", "onUpgrade oldVersion=" + oldVersion + " newVersion=" + newVersion);
    }

    public WelravexDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
