/*
 * Tracks one classification request for the home (flag 1) or lock (flag 2) wallpaper. It holds the
 * bitmap hash, the parsed results, the cancel state, the listener and the wallpaper-update
 * settings. AiUtil creates and cancels tasks. AiCallback reads them when the SDK answers.
 * parseResults turns the SDK's JSON into AIData regions. isSameBitmap lets AiUtil skip classifying
 * a wallpaper that is already done.
 */
package ai;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.lockwallpaper.BitmapUtils;

import com.vivo.aisdk.base.request.ClientRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.wallpaper.PreferenceSummaryProvider;

public final class AiTask {
    public boolean canceled;
    public String bitmapHash;
    public int flag;
    public boolean needSetWallpaper;
    public List results;
    public ResultListener listener;
    public final String tag = AiTask.class.getSimpleName();
    public int wallpaperState;
    public PreferenceSummaryProvider wallpaperCallback;
    public ClientRequest request;

    /**
     * The hash from BitmapUtils.encodeBitmapId is what isSameBitmap compares later.
     */
    public AiTask(int taskFlag, Bitmap bitmap, ResultListener resultListener) {
        this.listener = resultListener;
        this.bitmapHash = BitmapUtils.encodeBitmapId(bitmap);
        this.flag = taskFlag;
    }

    /**
     * Used only for tasks restored from preferences. It has no listener, and the caller must set
     * flag because it stays 0 here.
     */
    public AiTask(String hash) {
        this.bitmapHash = hash;
    }

    /**
     * Expects {"data":[{left,right,top,bottom,labels:[{label,confidence}]}]}. On any JSONException
     * it logs and returns the regions completed before the error, which is an empty list if "data"
     * is missing.
     */
    public final ArrayList parseResults(String json) {
        BitmapUtils.logDebug(this.tag, "handleResult: ");
        ArrayList parsed = new ArrayList();
        try {
            JSONArray dataArray = new JSONObject(String.valueOf(json)).getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                AIData aiData = new AIData();
                JSONObject itemJson = new JSONObject(String.valueOf(dataArray.get(i)));
                aiData.left = (float) itemJson.getDouble("left");
                aiData.right = (float) itemJson.getDouble("right");
                aiData.top = (float) itemJson.getDouble("top");
                aiData.bottom = (float) itemJson.getDouble("bottom");
                aiData.labels = new ArrayList();
                JSONArray labelArray = itemJson.getJSONArray("labels");
                // Starting below any real score means the first label always wins at first. For
                // labels (a, 0.2), (b, 0.9) and (c, 0.9), topLabel ends as b, because a tie does
                // not replace it.
                float maxConfidence = -1.0f;
                for (int i2 = 0; i2 < labelArray.length(); i2++) {
                    JSONObject labelJson = new JSONObject(String.valueOf(labelArray.get(i2)));
                    Label label = new Label(labelJson.getString("label"), (float) labelJson.getDouble("confidence"));
                    aiData.labels.add(label);
                    if (label.confidence > maxConfidence) {
                        aiData.topLabel = label.label;
                        maxConfidence = label.confidence;
                    }
                }
                BitmapUtils.logDebug(this.tag, "handleResult: data:" + aiData);
                parsed.add(aiData);
            }
        } catch (JSONException e) {
            BitmapUtils.logDebug(this.tag, "handleResult: " + e.getMessage());
        }
        return parsed;
    }

    /**
     * Returns false when results are absent, or when either hash is empty or "-1". submit sets
     * "-1" on canceled tasks, so a canceled task never matches.
     */
    public final boolean isSameBitmap(Bitmap bitmap) {
        if (this.results == null || TextUtils.isEmpty(this.bitmapHash) || "-1".equals(this.bitmapHash)) {
            return false;
        }
        String otherHash = BitmapUtils.encodeBitmapId(bitmap);
        if (!TextUtils.isEmpty(otherHash) && !"-1".equals(otherHash)) {
            return otherHash.equals(this.bitmapHash);
        }
        return false;
    }
}
