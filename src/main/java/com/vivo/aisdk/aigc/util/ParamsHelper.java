package com.vivo.aisdk.aigc.util;

import com.vivo.aisdk.SdkGlobalHolder;

import java.util.Map;

/**
 * Adds the caller's identity to painting params: the app id and user id given to init, unless
 * the params already hold them.
 */
public class ParamsHelper {
    private ParamsHelper() {
    }

    public static void prepareParams(Map<String, Object> params) {
        SdkGlobalHolder holder = SdkGlobalHolder.getInstance();
        if (!params.containsKey("appId") && holder.getAppId() != null) {
            params.put("appId", holder.getAppId());
        }
        if (!params.containsKey("userId") && holder.getUserId() != null) {
            params.put("userId", holder.getUserId());
        }
    }

    public static void prepareSubmitParams(Map<String, Object> params) {
        prepareParams(params);
    }
}
