/*
 * Runs after the boost SDK reports its init result and logs it. If the shared request counter
 * equals 3002, the default permission code is resolved: cached ids come from IdMap, a missing one
 * is requested through ServiceBinder.transact2, and unsupported codes give -2. Otherwise the
 * counter value itself is what gets logged.
 */
package app.wallpaper;

import android.os.Bundle;
import android.util.SparseIntArray;

import com.vivo.welravex.WallpaperWelravexApplication;

import app.lockwallpaper.BitmapUtils;
import boost.BoostClient;
import boost.CacheHolder;
import boost.IdMap;
import boost.IdMapHolder;
import boost.ServiceBinder;
import boost.SharedState;
import config.BoostCodes;

public final class VBoostInitCallback {
    public static void onVBoostInit(String data, int result, Bundle params) {
        WallpaperWelravexApplication applicationInstance = WallpaperWelravexApplication.instance;
        String initMessage = "init vBoostSDK result = " + result + ", data = " + data + ", params = " + (params != null ? params.toString() : null);
        BitmapUtils.logDebug( "WallpaperWelravexApplication", initMessage);

        BoostClient boostClient = CacheHolder.holder;

        int permissionCode = BoostCodes.defaultCode;
        boostClient.getClass();
        SharedState.getInstance().getClass();
        // mCode starts as the counter value and is logged unchanged when it is not 3002.
        int mCode = SharedState.requestCodeCounter.get();

        if (mCode == 3002) {
            if (BoostCodes.supportedCodes.contains(permissionCode)) {
                SparseIntArray cachedIds = IdMap.map;
                IdMapHolder.idMap.getClass();
                // Locking on IdMap.class keeps two callers from both calling transact2 for the
                // same uncached code.
                synchronized (IdMap.class) {
                    SparseIntArray idMap = IdMap.map;
                    mCode = idMap.get(permissionCode);
                    // SparseIntArray.get returns 0 for a missing key, so 0 means not cached yet.
                    if (mCode == 0) {

                        ServiceBinder serviceBinder = ServiceBinder.getInstance();
                        Bundle extras = new Bundle();
                        int transactResult = serviceBinder.transact2(permissionCode, 1, extras);
                        mCode = transactResult;
                        // Only results of 1 or more are cached: a result of 5 is stored and
                        // returned next time without transact2, while 0 or negatives are retried
                        // on the next call.
                        if (transactResult >= 1) {
                            idMap.put(permissionCode, transactResult);
                        }
                    }
                }
            }
            else {
                mCode = -2;
            }
        }
        String permissionMessage = "init registerFunctionPermission  permissionCode = " + mCode;
        BitmapUtils.logDebug("WallpaperWelravexApplication", permissionMessage);
    }
}
