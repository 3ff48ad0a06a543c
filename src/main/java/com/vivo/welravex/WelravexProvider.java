/*
 * Exposes one SQLite table, DeformTable in deform_state.db, through a ContentProvider under the
 * authority com.vivo.welravex.state. Only the exact DeformTable path matches. Query, insert,
 * delete and update throw IllegalArgumentException for any other URI. Each write notifies
 * observers through the ContentResolver, and every operation opens the database through the
 * dbHelper created in onCreate.
 */
package com.vivo.welravex;

import app.wallpaper.WelravexDbHelper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.lockwallpaper.BitmapUtils;

/**
 * 形变唤醒锁屏底图的状态Provider
 */
public class WelravexProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.vivo.welravex.state/DeformTable");

    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Code returned by URI_MATCHER for the DeformTable path; it differs from UriMatcher.NO_MATCH
     * (-1).
     */
    private static final int DEFORM_STATE = 0;

    static {
        URI_MATCHER.addURI("com.vivo.welravex.state", "DeformTable", DEFORM_STATE);
    }

    public WelravexDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        BitmapUtils.logDebug("WelravexProvider", "onCreate");
        // Schema version 1; the table's columns are defined by WelravexDbHelper, not by this
        // class.
        dbHelper = new WelravexDbHelper(getContext(), "deform_state.db", null, 1);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = URI_MATCHER.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        switch (code) {
            case DEFORM_STATE:
                // The caller's projection, selection and sort order pass straight to SQLite, with
                // no grouping or having.
                cursor = db.query("DeformTable", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default: {
                BitmapUtils.logError("WelravexProvider", " query error ");
                throw new IllegalArgumentException("Unkonwn URI " + uri);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        BitmapUtils.logDebug("WelravexProvider", "insert:" + uri);
        if (values == null) {
            values = new ContentValues();
        }
        Uri value = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int code = URI_MATCHER.match(uri);
        if (code != DEFORM_STATE) {
            BitmapUtils.logError("WelravexProvider", " insert error ");
            throw new IllegalArgumentException("Unkonwn URI " + uri);
        }
        // CONFLICT_REPLACE deletes any row that breaks a uniqueness constraint before inserting,
        // so inserting an existing key acts as an upsert.
        long rowId = db.insertWithOnConflict("DeformTable", null,
                values, SQLiteDatabase.CONFLICT_REPLACE);
        // On success the returned URI carries the new row id, for example .../DeformTable/7, and
        // observers of that URI are notified. A row id of -1 instead returns null and notifies the
        // base URI.
        if (rowId > 0) {
            Uri deformStateUri = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(deformStateUri, null);
            value = deformStateUri;
        } else {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return value;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        BitmapUtils.logDebug("WelravexProvider", "delete:" + uri);
        int deletedRows = -1;
        int code = URI_MATCHER.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (code) {
            case DEFORM_STATE:
                // A null selection deletes every row, and observers are notified even when nothing
                // was deleted.
                deletedRows = db.delete("DeformTable", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default: {
                BitmapUtils.logError("WelravexProvider", " delete error ");
                throw new IllegalArgumentException("Unkonwn URI " + uri);
            }
        }
        return deletedRows;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        BitmapUtils.logDebug("WelravexProvider", "update:" + uri);
        int code = URI_MATCHER.match(uri);
        int updateRows = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (code) {
            case DEFORM_STATE: {
                // Returns the number of rows changed, and observers are notified even when that
                // number is zero.
                updateRows = db.update("DeformTable", values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            default: {
                BitmapUtils.logError("WelravexProvider", " update error ");
                throw new IllegalArgumentException("Unkonwn URI " + uri);
            }
        }
        return updateRows;
    }
}
