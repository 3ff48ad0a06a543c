/*
 * Maps an api type to its host and its operation name; the painting types are handled here and
 * every other type is passed to CvHelper.
 */
package com.vivo.aisdk.aigc.util;

import com.vivo.aisdk.DomainHelper;
import com.vivo.aisdk.cv.helper.CvHelper;

/**
 * Hosts and names of the api types. The painting host (type 1200) comes from DomainHelper under
 * AISDK_aigc_key.
 */
public class ApiConfig {
    private ApiConfig() {
    }

    public static String getBaseUrl(int type) {
        String url;
        switch (type) {
            case 1200:
                url = DomainHelper.getInstance().getDomain("AISDK_aigc_key", "https://aigc.example", "com.vivo.aisdk");
                break;
            default:
                url = CvHelper.getBaseUrl();
                break;
        }
        if (!url.startsWith("http")) {
            url = "https://" + url;
        }
        return url;
    }

    /**
     * Types 1201 to 1205 and 1210 are the painting operations; any other type, including 1200,
     * gets its name from CvHelper.
     */
    public static String getTypeName(int type) {
        switch (type) {
            case 1201:
                return "getStyles";
            case 1202:
                return "submitTask";
            case 1203:
                return "cancelTask";
            case 1204:
                return "getTaskProgress";
            case 1205:
                return "getPrompts";
            case 1210:
                return "retryTask";
            default:
                return CvHelper.getOperationName(type);
        }
    }
}
