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

/**
 * One classification request for a bitmap; flag 1 is home and 2 is lock. A bitmapHash of "-1"
 * marks a canceled task.
 */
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

    public AiTask(int i, Bitmap bitmap, ResultListener resultListener) {
        this.listener = resultListener;
        this.bitmapHash = BitmapUtils.encodeBitmapId(bitmap);
        this.flag = i;
    }

    public AiTask(String str) {
        this.bitmapHash = str;
    }

    /**
     * Parses the JSON "data" array into AIData items; a JSON error stops parsing and returns the
     * items built so far.
     */
    public final ArrayList parseResults(String str) {
        BitmapUtils.logDebug(this.tag, "handleResult: ");
        ArrayList arrayList = new ArrayList();
        try {
            JSONArray jSONArray = new JSONObject(String.valueOf(str)).getJSONArray("data");
            for (int i = 0; i < jSONArray.length(); i++) {
                AIData aIData = new AIData();
                JSONObject jSONObject = new JSONObject(String.valueOf(jSONArray.get(i)));
                aIData.left = (float) jSONObject.getDouble("left");
                aIData.right = (float) jSONObject.getDouble("right");
                aIData.top = (float) jSONObject.getDouble("top");
                aIData.bottom = (float) jSONObject.getDouble("bottom");
                aIData.labels = new ArrayList();
                JSONArray jSONArray2 = jSONObject.getJSONArray("labels");
                // Starts at -1 so the first label above -1 wins; on equal confidence the earlier
                // label is kept.
                float f = -1.0f;
                for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                    JSONObject jSONObject2 = new JSONObject(String.valueOf(jSONArray2.get(i2)));
                    Label label = new Label(jSONObject2.getString("label"), (float) jSONObject2.getDouble("confidence"));
                    aIData.labels.add(label);
                    if (label.confidence > f) {
                        aIData.topLabel = label.label;
                        f = label.confidence;
                    }
                }
                BitmapUtils.logDebug(this.tag, "handleResult: data:" + aIData);
                arrayList.add(aIData);
            }
        } catch (JSONException e) {
            BitmapUtils.logDebug(this.tag, "handleResult: " + e.getMessage());
        }
        return arrayList;
    }

    public final boolean isSameBitmap(Bitmap bitmap) {
        // Only a task that has results and a real hash can match; an empty or "-1" hash on either
        // side never matches.
        if (this.results == null || TextUtils.isEmpty(this.bitmapHash) || "-1".equals(this.bitmapHash)) {
            return false;
        }
        String encodeBitmapId = BitmapUtils.encodeBitmapId(bitmap);
        if (!TextUtils.isEmpty(encodeBitmapId) && !"-1".equals(encodeBitmapId)) {
            return encodeBitmapId.equals(this.bitmapHash);
        }
        return false;
    }
}
