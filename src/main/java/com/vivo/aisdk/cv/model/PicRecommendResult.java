/*
 * Holds a picture-recommendation response and turns it back into JSON. The JSONArray constructor
 * fills only the list of ResultItem entries. Every other field starts null or false and is set
 * through its setter. toJson writes each non-empty string field, nests totalStat as a parsed JSON
 * object, and appends the items under "data" only when there are any. toJsonString serializes that
 * object.
 */
package com.vivo.aisdk.cv.model;

import android.text.TextUtils;

import com.vivo.aisdk.cv.bean.ResultItem;
import com.vivo.aisdk.model.IBeanResult;
import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: <图片推荐返回结果>
 */
public class PicRecommendResult implements IBeanResult {

    /**
     * Null after the no-arg constructor until setItems runs; hasNoItems treats null and an empty
     * list alike.
     */
    private List<ResultItem> items;

    private boolean success;

    private String logId;

    private String subjectId;

    private String requestId;

    private String preClasses;

    private String message;

    private String totalStat;

    public PicRecommendResult() {
    }

    public String getMessage() {
        return message;
    }

    public String getTotalStat() {
        return totalStat;
    }

    public List<ResultItem> getItems() {
        return items;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getLogId() {
        return logId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    /**
     * A null array is rejected with a JSONException. Any element that is not a JSON object makes
     * getJSONObject throw, so the whole construction fails instead of skipping that entry. An
     * empty array gives an empty, non-null list.
     */
    public PicRecommendResult(JSONArray resultJsonArray) throws JSONException {
        if (resultJsonArray == null) {
            throw new JSONException("Json data error!");
        }
        items = new ArrayList<>();
        for (int i = 0; i < resultJsonArray.length(); i++) {
            JSONObject jsonObject = resultJsonArray.getJSONObject(i);
            ResultItem item = new ResultItem(jsonObject);
            items.add(item);
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTotalStat(String totalStat) {
        this.totalStat = totalStat;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setPreClasses(String preClasses) {
        this.preClasses = preClasses;
    }

    public void setItems(List<ResultItem> items) {
        this.items = items;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getPreClasses() {
        return preClasses;
    }

    public JSONObject toJson() {
        JSONObject verticalJson = new JSONObject();
        try {
            if (!TextUtils.isEmpty(logId)) {
                verticalJson.put("logId", logId);
            }
            if (!TextUtils.isEmpty(subjectId)) {
                verticalJson.put("subjectId", subjectId);
            }
            if (!TextUtils.isEmpty(requestId)) {
                verticalJson.put("requestId", requestId);
            }
            if (!TextUtils.isEmpty(preClasses)) {
                verticalJson.put("preClasses", preClasses);
            }
            if (!TextUtils.isEmpty(message)) {
                verticalJson.put("message", message);
            }
            if (!TextUtils.isEmpty(totalStat)) {
                // totalStat must hold JSON object text. If it does not, the JSONException is
                // caught below: keys already put are kept, "data" is left out, and the error is
                // logged. For example, with logId "a" and totalStat "x" the result is
                // {"logId":"a"}.
                verticalJson.put("totalStat", new JSONObject(totalStat));
            }
            // With no items the "data" key is left out entirely rather than written as an empty
            // array.
            if (items == null || items.isEmpty()) {
                return verticalJson;
            }
            JSONArray resultJson = new JSONArray();
            for (ResultItem picRecommendItem : items) {
                resultJson.put(picRecommendItem.toJson());
            }
            verticalJson.put("data", resultJson);
        } catch (JSONException e) {
            LogUtils.e("PicRecommendResult toJson parse error " + e);
        }
        return verticalJson;
    }

    public boolean hasNoItems() {
        return items == null || items.size() == 0;
    }

    @Override
    public String toJsonString() {
        return toJson().toString();
    }
}
