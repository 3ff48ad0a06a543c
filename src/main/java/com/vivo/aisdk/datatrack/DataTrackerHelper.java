package com.vivo.aisdk.datatrack;

import com.vivo.aisdk.support.LogUtils;

import java.util.Map;

/**
 * Tracking events: the app has no tracking service, so they go to the log.
 */
public class DataTrackerHelper {
    private DataTrackerHelper() {
    }

    public static void trackApiRequestEvent(Map<String, String> params) {
        LogUtils.d("DataTracker", "apiRequest " + params);
    }
}
