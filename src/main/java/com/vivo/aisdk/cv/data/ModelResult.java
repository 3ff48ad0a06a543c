/*
 * Parses the config JSON once in the constructor into final fields that are read through getters.
 * Request modes become RequestMode objects, kept in array order.
 */
package com.vivo.aisdk.cv.data;

import com.vivo.aisdk.cv.data.entity.RequestMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The CV config from the cloud (request 99). A missing document confidence is 0.
 */
public class ModelResult {
    private final List<RequestMode> requestModes = new ArrayList<>();
    private final double documentConfidence;
    private final String uploadMode;
    private final String nlpOrder;

    public ModelResult(JSONObject json) {
        JSONArray modes = json.optJSONArray("requestModes");
        // A missing requestModes array leaves the list empty. Entries that aren't objects are
        // skipped, e.g. [{type 1}, 5, {type 2}] yields two modes.
        for (int i = 0; modes != null && i < modes.length(); i++) {
            JSONObject mode = modes.optJSONObject(i);
            if (mode != null) {
                requestModes.add(new RequestMode(mode));
            }
        }
        documentConfidence = json.optDouble("documentConfidence", 0);
        // A missing uploadMode or nlpOrder stays null rather than becoming an empty string.
        uploadMode = json.optString("uploadMode", null);
        nlpOrder = json.optString("nlpOrder", null);
    }

    public List<RequestMode> getRequestModes() {
        // Returns the internal list itself, not a copy, so a caller's changes show up in this
        // object.
        return requestModes;
    }

    public double getDocumentConfidence() {
        return documentConfidence;
    }

    public String getUploadMode() {
        return uploadMode;
    }

    public String getNlpOrder() {
        return nlpOrder;
    }
}
