package com.vivo.aisdk.cv.compatibility;

import com.vivo.aisdk.support.LogUtils;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Decodes a service reply by its protocol version: the reply's "ver" names the decoder class
 * (JSonV1 for "1"), its "type" the decoder method, which gets the "data" object (the reply
 * itself when it has none).
 */
public class JsonCompatibilityHelper {

    public Object doDecode(String json) throws Exception {
        JSONObject reply = new JSONObject(json);
        String version = reply.optString(IPCJsonConstants.KEY_VERSION, IPCJsonConstants.VERSION);
        String type = reply.optString(IPCJsonConstants.KEY_TYPE);
        JSONObject data = reply.optJSONObject(IPCJsonConstants.KEY_DATA);
        if (data == null) {
            String text = reply.optString(IPCJsonConstants.KEY_DATA, null);
            data = text != null && text.startsWith("{") ? new JSONObject(text) : reply;
        }
        Class<?> decoder = Class.forName(IPCJsonConstants.getTargetClass(version));
        Method method = decoder.getMethod(type, JSONObject.class);
        LogUtils.d("doDecode ver = " + version + ", type = " + type);
        return method.invoke(decoder.getDeclaredConstructor().newInstance(), data);
    }
}
