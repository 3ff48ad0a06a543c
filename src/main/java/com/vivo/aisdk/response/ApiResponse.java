/*
 * Holds a response body and the request id it belongs to, and turns them into one JSON text on
 * toString. The body becomes a JSON object: an object body is parsed as it is, while an array or
 * any other text is placed under the data key.
 */
package com.vivo.aisdk.response;

import android.text.TextUtils;

import com.vivo.aisdk.support.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
    private String requestId;
    private String body;
    private static final String TAG = "ApiResponse";
    private static final String KEY_REQUEST_ID = "requestId";
    private static final String KEY_DATA = "data";
    private static final String JSON_OBJECT_PREFIX = "{";
    private static final String JSON_ARRAY_PREFIX = "[";

    public String getRequestId() {
        return requestId;
    }

    public String getBody() {
        return body;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    // Wraps the body into a JSON object; the request id is always added, even if parsing fails.
    private JSONObject toJsonObject() {
        JSONObject object = null;
        try {
            if (!TextUtils.isEmpty(body)) {
                if(body.startsWith(JSON_OBJECT_PREFIX)){
                    object = new JSONObject(body);
                }else if(body.startsWith(JSON_ARRAY_PREFIX)){
                    // An array body such as [1,2] becomes {"data":[1,2]} before the request id is
                    // added.
                    JSONArray array = new JSONArray(body);
                    object = new JSONObject();
                    object.put(KEY_DATA, array);
                }else{
                    // Plain text, for example ok, is stored unparsed as a string under data,
                    // giving {"data":"ok"}.
                    object = new JSONObject();
                    object.put(KEY_DATA,body);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "parse response error " + e);
        } finally {
            // Reached when the body is null or empty or parsing threw, for instance a body
            // starting with { that is malformed; toString then yields only the request id, as
            // {"requestId":"r1"}.
            if (object == null) {
                object = new JSONObject();
            }

            try {
                // With a null request id, org.json's put removes the key instead, so an empty body
                // then gives {}.
                object.put(KEY_REQUEST_ID, requestId);
            } catch (JSONException e) {
                LogUtils.e(TAG, "parse response error: " + e);
            }
        }
        return object;
    }

    @Override
    public String toString() {
        return toJsonObject().toString();
    }
}
