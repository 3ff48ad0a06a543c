/*
 * Supplies this app's settings-search entries through three cursor queries. Each query copies a
 * list from WelravexSettings.sHelper into a MatrixCursor row by row. The XML and raw queries first
 * recompute searchRank and put it in column 0 of each row.
 */
package com.vivo.welravex.settingssearch;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.SearchIndexablesProvider;
import android.util.ArraySet;

import app.lockwallpaper.DeviceUtils;
import app.lockwallpaper.BitmapUtils;

import com.vivo.welravex.WelravexSettings;

import java.util.ArrayList;
import java.util.List;

import searchindex.SearchColumns;
import searchindex.SearchResultItem;
import searchindex.SearchResourceItem;

import app.compat.CompatUtils;

public class WelravexSearchIndexablesProvider extends SearchIndexablesProvider {

    /**
     * The starting value of -2800 is seen only by code that reads the field before the first XML
     * or raw query.
     */
    public static int searchRank = -2800;

    static {
        ArraySet<String> rawBlocklist = new ArraySet<>();
        rawBlocklist.add(null);
        rawBlocklist.add("");
    }


    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded. No work is done here.
        return true;
    }

    // The rank ends up -2505 whether or not the version check passes.
    public static void adjustRankForRom() {
        try {
            // A null or unparsable version string throws inside the try, and the exception is only
            // logged.
            final float versionFloat = Float.valueOf(DeviceUtils.getOsVersion());
            if (versionFloat >= 14) {
                searchRank = - 2505;
            }
        } catch (Exception excep) {
            BitmapUtils.logError("DeviceUtils", "isRom14(), error = " + excep);
        }
        searchRank = - 2505;
    }

    @Override
    public Cursor queryXmlResources(String[] projection) {
        List<SearchResourceItem> retList = new ArrayList<>();
        // The helper is passed true as its second argument. Each item becomes one row.
        retList.addAll(WelravexSettings.sHelper
                .getXmlResourcesToIndex(getContext().getApplicationContext(), true));

        final MatrixCursor cursor = new MatrixCursor(
                SearchColumns.XML_RESOURCES_COLUMNS);

        adjustRankForRom();

        for (SearchResourceItem data : retList) {
            // The eight slots follow XML_RESOURCES_COLUMNS: rank first, slot 6 null and slot 7 a
            // marshalled null payload.
            Object[] ref = new Object[8];
            ref[0] = searchRank;
            ref[1] = data.xmlResId;
            ref[2] = data.className;
            ref[3] = data.iconResId;
            ref[4] = data.intentAction;
            ref[5] = data.intentTargetPackage;
            ref[6] = null;
            ref[7] = CompatUtils.marshallPayload(null);

            cursor.addRow(ref);
        }

        return cursor;
    }

    @Override
    public Cursor queryRawData(String[] projection) {
        final MatrixCursor cursor = new MatrixCursor(SearchColumns.RAW_DATA_COLUMNS);

        List<SearchResultItem> retList = new ArrayList<>();
        retList.addAll(WelravexSettings.sHelper
                .getRawDataToIndex(getContext().getApplicationContext(), true));


        adjustRankForRom();

        for (SearchResultItem data : retList) {
            // MatrixCursor.addRow rejects an array whose length differs from the column count, so
            // 17 must equal the size of RAW_DATA_COLUMNS. Slots 2 to 5, 14 and 16 are left null.
            Object[] ref = new Object[17];
            ref[0] = searchRank;
            ref[1] = data.title;
            ref[2] = null;
            ref[3] = null;
            ref[4] = null;
            ref[5] = null;
            ref[6] = data.screenTitle;
            ref[7] = data.className;
            ref[8] = data.iconResId;
            ref[9] = data.intentAction;
            ref[10] = data.intentTargetPackage;
            ref[11] = data.intentTargetClass;
            ref[12] = data.key;
            ref[13] = data.userId;
            // Slot 15 carries the item's payload in marshalled form.
            ref[15] = CompatUtils.marshallPayload(data.payload);

            cursor.addRow(ref);
        }

        return cursor;
    }

    @Override
    public Cursor queryNonIndexableKeys(String[] projection) {
        MatrixCursor cursor = new MatrixCursor(SearchColumns.NON_INDEXABLE_KEYS_COLUMNS);
        List<String> nonIndexables = new ArrayList<>();
        nonIndexables.addAll(WelravexSettings.sHelper
                .getNonIndexableKeys(getContext().getApplicationContext()));

        for (String nik : nonIndexables) {
            // One column per key, in list order, so a duplicate key becomes a duplicate row and an
            // empty list gives an empty cursor.
            Object[] ref = new Object[1];
            ref[0] = nik;
            cursor.addRow(ref);
        }

        return cursor;
    }

}
