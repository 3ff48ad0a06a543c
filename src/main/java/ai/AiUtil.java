/*
 * Singleton that runs wallpaper classification through the vivo AI SDK. It keeps one AiTask each
 * for the home and lock wallpapers. setHomeWallpaper and setLockWallpaper skip a bitmap that is
 * already classified. Otherwise submit cancels the old task and startClassify sends a
 * multiMdlAndClassify request with an AiCallback bound to the new task. getSharedPreferencesValue
 * restores saved results. sContext must be assigned before classifying or restoring; without it
 * those paths return early.
 */
package ai;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.lockwallpaper.BitmapUtils;

import app.util.AppUtils;

import boost.CompatDelegate;
import boost.ServiceBinder;

import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.base.request.ClientRequest;
import com.vivo.aisdk.cv.CVFrame;
import com.vivo.aisdk.support.LogUtils;

import java.util.HashMap;

import logging.LogHelper;

import ui.wallpaper.PreferenceSummaryProvider;

public final class AiUtil {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile AiUtil sInstance;
    /**
     * Assigned once, by the first getInstance. startClassify uses it for every request.
     */
    public static CVFrame sCvFrame;
    /**
     * Assigned only outside this class. AiCallback also reads it to reach the preferences.
     */
    public static Context sContext;
    public AiTask mHomeTask;
    public AiTask mLockTask;
    /**
     * Maps the task flag (1 or 2) to the request start time in milliseconds. AiCallback removes
     * the entry to log how long the request took.
     */
    public HashMap startTimes;

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static AiUtil getInstance() {
        if (sInstance == null) {
            synchronized (AiUtil.class) {
                if (sInstance == null) {
                    AiUtil aiUtil = new AiUtil();
                    aiUtil.mHomeTask = null;
                    aiUtil.mLockTask = null;
                    BitmapUtils.logDebug("d", "AIUtil start");
                    sCvFrame = (CVFrame) AISdkManager.useCV();
                    aiUtil.startTimes = new HashMap();
                    sInstance = aiUtil;
                }
            }
        }
        return sInstance;
    }

    /**
     * Restores the results AiCallback last stored in weatherConfig for the home and lock
     * wallpapers, for each slot that has no task yet, so an unchanged wallpaper is not classified
     * again after a restart.
     */
    public final void getSharedPreferencesValue() {
        if (sContext == null) {
            return;
        }
        SharedPreferences prefs = AppUtils.getPrefs(sContext);
        if (this.mHomeTask == null) {
            this.mHomeTask = restoreTask(prefs, 1, "AiData_Home", "BitmapSha256_Home");
        }
        if (this.mLockTask == null) {
            this.mLockTask = restoreTask(prefs, 2, "AiData_Lock", "BitmapSha256_Lock");
        }
    }

    /**
     * Returns null unless both keys hold values. The restored task gets parsed results, which lets
     * isSameBitmap match the same wallpaper without a new request.
     */
    private static AiTask restoreTask(SharedPreferences prefs, int flag, String dataKey, String hashKey) {
        String data = prefs.getString(dataKey, null);
        String hash = prefs.getString(hashKey, null);
        if (data == null || TextUtils.isEmpty(hash)) {
            return null;
        }
        AiTask aiTask = new AiTask(hash);
        aiTask.flag = flag;
        aiTask.results = aiTask.parseResults(data);
        BitmapUtils.logDebug("d", "restore AiData, flag:" + flag + ", results:" + aiTask.results);
        return aiTask;
    }

    /**
     * Flags other than 1 or 2 do nothing. The old task is marked canceled and its hash set to "-1"
     * before the new task replaces it, so any late AiCallback for it is ignored.
     */
    public final void submit(int flag, Bitmap bitmap, ResultListener resultListener) {
        if (flag == 1) {
            AiTask oldTask = this.mHomeTask;
            if (oldTask != null) {
                oldTask.canceled = true;
                oldTask.bitmapHash = "-1";
                oldTask.results = null;
                ClientRequest pendingRequest = oldTask.request;
                if (pendingRequest != null) {
                    pendingRequest.cancel();
                }
            }
            AiTask newTask = new AiTask(flag, bitmap, resultListener);
            this.mHomeTask = newTask;
            startClassify(bitmap, newTask);
        } else if (flag == 2) {
            AiTask oldTask = this.mLockTask;
            if (oldTask != null) {
                oldTask.canceled = true;
                oldTask.bitmapHash = "-1";
                oldTask.results = null;
                ClientRequest pendingRequest = oldTask.request;
                if (pendingRequest != null) {
                    pendingRequest.cancel();
                }
            }
            AiTask newTask = new AiTask(flag, bitmap, resultListener);
            this.mLockTask = newTask;
            startClassify(bitmap, newTask);
        }
    }

