package com.vivo.welravex.settingssearch;

import android.content.Context;

import annotation.KeepApi;

import java.util.List;

import searchindex.SearchResourceItem;
import searchindex.SearchResultItem;

/**
 * Supplies the three lists that WelravexSearchIndexablesProvider copies row by row into its
 * cursors.
 */
public interface Indexable$SearchIndexProvider {

    @KeepApi
    List<SearchResultItem> getRawDataToIndex(
            Context context, boolean enabled);

    @KeepApi
    List<SearchResourceItem> getXmlResourcesToIndex(
            Context context, boolean enabled);

    @KeepApi
    List<String> getNonIndexableKeys(Context context);
}
