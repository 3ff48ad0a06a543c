package com.vivo.aisdk.cv.data.entity;

import org.json.JSONObject;

/**
 * The request mode (see Utils.checkRequestModeValid) the config gives one category.
 */
public class RequestMode {
    private final int type;
    private final int mode;

    public RequestMode(JSONObject json) {
        type = json.optInt("type");
        mode = json.optInt("mode");
    }

    public int getType() {
        return type;
    }

    public int getMode() {
        return mode;
    }
}
