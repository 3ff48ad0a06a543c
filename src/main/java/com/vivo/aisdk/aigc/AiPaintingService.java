/*
 * Sends the AI painting calls (submit, progress, cancel, retry, styles, prompts) to one cloud
 * service and passes each answer back through the originating request. Every network method
 * follows the same path: check connectivity, take the parameter map from data slot 0 of the
 * request, add its request id if absent, run the map through ParamsHelper, then build either a GET
 * with the map as parameters or a POST with the map as a JSON body. Each call is queued with a
 * ConvertCallback built from a PaintingResponseConverter and the request, and uses the request's
 * timeout for both connecting and reading. The single shared instance keeps no per-call state.
 */
package com.vivo.aisdk.aigc;

import com.vivo.aisdk.aigc.converter.PaintingResponseConverter;
import com.vivo.aisdk.aigc.util.ApiConfig;
import com.vivo.aisdk.aigc.util.ParamsHelper;
import com.vivo.aisdk.aigc.request.GetRequestBuilder;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.http.AIHttpClient;
import com.vivo.aisdk.http.builder.PostStringRequestBuilder;
import com.vivo.aisdk.http.convert.ConvertCallback;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AiPaintingService implements AiTaskHandler {
    static final String TAG = "ai painting";
    private static AiPaintingService instance;

    /**
     * Creates the shared instance on first use; the second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static AiPaintingService getInstance() {
        if (instance == null) {
            synchronized (AiPaintingService.class) {
                if (instance == null) {
                    instance = new AiPaintingService();
                }
            }
        }
        return instance;
    }

    private AiPaintingService() {
    }

    /**
     * Nothing to free here, as the service keeps no fields beyond the shared instance.
     */
    @Override
    public void release() {

    }

    @Override
    public void submitTask(Request request) throws JSONException {
        LogUtils.d("online cv ai painting start");
        // Without a connection the request gets error 12000 and the method returns normally, so no
        // request is built or sent.
        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        @SuppressWarnings(value = "unchecked")
        Map<String, Object> map = request.getData(0, Map.class);
        // Slot 1 holds optional init images as a string and may be null; slot 0 must hold a map,
        // since containsKey is called on it right away.
        String initImages = request.getData(1, String.class);
        // A requestId the caller already put in the map wins; only a missing one is filled from
        // request.getRequestId().
        if(!map.containsKey("requestId")){
            map.put("requestId",request.getRequestId());
        }
        // Example: with slot 1 "img" and no initImages key, the map gains initImages=img; a
        // caller-set initImages or a null slot 1 leaves the map unchanged.
        if(initImages != null && !map.containsKey("initImages")){
            map.put("initImages",initImages);
        }
        // Runs after the ids are inserted, so the submit-specific preparation sees the complete
        // map; the other methods call prepareParams instead.
        ParamsHelper.prepareSubmitParams(map);
        // All endpoints here get their base URL from getBaseUrl(1200) and differ only in the path.
        String url = ApiConfig.getBaseUrl(1200) + "/api/v1/task_submit";
        JSONObject jsonObject = new JSONObject();
        // putOpt skips entries whose value is null, so {prompt=cat, seed=null} yields a body with
        // prompt and requestId but no seed; a value org.json rejects, such as a NaN number, throws
        // JSONException out of this method.
        for(String key : map.keySet()){
            jsonObject.putOpt(key,map.get(key));
        }
        PostStringRequestBuilder builder = AIHttpClient.postString();
        builder.url(url)
                .jsonString(jsonObject.toString())
                .retryEnable(true)
                .addLogTAG(TAG)
                .cloudVerity(true)
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout())
                .readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new PaintingResponseConverter(), request));
    }

    @Override
    public void getStyles(Request request) {
        LogUtils.d("ai painting start");
        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        @SuppressWarnings(value = "unchecked")
        Map<String, Object> map = request.getData(0, Map.class);
        if(!map.containsKey("requestId")){
            map.put("requestId",request.getRequestId());
        }
        ParamsHelper.prepareParams(map);
        String url = ApiConfig.getBaseUrl(1200) + "/api/v1/styles";
        GetRequestBuilder builder = new GetRequestBuilder();
        // Read-only queries go as GET with the prepared map as parameters rather than as a JSON
        // body, so no JSONObject step runs and no JSONException can arise here.
        builder.params(map).url(url)
                .retryEnable(true)
                .addLogTAG(TAG)
                .cloudVerity(true)
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout())
                .readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new PaintingResponseConverter(), request));
    }

    @Override
    public void getTaskProgress(Request request) {
        LogUtils.d("online cv ai painting start");
        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        @SuppressWarnings(value = "unchecked")
        Map<String, Object> map = request.getData(0, Map.class);
        if(!map.containsKey("requestId")){
            map.put("requestId",request.getRequestId());
        }
        ParamsHelper.prepareParams(map);
        // Same GET shape as getStyles, differing only in the path.
        String url = ApiConfig.getBaseUrl(1200) + "/api/v1/task_progress";
        GetRequestBuilder builder = new GetRequestBuilder();
        builder.params(map).url(url)
                .retryEnable(true)
                .addLogTAG(TAG)
                .cloudVerity(true)
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout())
                .readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new PaintingResponseConverter(), request));
    }

    @Override
    public void cancelTask(Request request) throws JSONException {
        LogUtils.d("online cv ai painting start");
        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        @SuppressWarnings(value = "unchecked")
        Map<String, Object> map = request.getData(0, Map.class);
        if(!map.containsKey("requestId")){
            map.put("requestId",request.getRequestId());
        }
        // Cancel uses prepareParams, not prepareSubmitParams, and posts the map as a JSON body the
        // same way submitTask does.
        ParamsHelper.prepareParams(map);
        String url = ApiConfig.getBaseUrl(1200) + "/api/v1/task_cancel";
        JSONObject jsonObject = new JSONObject();
        for(String key : map.keySet()){
            jsonObject.putOpt(key,map.get(key));
        }
        PostStringRequestBuilder builder = AIHttpClient.postString();
        builder.url(url)
                .jsonString(jsonObject.toString())
                .retryEnable(true)
                .addLogTAG(TAG)
                .cloudVerity(true)
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout())
                .readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new PaintingResponseConverter(), request));
    }

    @Override
    public void retryTask(Request request) throws JSONException {
        LogUtils.d("online cv ai painting start");
        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        @SuppressWarnings(value = "unchecked")
        Map<String, Object> map = request.getData(0, Map.class);
        if(!map.containsKey("requestId")){
            map.put("requestId",request.getRequestId());
        }
        ParamsHelper.prepareParams(map);
        // Here the JSON body is built before the URL; the order makes no difference, since neither
        // step depends on the other.
        JSONObject jsonObject = new JSONObject();
        for(String key : map.keySet()){
            jsonObject.putOpt(key,map.get(key));
        }
        String url = ApiConfig.getBaseUrl(1200) + "/api/v1/task_retry";
        PostStringRequestBuilder builder = AIHttpClient.postString();
        builder.url(url)
                .jsonString(jsonObject.toString())
                .retryEnable(true)
                .addLogTAG(TAG)
                .cloudVerity(true)
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout())
                .readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new PaintingResponseConverter(), request));
    }


    @Override
    public void getPrompts(Request request) {
        // Unlike the other methods, logging here passes TAG explicitly.
        LogUtils.d(TAG, "online cv start");
        if (!Utils.isNetworkConnected()) {
            LogUtils.e(TAG, "network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }

        @SuppressWarnings(value = "unchecked")
        Map<String, Object> map = request.getData(0, Map.class);
        if(!map.containsKey("requestId")){
            map.put("requestId",request.getRequestId());
        }
        ParamsHelper.prepareParams(map);
        String url = ApiConfig.getBaseUrl(1200) + "/api/v1/prompts";
        GetRequestBuilder builder = new GetRequestBuilder();
        builder.params(map).url(url)
                .retryEnable(true)
                .addLogTAG(TAG)
                .cloudVerity(true)
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout())
                .readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new PaintingResponseConverter(), request));
    }

    @Override
    public void handleNotFound(Request request) {
        LogUtils.d("online cv ai painting not found");
        // Reports error 10000 directly, with no network check, because no call is made.
        request.onError(10000, "cv ai painting not fund service");
    }
}
