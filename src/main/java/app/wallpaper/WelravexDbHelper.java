package app.wallpaper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.lockwallpaper.BitmapUtils;

/**
 * Creates DeformTable, which holds one integer state per text _id. Version changes only log, so
 * the existing schema and rows are kept.
 */
public final class WelravexDbHelper extends SQLiteOpenHelper {
    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        BitmapUtils.logDebug("WelravexProvider", "WelravexSQLiteOpenHelper.onCreate start");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS DeformTable (_id TEXT PRIMARY KEY, state INTEGER )");
        BitmapUtils.logDebug("WelravexProvider", "WelravexSQLiteOpenHelper.onCreate end");
    }

    /**
     * Overriding replaces SQLiteOpenHelper's default downgrade, which throws. Here the downgrade
     * is only logged.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        BitmapUtils.logDebug("WelravexProvider", "onDowngrade " + i + "->" + i2);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        BitmapUtils.logDebug("WelravexProvider", "onUpgrade oldVersion=" + i + " newVersion=" + i2);
    }

    public WelravexDbHelper(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory, int i) {
        super(context, str, cursorFactory, i);
    }
}
