package com.vivo.aisdk.aigc.converter;

import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.http.convert.ResponseConverter;

import org.json.JSONObject;

/**
 * A painting reply is a JSON object; a "code" other than 0 is a server error.
 */
public class PaintingResponseConverter implements ResponseConverter {
    @Override
    public Object convert(String body) throws Exception {
        if (body == null || body.isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject(body);
        int code = json.optInt("code", 0);
        if (code != 0) {
            throw new ServerErrorException(code, json.optString("msg"));
        }
        return json;
    }
}
