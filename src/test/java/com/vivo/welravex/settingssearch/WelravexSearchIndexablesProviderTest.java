/*
 * Queries the settings-search provider by its content authority, as system Settings' search does.
 * It checks the single XML resource row, the single raw row with its parcelled ResultPayload, and
 * the non-indexable keys. Setting system_simple_style to 1 adds the screen's own key to the
 * non-indexable list. Finally, WelravexSearchIndexProvider.indexData is expected to notify the
 * XML, raw and non-indexable-keys paths in that order.
 */
package com.vivo.welravex.settingssearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.SearchIndexablesContract;
import android.provider.Settings;

import app.wallpaper.WelravexSearchIndexProvider;
import com.vivo.welravex.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** What system Settings' search reads from the app. */
@RunWith(RobolectricTestRunner.class)
public class WelravexSearchIndexablesProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private Cursor query(String path) {
        return resolver.query(new Uri.Builder().scheme("content").authority("com.vivo.welravex.settingssearch")
                .path(path).build(), null, null, null, null);
    }

    /**
     * Reads column 0 of each row in cursor order, so the equality checks below also pin the order
     * of the keys.
     */
    private List<String> keys() {
        List<String> keys = new ArrayList<>();
        try (Cursor cursor = query(SearchIndexablesContract.NON_INDEXABLES_KEYS_PATH)) {
            while (cursor.moveToNext()) {
                keys.add(cursor.getString(0));
            }
        }
        return keys;
    }

    @Test
    public void searchFindsTheSettingsScreenAndItsKeys() {
        try (Cursor xml = query(SearchIndexablesContract.INDEXABLES_XML_RES_PATH)) {
            // Columns are read by position, so reordering or adding provider columns breaks these
            // checks.
            assertEquals(8, xml.getColumnCount());
            assertEquals(1, xml.getCount());
            xml.moveToFirst();
            assertEquals(-2505, xml.getInt(0));
            assertEquals(R.xml.setting_preferences, xml.getInt(1));
            assertEquals("com.vivo.welravex.WelravexSettings", xml.getString(2));
            assertEquals("vivo.settings.ENHANCED_DYNAMIC_EFFECT_SETTINGS_ACTION", xml.getString(4));
            assertEquals("com.vivo.welravex", xml.getString(5));
        }
        try (Cursor raw = query(SearchIndexablesContract.INDEXABLES_RAW_PATH)) {
            assertEquals(17, raw.getColumnCount());
            assertEquals(1, raw.getCount());
            raw.moveToFirst();
            assertEquals("Creative effects", raw.getString(1));
            assertEquals("welravex_key", raw.getString(12));
            // Column 15 holds a parcelled ResultPayload. The bytes are unmarshalled into a fresh
            // Parcel and read back from position 0, as createFromParcel needs.
            byte[] bytes = raw.getBlob(15);
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            ResultPayload payload = ResultPayload.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            assertEquals("com.vivo.welravex.action_settings", payload.intent.getAction());
            // The secondary map is keyed by the settings class name followed directly by
            // deformer_key, and holds an intent with the same action.
            assertEquals("com.vivo.welravex.action_settings", ((android.content.Intent)
                    payload.secondaryMap.get("com.vivo.welravex.WelravexSettingsdeformer_key")).getAction());
        }
        assertEquals(List.of("preferences_button_weather", "preferences_button_light"), keys());
        // In the simple system style the screen itself is hidden from search.
        Settings.Secure.putInt(resolver, "system_simple_style", 1);
        // The extra key is appended after the two switch keys.
        assertEquals(List.of("preferences_button_weather", "preferences_button_light", "welravex_key"), keys());

        // The settings screen asks search to index again: the three tables change.
        WelravexSearchIndexProvider.indexData(RuntimeEnvironment.getApplication());
        // Only notifications for the search authority are kept, as paths, so other URIs notified
        // during the test do not interfere.
        List<String> notified = new ArrayList<>();
        for (ShadowContentResolver.NotifiedUri uri : shadowOf(resolver).getNotifiedUris()) {
            if ("com.vivo.welravex.settingssearch".equals(uri.uri.getAuthority())) {
                notified.add(uri.uri.getPath());
            }
        }
        assertEquals(List.of("/" + SearchIndexablesContract.INDEXABLES_XML_RES_PATH, "/" + SearchIndexablesContract.INDEXABLES_RAW_PATH,
                "/" + SearchIndexablesContract.NON_INDEXABLES_KEYS_PATH), notified);
    }
}
