/*
 * Builds an OkHttp GET request from the inherited URL, params, headers and tag. Params become a
 * query string with URL-encoded values. When isCloudVerity is set, signature headers are produced
 * by HttpsUtils.cloudSignature over the finished URL before the headers are attached.
 */
package com.vivo.aisdk.aigc.request;

import com.vivo.aisdk.http.builder.BaseRequestBuilder;
import com.vivo.aisdk.http.support.HttpsUtils;
import com.vivo.aisdk.support.LogUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public class GetRequestBuilder extends BaseRequestBuilder<GetRequestBuilder> {

    @Override
    public Request doBuildRequest() {
        Request.Builder builder = new Request.Builder();
        if (mTag != null) {
            builder.tag(mTag);
        }
        StringBuilder url = new StringBuilder();
        url.append(mUrl);
        if (mParams != null && !mParams.isEmpty()) {
            url.append("?");
            for (String key : mParams.keySet()) {
                String value = mParams.get(key);
                try {
                    // Only values are encoded; keys are appended as they are, and if encoding
                    // fails the raw value is used.
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (Exception e) {
                    LogUtils.w(e.getMessage());
                }
                url.append(key);
                url.append("=");
                url.append(value);
                url.append("&");
            }
            // Removes the "&" left after the last pair, so {a=1,b=2} becomes "?a=1&b=2".
            url.deleteCharAt(url.length() - 1);
        }

        if (isCloudVerity) {
            // The header map is created before signing, so cloudSignature always receives a
            // non-null map.
            if (mHeaders == null) {
                mHeaders = new HashMap<>();
            }
            HttpsUtils.cloudSignature("GET", url.toString(), mParams, mHeaders);
        }

        if (mHeaders != null) {
            Headers headers = Headers.of(mHeaders);
            builder.headers(headers);
        }

        Request request = builder.url(url.toString()).build();
        return request;
    }
}
