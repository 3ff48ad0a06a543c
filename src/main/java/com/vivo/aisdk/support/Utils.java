/*
 * Static helpers: the two network checks read the active NetworkInfo through the context held by
 * SdkGlobalHolder, while the region check and int parsing delegate to HttpParamsUtils and
 * StringUtils.
 */
package com.vivo.aisdk.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.aisdk.SdkGlobalHolder;

/**
 * Network state, region and small parsing helpers.
 */
public class Utils {
    private Utils() {
    }

    /**
     * Null when no context is held yet or the connectivity service is not available, so both
     * network checks then report false.
     */
    private static NetworkInfo activeNetwork() {
        Context context = SdkGlobalHolder.getInstance().getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        // Only a connected Wi-Fi network counts; a connected mobile network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isOverseas() {
        return HttpParamsUtils.isOverseas();
    }

    /**
     * Request modes: 1 online, 2 local service, 3 local then online, 4 both at once.
     */
    public static boolean checkRequestModeValid(int mode) {
        // Only the inclusive range 1 to 4 passes; 0 or 5 is rejected.
        return mode >= 1 && mode <= 4;
    }

    public static int parse2Int(String value, int defaultValue) {
        return StringUtils.parse2Int(value, defaultValue);
    }
}
