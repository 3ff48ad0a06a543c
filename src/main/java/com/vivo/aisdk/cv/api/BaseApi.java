/*
 * Turns a Request into a cloud call: each requestApi method, and ApiFactory, pass an api type to
 * send(). send() checks the network, packs the request's data items into a JSON body and enqueues
 * the POST. The reply comes back through ConvertCallback, which is given a CvResponseConverter for
 * that api type along with the request. url() is also used by DefaultResourceLoader, so host
 * selection is shared.
 */
package com.vivo.aisdk.cv.api;

import android.util.Base64;

import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.cv.data.ModelResult;
import com.vivo.aisdk.cv.helper.CvHelper;
import com.vivo.aisdk.cv.model.PicRecommendResult;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.http.AIHttpClient;
import com.vivo.aisdk.http.convert.ConvertCallback;
import com.vivo.aisdk.http.convert.ResponseConverter;
import com.vivo.aisdk.model.CompressPicInfo;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cloud vision calls. Each is a POST of a JSON body to "<host>/<operation name>" (the api type
 * when the name is unknown): the image file as Base64 "image" (or "imageUrl" for 1022), the
 * text second item as "extra", the params map as "params", the compress info, the request id.
 * The host is the debug host of the operation when its persist.aisdk.ir.debug*Url property is
 * set, else CvHelper.getBaseUrl(). Params asking for cloud verification
 * (_AISDK_INNER_isCloudVerify "true") sign the call. The reply {"code", "msg", "data"} becomes
 * the config (99), a PicRecommendResult (1002, 1019), bytes from Base64 (1022 to 1024), or the
 * data as text.
 */
public class BaseApi {
    /**
     * Sentinel compared with what CvHelper.getDebugUrl returns; equality means no debug host is
     * set for the operation.
     */
    private static final String DEBUG_HOST_UNSET = "https://imaging.example";

    public void requestCvConfig(Request request) {
        send(request, 99);
    }

    public void requestApi1005(Request request) {
        send(request, 1005);
    }

    public void requestApi1013(Request request) {
        send(request, 1013);
    }

    public void requestApi1014(Request request) {
        send(request, 1014);
    }

    public void requestApi1015(Request request) {
        send(request, 1015);
    }

    public void requestApi1016(Request request) {
        send(request, 1016);
    }

    public void requestApi1017(Request request) {
        send(request, 1017);
    }

    public void requestApi1019(Request request) {
        send(request, 1019);
    }

    public void requestApi1020(Request request) {
        send(request, 1020);
    }

    public void requestApi1021(Request request) {
        send(request, 1021);
    }

    public void requestApi1022(Request request) {
        send(request, 1022);
    }

    public void requestApi1023(Request request) {
        send(request, 1023);
    }

    public void requestApi1024(Request request) {
        send(request, 1024);
    }

    public void requestApi1025(Request request) {
        send(request, 1025);
    }

    public void requestApi1026(Request request) {
        send(request, 1026);
    }

    public void requestApi1032(Request request) {
        send(request, 1032);
    }

    public void requestApi1901(Request request) {
        send(request, 1901);
    }

    /**
     * A type with no known operation name still gets a path: a type such as 5000 yields the chosen
     * host plus "/5000".
     */
    static String url(int apiType) {
        String host = CvHelper.getDebugUrl(apiType);
        if (DEBUG_HOST_UNSET.equals(host)) {
            host = CvHelper.getBaseUrl();
        }
        String name = CvHelper.getOperationName(apiType);
        return host + "/" + ("unknown".equals(name) ? String.valueOf(apiType) : name);
    }

