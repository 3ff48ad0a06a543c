/*
 * Supplies the system settings search with this app's entries: one raw result pointing at
 * WelravexSettings, the preference XML to crawl, and the keys to hide. indexData notifies the
 * search provider so these lists are fetched again. The hidden-key list can include the raw
 * entry's own key, so that entry's visibility follows a secure setting.
 */
package app.wallpaper;

import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.SearchIndexableResource;
import android.provider.SearchIndexablesContract;
import android.provider.Settings;

import app.lockwallpaper.BitmapUtils;
import app.util.AppUtils;
import com.vivo.welravex.R;
import com.vivo.welravex.settingssearch.Indexable$SearchIndexProvider;
import com.vivo.welravex.settingssearch.ResultPayload;
import com.vivo.welravex.settingssearch.WelravexSearchIndexablesProvider;

import searchindex.SearchResourceItem;
import searchindex.SearchResultItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class WelravexSearchIndexProvider extends AppUtils implements Indexable$SearchIndexProvider {
    /**
     * Asks the settings search to index this app again: every observer of the search provider's
     * three tables is told that they changed. The authority is the one the manifest gives the
     * provider.
     */
    public static void indexData(Context context) {
        try {
            // getProviderInfo throws NameNotFoundException when the provider component is not
            // declared; the catch below logs it and nothing is notified.
            String authority = context.getPackageManager().getProviderInfo(
                    new ComponentName(context, WelravexSearchIndexablesProvider.class), 0).authority;
            for (String path : new String[]{SearchIndexablesContract.INDEXABLES_XML_RES_PATH,
                    SearchIndexablesContract.INDEXABLES_RAW_PATH, SearchIndexablesContract.NON_INDEXABLES_KEYS_PATH}) {
                // A null observer excludes no one, so every registered observer of each URI hears
                // the change.
                context.getContentResolver().notifyChange(
                        new Uri.Builder().scheme("content").authority(authority).path(path).build(), null);
            }
            BitmapUtils.logDebug("WelravexSearchIndexProvider", "indexData authority = " + authority);
        } catch (Exception e) {
            BitmapUtils.logError("WelravexSearchIndexProvider", "indexData e = " + e);
        }
    }

    @Override
    public final List getNonIndexableKeys(Context context) {
        ArrayList keys = new ArrayList();
        // These two preference keys are always hidden from results.
        keys.add("preferences_button_weather");
        keys.add("preferences_button_light");
        // When the secure system_simple_style setting is 1, welravex_key, the key of the raw entry
        // built below, is hidden too, which removes that entry.
        if (Settings.Secure.getInt(context.getContentResolver(), "system_simple_style", 0) == 1) {
            keys.add("welravex_key");
        }
        return keys;
    }

    @Override
    public final List getRawDataToIndex(Context context, boolean enabled) {
        ArrayList rawData = new ArrayList();
        SearchResultItem searchIndexableRaw = new SearchResultItem(context);
        searchIndexableRaw.rank = -2505;
        searchIndexableRaw.key = "welravex_key";
        // The title and the screen title share one string resource.
        searchIndexableRaw.title = context.getString(R.string.settings_title);
        searchIndexableRaw.screenTitle = context.getString(R.string.settings_title);
        searchIndexableRaw.intentTargetClass = "com.vivo.welravex.WelravexSettings";
        searchIndexableRaw.className = "com.vivo.welravex.WelravexSettings";
        Intent intent = new Intent("com.vivo.welravex.action_settings");
        HashMap payloadMap = new HashMap();
        // The payload map key is the settings class name joined to deformer_key, and it maps to
        // the same intent the payload carries.
        payloadMap.put("com.vivo.welravex.WelravexSettingsdeformer_key", intent);
        searchIndexableRaw.payload = new ResultPayload(intent, payloadMap);
        rawData.add(searchIndexableRaw);
        return rawData;
    }

    @Override
    public final List getXmlResourcesToIndex(Context context, boolean enabled) {
        ArrayList xmlResources = new ArrayList();
        // A SearchResourceItem serves as the platform SearchIndexableResource; its XML is parsed
        // for entries that open through the action and package set below.
        SearchIndexableResource searchResourceItem = new SearchResourceItem(context);
        searchResourceItem.xmlResId = R.xml.setting_preferences;
        searchResourceItem.className = "com.vivo.welravex.WelravexSettings";
        searchResourceItem.intentAction = "vivo.settings.ENHANCED_DYNAMIC_EFFECT_SETTINGS_ACTION";
        searchResourceItem.intentTargetPackage = "com.vivo.welravex";
        xmlResources.add(searchResourceItem);
        return xmlResources;
    }
}
