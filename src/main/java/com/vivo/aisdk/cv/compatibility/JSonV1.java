/*
 * Decodes result JSON objects into the values callers get for each operation type: OCR text,
 * picture-analysis and similar-product results as PicRecommendResult, the raw model JSON, and
 * classification confidences as a JSON string. In every method a null input is logged and gives
 * null, and the full payload is written to the debug log. Each method except mdl then reads one
 * key from IPCJsonConstants.IRProperty, and any exception it throws is logged and turned into a
 * null result.
 */
package com.vivo.aisdk.cv.compatibility;

import logging.BeanStringBuilder;

import com.vivo.aisdk.cv.model.PicRecommendResult;
import com.vivo.aisdk.support.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSonV1 {


    public String ocr(JSONObject jsonObject) {
        String ocr = null;

        if (jsonObject == null) {
            LogUtils.i("JSonV1-ocrDecode","data is null");
            return null;
        }

        try {
            LogUtils.d("data = "+jsonObject.toString());
            // A missing key gives null directly; a value that is not a String makes the cast
            // throw, and the catch then leaves ocr null.
            ocr = (String) jsonObject.opt(IPCJsonConstants.IRProperty.OCR);
        } catch (Exception e) {
            BeanStringBuilder.logError("JSonV1-ocrDecode error ",e);
        }

        return ocr;
    }

    /**
     * Wraps the picAnalysis array in a PicRecommendResult; optJSONArray gives null when the key is
     * missing or not an array, and that null is passed on as it is.
     */
    public PicRecommendResult picAnalysis(JSONObject jsonObject) {
        if (jsonObject == null) {
            LogUtils.i("JSonV1-picAnalysisDecode","data is null");
            return null;
        }
        try {
            LogUtils.d("data = "+jsonObject.toString());
            JSONArray jsonArray = jsonObject.optJSONArray(IPCJsonConstants.IRProperty.PIC_ANALYSIS);
            PicRecommendResult picRecommendResult = new PicRecommendResult(jsonArray);
            return picRecommendResult;
        } catch (Exception e) {
            BeanStringBuilder.logError("JSonV1-picAnalysisDecode error ", e);
        }
        return null;
    }

    /**
     * Returns the whole payload serialized back to a string rather than one field.
     */
    public String mdl(JSONObject jsonObject) {
        if (jsonObject == null) {
            LogUtils.i("JSonV1-mdlDecode","data is null");
            return null;
        }
        LogUtils.d("data = "+jsonObject.toString());
        return jsonObject.toString();

    }

    public String imageClassify(JSONObject jsonObject) {
        if (jsonObject == null) {
            LogUtils.i("JSonV1-imageClassifyDecode","data is null");
            return null;
        }
        try {
            LogUtils.d("data = "+jsonObject.toString());
            // optJSONArray gives null for a missing or non-array value; the toString call then
            // throws into the catch, so the method returns null.
            JSONArray jsonArray = jsonObject.optJSONArray(IPCJsonConstants.IRProperty.CONFIDENCES);
            return jsonArray.toString();
        } catch (Exception e) {
            BeanStringBuilder.logError("JSonV1-imageClassifyDecode error ", e);
        }
        return null;
    }

    /**
     * Works like picAnalysis but reads the product array.
     */
    public PicRecommendResult searchSimilarProducts(JSONObject jsonObject) {
        if (jsonObject == null) {
            LogUtils.i("JSonV1-searchSimilarProducts-Decode","data is null");
            return null;
        }
        try {
            LogUtils.d("data = "+jsonObject.toString());
            JSONArray jsonArray = jsonObject.optJSONArray(IPCJsonConstants.IRProperty.PRODUCT);
            PicRecommendResult picRecommendResult = new PicRecommendResult(jsonArray);
            return picRecommendResult;
        } catch (Exception e) {
            BeanStringBuilder.logError("JSonV1-searchSimilarProducts-Decode error ", e);
        }
        return null;
    }
}