    void send(Request request, int apiType) {
        // Checked before the body is built, so an offline call fails at once with 12000 and no
        // file is read.
        if (!Utils.isNetworkConnected()) {
            LogUtils.e("network unavailable!, plz check your network!");
            request.onError(12000, "network unavailable");
            return;
        }
        JSONObject body = new JSONObject();
        boolean verify = false;
        try {
            body.put("requestId", request.getRequestId());
            Object[] data = request.getData();
            for (int i = 0; data != null && i < data.length; i++) {
                Object item = data[i];
                // Only a String in slot 0 is the image. A String in any later slot is sent as
                // "extra", and if there are several, the last one wins because each put replaces
                // the key.
                if (item instanceof String && i == 0) {
                    String text = (String) item;
                    // This marker in place of a path ends the call with 60001 (bitmap recycled)
                    // before any HTTP request is made.
                    if ("INVALID_PARAMS".equals(text)) {
                        request.onError(60001, "params error, bitmap is recycled");
                        return;
                    }
                    // For 1022 the text is passed on as a URL and never read from disk. For other
                    // types, an empty string or a path that is not a regular file adds no image
                    // and raises no error.
                    if (apiType == 1022) {
                        body.put("imageUrl", text);
                    } else if (!text.isEmpty() && new File(text).isFile()) {
                        byte[] bytes = Files.readAllBytes(new File(text).toPath());
                        body.put("image", Base64.encodeToString(bytes, Base64.NO_WRAP));
                    }
                } else if (item instanceof String) {
                    body.put("extra", item);
                } else if (item instanceof Map) {
                    Map<?, ?> map = (Map<?, ?>) item;
                    // String.valueOf lets both the String "true" and Boolean.TRUE turn
                    // verification on. With several maps, the last one decides both the flag and
                    // the "params" field.
                    verify = "true".equals(String.valueOf(map.get("_AISDK_INNER_isCloudVerify")));
                    body.put("params", new JSONObject(map));
                } else if (item instanceof CompressPicInfo) {
                    CompressPicInfo info = (CompressPicInfo) item;
                    body.put("compressPicInfo", new JSONObject()
                            .put("srcWidth", info.getSrcWidth()).put("srcHeight", info.getSrcHeight())
                            .put("outWidth", info.getOutWidth()).put("outHeight", info.getOutHeight()));
                }
            }
        } catch (Exception e) {
            // Any failure while packing, such as an unreadable image file or a value JSONObject
            // rejects, ends the call with 60001 and the exception's message.
            request.onError(60001, "params error, " + e.getMessage());
            return;
        }
        // Retries are on, and the request's single timeout is used for both connect and read; the
        // request's ApiStat goes along as the tag.
        AIHttpClient.postString()
                .url(url(apiType))
                .jsonString(body.toString())
                .retryEnable(true)
                .addLogTAG(CvHelper.getOperationName(apiType))
                .cloudVerity(verify)
                .tag(request.getApiStat())
                .connectTimeout(request.getTimeout())
                .readTimeout(request.getTimeout())
                .enqueue(new ConvertCallback(new CvResponseConverter(apiType), request));
    }

    private static class CvResponseConverter implements ResponseConverter {
        private final int apiType;

        CvResponseConverter(int apiType) {
            this.apiType = apiType;
        }

        @Override
        public Object convert(String body) throws Exception {
            JSONObject json = new JSONObject(body);
            // A reply without "code" counts as success (0). Any other code is thrown out of
            // convert as a ServerErrorException carrying "msg".
            int code = json.optInt("code", 0);
            if (code != 0) {
                throw new ServerErrorException(code, json.optString("msg"));
            }
            switch (apiType) {
                case 99:
                    JSONObject config = json.optJSONObject("data");
                    // A missing or non-object "data" gives an empty config rather than a failure.
                    return new ModelResult(config == null ? new JSONObject() : config);
                case 1002:
                case 1019:
                    JSONArray items = json.optJSONArray("data");
                    // As with the config, a missing list becomes an empty result; logId and msg
                    // are null when absent.
                    PicRecommendResult result = new PicRecommendResult(items == null ? new JSONArray() : items);
                    result.setSuccess(true);
                    result.setLogId(json.optString("logId", null));
                    result.setMessage(json.optString("msg", null));
                    return result;
                case 1022:
                case 1023:
                case 1024:
                    // A missing "data" becomes the empty string, so the caller gets an empty byte
                    // array; text that is not valid Base64 throws IllegalArgumentException.
                    return Base64.decode(json.optString("data"), Base64.DEFAULT);
                default:
                    // A JSON object or array is returned as its JSON text, a number as its decimal
                    // text, and an absent "data" as null.
                    Object data = json.opt("data");
                    return data == null ? null : data.toString();
            }
        }
    }
}
