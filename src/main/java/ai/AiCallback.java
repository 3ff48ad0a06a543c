/*
 * Receives the AI SDK result callbacks and acts on them. A successful init result (apiType 0)
 * creates the AiUtil singleton and binds the CV service. A classification result (apiType 1030) is
 * routed to the AiTask this callback was built for. Its parsed regions go to that task's listener,
 * and the raw JSON and bitmap hash are saved in preferences under home or lock keys. If the task
 * asked for it, a ThemeResourceTask is then queued. AiUtil.startClassify creates one callback per
 * request and sets task before the request is sent.
 */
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

public final class AiCallback implements AISdkApiCallback {
    public AiTask task;

    public final void onAiResult(int resultCode, String resultMsg, int apiType, ApiStat apiStat, Object... results) {
        StringBuilder sb = new StringBuilder("onAiResult: resultCode:");
        sb.append(resultCode);
        sb.append(", resultMsg:");
        sb.append(resultMsg);
        sb.append(", apiType:");
        LogHelper.appendIntAndLog(sb, apiType, "d");
        // Only resultCode 200 is acted on. Any other code is only logged above.
        if (resultCode == 200) {
            if (apiType == 0) {
                BitmapUtils.logDebug("d", "onAiResult: sdk init success");
                AiUtil.getInstance();
                CVFrame.bindService();
            } else if (apiType == 1030) {
                AiTask aiTask = this.task;
                // Ignores results for a task that AiUtil.submit replaced and canceled, so an older
                // request cannot overwrite a newer wallpaper's data.
                if (aiTask == null || aiTask.canceled) {
                    BitmapUtils.logDebug("d", "mConnection is null or has canceled");
                    return;
                }
                // Takes the start time that startClassify stored under this flag. It is null if no
                // start time was recorded.
                Long startTime = (Long) AiUtil.sInstance.startTimes.remove(Integer.valueOf(this.task.flag));
                StringBuilder sb2 = new StringBuilder("onAiResult: flag:");
                sb2.append(this.task.flag);
                sb2.append(", multi mdl classify time consume:");
                sb2.append(startTime == null ? "no start time" : Long.valueOf(System.currentTimeMillis() - startTime.longValue()));
                BitmapUtils.logDebug("d", sb2.toString());
                // Without results nothing is saved, so the preferences keep the previous
                // wallpaper's data.
                if (results == null) {
                    return;
                }
                BitmapUtils.logDebug("d", "onAiResult: results:" + Arrays.toString(results));
                AiTask resultTask = this.task;
                resultTask.getClass();
                ArrayList aiDataList = new ArrayList();
                // Canceled is checked again here because submit may have canceled the task since
                // the check above. A canceled task leaves aiDataList empty, which also blocks the
                // wallpaper step below.
                if (!resultTask.canceled) {
                    aiDataList = resultTask.parseResults((String) results[0]);
                    ResultListener resultListener = resultTask.listener;
                    if (resultListener != null) {
                        resultListener.onResults(aiDataList);
                    }
                }
                // The unparsed JSON is saved, so AiUtil.restoreTask can parse it again after a
                // restart.
                String rawResult = (String) results[0];
                AiTask storeTask = this.task;
                String dataKey = "AiData_Lock";
                String hashKey = "BitmapSha256_Lock";
                // Flag 1 is home. Every other flag, including 2 for lock, uses the lock keys.
                if (storeTask.flag == 1) {
                    hashKey = "BitmapSha256_Home";
                    dataKey = "AiData_Home";
                }
                // Data and hash are written as a pair. restoreTask restores nothing unless both
                // keys hold values.
                AppUtils.getPrefs(AiUtil.sContext).edit().putString(dataKey, rawResult).apply();
                AppUtils.getPrefs(AiUtil.sContext).edit().putString(hashKey, storeTask.bitmapHash).apply();
                BitmapUtils.logDebug("d", "onAiResult: need set wallpaper? " + this.task.needSetWallpaper);
                // The wallpaper step runs only when it was requested through setNeedSetWallpaper
                // and at least one region was parsed.
                if (this.task.needSetWallpaper && aiDataList.size() != 0) {
                    AiTask wallpaperTask = this.task;
                    PreferenceSummaryProvider wallpaperCallback = wallpaperTask.wallpaperCallback;
                    if (wallpaperCallback != null) {
                        TaskExecutor.getInstance().submit(new ThemeResourceTask(1, wallpaperCallback), null);
                    }
                }
            } else if (apiType == 1031) {
                BitmapUtils.logDebug("d", "onAiResult: AiSdk load_algorithm success");
            }
        }
    }
}
