/*
 * Serves all five resource kinds through one load path, so they differ only in the params the
 * caller puts in the request. load() fails at once with 12000 when offline, sends data item 0 as
 * query params when it is a Map, and checks the reply's code the same way BaseApi does. The URL
 * comes from BaseApi.url(1018), so the same debug-host and operation-name rules apply.
 */
package com.vivo.aisdk.cv.api;

import com.vivo.aisdk.aigc.request.GetRequestBuilder;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.cv.helper.CvHelper;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.http.convert.ConvertCallback;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Loads resources from the cloud: a GET of "<host>/getRes" with the params as query; the reply's
 * "data" is handed on as text.
 */
public class DefaultResourceLoader implements ResourceLoader {

    private void load(Request request) {
        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }
        // getData returns null when slot 0 is missing or not a Map; null is then passed on as the
        // params.
        Map<?, ?> params = request.getData(0, Map.class);
        new GetRequestBuilder()
                .params(params == null ? null : (Map<String, ?>) params)
                .url(BaseApi.url(1018))
                .retryEnable(true)
                .addLogTAG("getRes")
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout())
                .readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(body -> {
                    JSONObject json = new JSONObject(body);
                    int code = json.optInt("code", 0);
                    if (code != 0) {
                        throw new ServerErrorException(code, json.optString("msg"));
                    }
                    Object data = json.opt("data");
                    // Unlike the BaseApi default, an absent "data" yields "{}", so the caller gets
                    // an empty JSON object instead of null.
                    return data == null ? "{}" : data.toString();
                }, request));
    }

    @Override
    public void loadMedicine(Request request) {
        load(request);
    }

    @Override
    public void loadAd(Request request) {
        load(request);
    }

    @Override
    public void loadJdUrl(Request request) {
        load(request);
    }

    @Override
    public void loadMedicineBanner(Request request) {
        load(request);
    }

    @Override
    public void loadOtherResource(Request request) {
        load(request);
    }
}
