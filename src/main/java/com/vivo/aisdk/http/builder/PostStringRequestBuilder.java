/*
 * Turns the builder settings into an OkHttp POST. It sets the tag, optionally signs, then attaches
 * the headers and the JSON text as the body with a JSON content type.
 */
package com.vivo.aisdk.http.builder;

import com.vivo.aisdk.http.support.HttpsUtils;

import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST whose body is a JSON string.
 */
public class PostStringRequestBuilder extends BaseRequestBuilder<PostStringRequestBuilder> {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private String mJsonString;

    public PostStringRequestBuilder jsonString(String json) {
        mJsonString = json;
        return this;
    }

    @Override
    public Request doBuildRequest() {
        Request.Builder builder = new Request.Builder();
        if (mTag != null) {
            builder.tag(mTag);
        }
        // Signing has to happen before the headers are copied into the request, because
        // cloudSignature writes its headers into mHeaders. The signature covers mParams and the
        // URL path, not the JSON body.
        if (isCloudVerity) {
            if (mHeaders == null) {
                mHeaders = new HashMap<>();
            }
            HttpsUtils.cloudSignature("POST", mUrl, mParams, mHeaders);
        }
        if (mHeaders != null) {
            builder.headers(Headers.of(mHeaders));
        }
        // With no JSON set, an empty object is sent.
        String body = mJsonString == null ? "{}" : mJsonString;
        return builder.url(mUrl).post(RequestBody.create(body, JSON)).build();
    }
}
