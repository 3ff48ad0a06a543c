package com.vivo.aisdk.cv.builder;

import android.graphics.Bitmap;

import com.vivo.aisdk.cv.compatibility.IPCJsonConstants;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aiservice.cv.VisionInfo;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the VisionInfo sent to the AI service: the bitmap, and an info JSON with a new "id"
 * (the reply carries it back), the protocol "ver", the op "type", the text "data", the "params"
 * and the "timeout". Ids start far above the callback serials, which count from 0 in the same
 * pending map.
 */
public class VisionInfoBuilder {
    private static final AtomicInteger sNextId = new AtomicInteger(1_000_000);

    private VisionInfoBuilder() {
    }

    public static VisionInfo build(Bitmap bitmap, String opType, String data, Map params, long timeout) {
        JSONObject info = new JSONObject();
        try {
            info.put(IPCJsonConstants.KEY_ID, sNextId.getAndIncrement());
            info.put(IPCJsonConstants.KEY_VERSION, IPCJsonConstants.VERSION);
            info.put(IPCJsonConstants.KEY_TYPE, opType);
            if (data != null) {
                info.put(IPCJsonConstants.KEY_DATA, data);
            }
            if (params != null) {
                info.put(IPCJsonConstants.KEY_PARAMS, new JSONObject(params));
            }
            info.put(IPCJsonConstants.KEY_TIMEOUT, timeout);
        } catch (JSONException e) {
            LogUtils.e("build visionInfo error " + e);
            return null;
        }
        return new VisionInfo(info.toString(), bitmap);
    }

    /**
     * A request for an image file: the path goes as "data".
     */
    public static VisionInfo fromFilePath(String path) {
        return build(null, null, path, null, 0);
    }
}
