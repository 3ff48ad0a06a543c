/*
 * Keeps the cloud's CV settings in a private SharedPreferences file, reached through the global
 * context from FbeCompat. When no context is available, each read returns its default and each
 * write is dropped without notice. Writes go through put(), which stores Longs and Integers
 * natively and everything else as a String, then commits with apply() so the disk write happens in
 * the background. Reads parse back what put() stored, so the document confidence (a double) is
 * read as text and the request modes as a JSON string.
 */
package com.vivo.aisdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.support.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The CV config the cloud hands out (request 99), kept in the SDK's preferences: document
 * confidence, request mode per category, upload mode and NLP order, and when it was last synced.
 */
public class ConfigManager {
    private static final String PREFS = "aisdk_cv_config";
    private static final String KEY_SYNC_TIME = "ir_config_sync_time";
    private static final String KEY_UPLOAD_MODE = "upload_mode";
    private static final String KEY_DOCUMENT_CONFIDENCE = "document_confidence";
    private static final String KEY_REQUEST_MODES = "request_modes";
    private static final String KEY_NLP_ORDER = "nlp_order";
    private static final double DEFAULT_DOCUMENT_CONFIDENCE = 0.8;

    /**
     * Created eagerly when the class loads; every caller shares this one instance and its
     * preferences file.
     */
    private static final ConfigManager sInstance = new ConfigManager();

    public static ConfigManager getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        Context context = FbeCompat.getGlobalContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key, so updateNlpOrder(null) clears the stored order. A Double such
     * as 0.75 falls to the String branch and is saved as "0.75", which is why
     * getDocumentConfidence parses a string.
     */
    private void put(String key, Object value) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * 0 until a config has been stored.
     */
    public long getIrConfigSyncTime() {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0 : prefs.getLong(KEY_SYNC_TIME, 0);
    }

    public void updateIRConfigSyncTime() {
        put(KEY_SYNC_TIME, System.currentTimeMillis());
    }

    /**
     * -1 never uploads, 1 always, anything else on Wi-Fi only (default 0).
     */
    public int getUploadMode() {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0 : prefs.getInt(KEY_UPLOAD_MODE, 0);
    }

    /**
     * A null or unparsable value leaves the stored mode.
     */
    public void updateUploadMode(String mode) {
        // Integer.MIN_VALUE serves as the fallback marker: "2" stores 2, while "abc" or null
        // yields the marker and nothing is written.
        int value = StringUtils.parse2Int(mode, Integer.MIN_VALUE);
        if (value != Integer.MIN_VALUE) {
            put(KEY_UPLOAD_MODE, value);
        }
    }

    public double getDocumentConfidence() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return DEFAULT_DOCUMENT_CONFIDENCE;
        }
        try {
            // A stored value that is not a number, such as "high", gives the 0.8 default instead
            // of an exception.
            return Double.parseDouble(prefs.getString(KEY_DOCUMENT_CONFIDENCE, String.valueOf(DEFAULT_DOCUMENT_CONFIDENCE)));
        } catch (NumberFormatException e) {
            return DEFAULT_DOCUMENT_CONFIDENCE;
        }
    }

    public void updateDocumentConfidence(double confidence) {
        put(KEY_DOCUMENT_CONFIDENCE, confidence);
    }

    /**
     * Category code to request mode; empty when none is stored.
     */
    public Map<Integer, Integer> getRequestModesMap() {
        Map<Integer, Integer> map = new HashMap<>();
        SharedPreferences prefs = prefs();
        String json = prefs == null ? null : prefs.getString(KEY_REQUEST_MODES, null);
        if (json == null) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Keys are stored as decimal strings and turned back into Integers here. One bad
                // key or non-integer value throws and empties the whole map rather than returning
                // part of it.
                map.put(Integer.parseInt(key), object.getInt(key));
            }
        } catch (Exception e) {
            map.clear();
        }
        return map;
    }

    public void updateRequestModesMap(HashMap<Integer, Integer> modes) {
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<Integer, Integer> entry : modes.entrySet()) {
                // JSON object keys must be strings, so a mode map {3=1} is saved as {"3":1}. If
                // putting any entry fails, nothing is stored and the old modes stay.
                object.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } catch (Exception e) {
            return;
        }
        put(KEY_REQUEST_MODES, object.toString());
    }

    public void updateNlpOrder(String order) {
        put(KEY_NLP_ORDER, order);
    }
}
