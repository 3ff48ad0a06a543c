package ai;

import app.lockwallpaper.BitmapUtils;

import app.jobs.TaskExecutor;

import app.util.AppUtils;

import app.wallpaper.ThemeResourceTask;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.cv.CVFrame;
import com.vivo.aisdk.model.ApiStat;

import java.util.ArrayList;
import java.util.Arrays;

import logging.LogHelper;

import ui.wallpaper.PreferenceSummaryProvider;

/**
 * Receives AI SDK results for one task; task must be set before the request is sent, since result
 * handling reads it.
 */
public final class AiCallback implements AISdkApiCallback {
    public AiTask task;

    public final void onAiResult(int i, String str, int i2, ApiStat apiStat, Object... objArr) {
        StringBuilder sb = new StringBuilder("onAiResult: resultCode:");
        sb.append(i);
        sb.append(", resultMsg:");
        sb.append(str);
        sb.append(", apiType:");
        LogHelper.appendIntAndLog(sb, i2, "d");
        // Only result code 200 is handled; any other code is only logged.
        if (i == 200) {
            if (i2 == 0) {
                BitmapUtils.logDebug("d", "onAiResult: sdk init success");
                AiUtil.getInstance();
                CVFrame.bindService();
            } else if (i2 == 1030) {
                AiTask aiTask = this.task;
                if (aiTask == null || aiTask.canceled) {
                    BitmapUtils.logDebug("d", "mConnection is null or has canceled");
                    return;
                }
                // Removing the start time leaves at most one pending entry per flag; a missing
                // entry is logged instead of a duration.
                Long l = (Long) AiUtil.sInstance.startTimes.remove(Integer.valueOf(this.task.flag));
                StringBuilder sb2 = new StringBuilder("onAiResult: flag:");
                sb2.append(this.task.flag);
                sb2.append(", multi mdl classify time consume:");
                sb2.append(l == null ? "no start time" : Long.valueOf(System.currentTimeMillis() - l.longValue()));
                BitmapUtils.logDebug("d", sb2.toString());
                if (objArr == null) {
                    return;
                }
                BitmapUtils.logDebug("d", "onAiResult: results:" + Arrays.toString(objArr));
                AiTask aiTask2 = this.task;
                aiTask2.getClass();
                ArrayList arrayList = new ArrayList();
                // The task can be canceled after the check above; then the listener is skipped and
                // the list stays empty, but the raw result and hash are still stored.
                if (!aiTask2.canceled) {
                    arrayList = aiTask2.parseResults((String) objArr[0]);
                    ResultListener resultListener = aiTask2.listener;
                    if (resultListener != null) {
                        resultListener.onResults(arrayList);
                    }
                }
                String str2 = (String) objArr[0];
                AiTask aiTask3 = this.task;
                String str3 = "AiData_Lock";
                String str4 = "BitmapSha256_Lock";
                // Flag 1 stores under the home keys; any other flag uses the lock keys.
                if (aiTask3.flag == 1) {
                    str4 = "BitmapSha256_Home";
                    str3 = "AiData_Home";
                }
                AppUtils.getPrefs(AiUtil.sContext).edit().putString(str3, str2).apply();
                AppUtils.getPrefs(AiUtil.sContext).edit().putString(str4, aiTask3.bitmapHash).apply();
                BitmapUtils.logDebug("d", "onAiResult: need set wallpaper? " + this.task.needSetWallpaper);
                // An empty result list never starts the wallpaper task.
                if (this.task.needSetWallpaper && arrayList.size() != 0) {
                    AiTask aiTask4 = this.task;
                    PreferenceSummaryProvider preferenceSummaryProvider = aiTask4.wallpaperCallback;
                    if (preferenceSummaryProvider != null) {
                        TaskExecutor.getInstance().submit(new ThemeResourceTask(1, preferenceSummaryProvider), null);
                    }
                }
            } else if (i2 == 1031) {
                BitmapUtils.logDebug("d", "onAiResult: AiSdk load_algorithm success");
            }
        }
    }
}