    /**
     * The start time is recorded before the context and version checks. A null listener returns
     * without sending anything.
     */
    public final void startClassify(Bitmap bitmap, AiTask aiTask) {
        if (aiTask.listener == null) {
            BitmapUtils.logDebug("d", "getSubjectType: callback is null");
            return;
        }
        this.startTimes.put(aiTask.flag, System.currentTimeMillis());
        CVFrame.bindService();
        HashMap params = new HashMap();
        params.put("scene", "Original Vista");
        Context context = sContext;
        if (context == null) {
            LogUtils.e("getCvMeta, context is null, code:0");
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        int cvVersion;
        try {
            // 128 is PackageManager.GET_META_DATA, which loads metaData. A missing key gives 0. A
            // missing package or any other exception gives -1, so either way the version check
            // below stops the request.
            cvVersion = packageManager.getPackageInfo("com.vivo.aiservice", 128).applicationInfo.metaData
                    .getInt("aiservice.cv.version", 0);
        } catch (Exception e) {
            LogHelper.logException("getCvMeta exception: ", e);
            cvVersion = -1;
        }
        LogUtils.i("getCvMeta, getCvMeta: " + cvVersion);
        // Classification needs AI service CV version 3 or later.
        if (cvVersion < 3) {
            return;
        }
        AiCallback callback = new AiCallback();
        callback.task = aiTask;
        // The callback carries this task, so the answer updates the task that made the request
        // even if a newer one has replaced it.
        ClientRequest request = sCvFrame.multiMdlAndClassify(bitmap, callback, 10000L, params);
        if (request == null) {
            BitmapUtils.logDebug("d", "getSubjectType: request is null");
            // Drops the start time, since no callback will come to remove it.
            this.startTimes.remove(Integer.valueOf(aiTask.flag));
            return;
        }
        request.getRequestId();
        // Kept so submit can cancel this request if another bitmap arrives first.
        aiTask.request = request;
    }

    /**
     * Skips the request when the current home task already has results for an identical bitmap
     * hash. Otherwise it clears the old results and submits flag 1.
     */
    public final void setHomeWallpaper(Bitmap bitmap) {
        AiTask homeTask = this.mHomeTask;
        if (homeTask != null && homeTask.isSameBitmap(bitmap)) {
            BitmapUtils.logDebug("d", "setHomeWallPaper: bitmap is same, getAiData:" + this.mHomeTask.results);
            return;
        }
        AiTask staleTask = this.mHomeTask;
        if (staleTask != null) {
            staleTask.results = null;
        }
        submit(1, bitmap, new ServiceBinder(this));
    }

    /**
     * Same as setHomeWallpaper but for the lock task and flag 2.
     */
    public final void setLockWallpaper(Bitmap bitmap) {
        AiTask lockTask = this.mLockTask;
        if (lockTask != null && lockTask.isSameBitmap(bitmap)) {
            BitmapUtils.logDebug("d", "setLockWallPaper: bitmap is same, getAiData:" + this.mLockTask.results);
            return;
        }
        AiTask staleTask = this.mLockTask;
        if (staleTask != null) {
            staleTask.results = null;
        }
        submit(2, bitmap, new CompatDelegate(10, this));
    }

    /**
     * flag picks the task: 2 is lock and 1 is home. If that task is missing, or flag is neither, the
     * settings go to every task that exists.
     */
    public final void setNeedSetWallpaper(boolean needSetWallpaper, int wallpaperState, int flag, PreferenceSummaryProvider wallpaperCallback) {
        BitmapUtils.logDebug("d", "setNeedSetImageWallPaper, need set wallpaper:" + needSetWallpaper + ", state:" + wallpaperState);
        // The flag-specific branches return only when their task exists. For example, flag 2 with
        // no lock task falls through and updates the home task only.
        if (flag == 2) {
            AiTask lockTask = this.mLockTask;
            if (lockTask != null) {
                lockTask.needSetWallpaper = needSetWallpaper;
                lockTask.wallpaperState = wallpaperState;
                lockTask.wallpaperCallback = wallpaperCallback;
                return;
            }
        }
        if (flag == 1) {
            AiTask homeTask = this.mHomeTask;
            if (homeTask != null) {
                homeTask.needSetWallpaper = needSetWallpaper;
                homeTask.wallpaperState = wallpaperState;
                homeTask.wallpaperCallback = wallpaperCallback;
                return;
            }
        }
        AiTask lockTask = this.mLockTask;
        if (lockTask != null) {
            lockTask.needSetWallpaper = needSetWallpaper;
            lockTask.wallpaperState = wallpaperState;
            lockTask.wallpaperCallback = wallpaperCallback;
        }
        AiTask homeTask = this.mHomeTask;
        if (homeTask != null) {
            homeTask.needSetWallpaper = needSetWallpaper;
            homeTask.wallpaperState = wallpaperState;
            homeTask.wallpaperCallback = wallpaperCallback;
        }
    }
}
