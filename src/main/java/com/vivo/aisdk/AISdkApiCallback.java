package com.vivo.aisdk;

import com.vivo.aisdk.model.ApiStat;

/**
 * Result callback of every SDK call. code 200 is success; results hold the payload (a JSON
 * string, a Bitmap or bytes) and are empty on errors.
 */
public interface AISdkApiCallback {
    void onAiResult(int code, String msg, int apiType, ApiStat apiStat, Object... results);
}
