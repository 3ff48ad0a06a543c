/*
 * Wraps an OCR text-analysis response. The JSON constructor keeps the incoming object as
 * sourceJson and reads ocrContent from it. From the nested textAnalysis node it reads the time and
 * contact flags, a participle list and a de-duplicated list of vertical ResultItems, then removes
 * textAnalysis from sourceJson. toJsonObject writes ocrContent, participle and verticals back into
 * that same object at top level, so the output is the source with the analysis flattened.
 * toJsonString and toString both serialize it.
 */
package com.vivo.aisdk.cv.model;

import android.text.TextUtils;

import com.vivo.aisdk.cv.bean.Participle;
import com.vivo.aisdk.cv.bean.ResultItem;
import com.vivo.aisdk.model.IBeanResult;
import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: <ocr文本分析 返回结果>
 */
public class TextAnalyseResult implements IBeanResult {

    private static final String KEY_TEXT_ANALYSIS = "textAnalysis";

    private static final String KEY_PARTICIPLE = "participle";

    private static final String KEY_VERTICALS = "verticals";

    private static final String KEY_OCR_CONTENT = "ocrContent";

    // 分词
    private List<Participle> participles;

    // 垂类结果
    private List<ResultItem> verticals;

    // ocr原文
    private String ocrContent;

    // 源 json 对象
    private JSONObject sourceJson;

    /**
     * False unless the constructor found textAnalysis with a true "hasTime".
     */
    public boolean hasTime() {
        return hasTime;
    }

    public boolean hasContact() {
        return hasContact;
    }

    // 是否包含时间
    private boolean hasTime;

    // 是否包含联系方式
    private boolean hasContact;

    public TextAnalyseResult() {
        this.sourceJson = new JSONObject();
    }

    /**
     * sourceJson is the caller's own object, not a copy, so the removal here and later
     * toJsonObject writes also change the object the caller passed in.
     */
    public TextAnalyseResult(JSONObject textAnalyseJson) throws JSONException {
        if (textAnalyseJson == null) {
            throw new JSONException("new textAnalyseResult json should not be null!");
        }
        this.sourceJson = textAnalyseJson;
        // textAnalysis 节点
        JSONObject textAnalysis = textAnalyseJson.optJSONObject(KEY_TEXT_ANALYSIS);
        //ocr 文本
        this.ocrContent = textAnalyseJson.optString(KEY_OCR_CONTENT);
        // Without textAnalysis, both flags stay false and both lists stay null; ocrContent is
        // still read, as "" if absent.
        if (textAnalysis == null) {
            return;
        }
        // Removing the node is safe before reading it, because the local textAnalysis still refers
        // to the nested object.
        this.sourceJson.remove(KEY_TEXT_ANALYSIS);
        hasTime = textAnalysis.optBoolean("hasTime");
        hasContact = textAnalysis.optBoolean("hasContact");
        // 分词
        JSONArray participleArr = textAnalysis.optJSONArray(KEY_PARTICIPLE);
        // An empty or missing participle array leaves participles null; verticals are still read.
        if (participleArr != null
                && participleArr.length() > 0) {
            participles = new ArrayList<>();
            for (int i = 0; i < participleArr.length(); i++) {
                // A non-object element makes getJSONObject throw, aborting construction rather
                // than skipping the entry.
                JSONObject participleJson = participleArr.getJSONObject(i);
                Participle participle = new Participle(participleJson);
                participles.add(participle);
            }
        }
        JSONArray verticalsArr = textAnalysis.optJSONArray(KEY_VERTICALS);
        if (verticalsArr == null
                || verticalsArr.length() == 0) {
            return;
        }
        verticals = new ArrayList<>();
        for (int i = 0; i < verticalsArr.length(); i++) {
            JSONObject verticalJson = verticalsArr.getJSONObject(i);
            // optString gives "" for a missing typeId, which the empty check below drops.
            String typeId = verticalJson.optString("typeId");
            // 跳过空类型及类型 "5"、"102"
            if (TextUtils.isEmpty(typeId)
                    || "5".equals(typeId) || "102".equals(typeId)) {
                continue;
            }
            ResultItem resultItem = new ResultItem(verticalJson);
            // List.contains compares with ResultItem.equals, so later entries equal to an earlier
            // one are dropped and the first is kept.
            if (!verticals.contains(resultItem)) {
                verticals.add(resultItem);
            }
        }
    }

    public void setParticiples(List<Participle> participles) {
        this.participles = participles;
    }

    public void setVerticals(List<ResultItem> verticals) {
        this.verticals = verticals;
    }

    public void setOcrContent(String ocrContent) {
        this.ocrContent = ocrContent;
    }

    /**
     * 获取分词结果
     */
    public List<Participle> getParticiples() {
        return participles;
    }

    /**
     * 获取垂类结果
     */
    public List<ResultItem> getVerticals() {
        return verticals;
    }

    /**
     * 获取ocr原文
     */
    public String getOcrContent() {
        return ocrContent;
    }

    /**
     * Returns null rather than an empty array, so toJsonObject leaves the key untouched.
     */
    public JSONArray getParticipleJson() {
        if (participles == null || participles.isEmpty()) {
            return null;
        }
        JSONArray participleJson = new JSONArray();
        for (Participle participle : participles) {
            participleJson.put(participle.toJson());
        }
        return participleJson;
    }

    public JSONArray getVerticalsJson() {
        if (verticals == null || verticals.isEmpty()) {
            return null;
        }
        JSONArray participleJson = new JSONArray();
        for (ResultItem verticalItem: verticals) {
            participleJson.put(verticalItem.toJson());
        }
        return participleJson;
    }

    /**
     * An instance from the no-arg constructor writes into a new, initially empty JSON object.
     * participle and verticals are written at the top level, not under textAnalysis. Repeated
     * calls overwrite the same keys.
     */
    public JSONObject toJsonObject() {
        try {
            // When ocrContent is empty, any "ocrContent" value already in sourceJson stays as it
            // was.
            if (!TextUtils.isEmpty(ocrContent)) {
                sourceJson.put(KEY_OCR_CONTENT, ocrContent);
            }
            JSONArray participleJson = getParticipleJson();
            if (participleJson != null) {
                sourceJson.put(KEY_PARTICIPLE, participleJson);
            }
            JSONArray verticalsJson = getVerticalsJson();
            if (verticalsJson != null) {
                sourceJson.put(KEY_VERTICALS, verticalsJson);
            }
        } catch (JSONException e) {
            LogUtils.e("OcrTextAnalyseResult toJson parse error " + e);
        }
        return sourceJson;
    }

    @Override
    public String toJsonString() {
        return toJsonObject().toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
