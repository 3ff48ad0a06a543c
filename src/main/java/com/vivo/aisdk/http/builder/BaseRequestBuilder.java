package com.vivo.aisdk.http.builder;

import com.vivo.aisdk.http.AIHttpClient;
import com.vivo.aisdk.http.convert.ConvertCallback;
import com.vivo.aisdk.support.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Shared part of the HTTP request builders; T is the builder's own type. enqueue() sends the
 * request built by doBuildRequest() and hands the outcome to the callback.
 */
public abstract class BaseRequestBuilder<T extends BaseRequestBuilder<T>> {
    protected Object mTag;
    protected String mUrl;
    protected Map<String, String> mParams;
    protected Map<String, String> mHeaders;
    protected boolean isCloudVerity;
    protected boolean mRetryEnable;
    protected String mLogTag = "http";
    protected long mConnectTimeout;
    protected long mReadTimeout;

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    /**
     * Copies the map with each value as its String form; null values are left out.
     */
    public T params(Map<String, ?> params) {
        mParams = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    mParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return self();
    }

    public T url(String url) {
        mUrl = url;
        return self();
    }

    /**
     * Whether OkHttp may retry the call on a failed connection.
     */
    public T retryEnable(boolean retryEnable) {
        mRetryEnable = retryEnable;
        return self();
    }

    public T addLogTAG(String tag) {
        mLogTag = tag;
        return self();
    }

    /**
     * Signs the request with the app id (HttpsUtils.cloudSignature).
     */
    public T cloudVerity(boolean cloudVerity) {
        isCloudVerity = cloudVerity;
        return self();
    }

    public T tag(Object tag) {
        mTag = tag;
        return self();
    }

    public T connectTimeout(long millis) {
        mConnectTimeout = millis;
        return self();
    }

    public T readTimeout(long millis) {
        mReadTimeout = millis;
        return self();
    }

    public abstract Request doBuildRequest();

    public void enqueue(ConvertCallback callback) {
        Request request;
        try {
            request = doBuildRequest();
        } catch (Exception e) {
            LogUtils.e(mLogTag, "build request error " + e);
            callback.onBuildError(e);
            return;
        }
        OkHttpClient.Builder builder = AIHttpClient.getInstance().getOkHttpClient().newBuilder()
                .retryOnConnectionFailure(mRetryEnable);
        if (mConnectTimeout > 0) {
            builder.connectTimeout(mConnectTimeout, TimeUnit.MILLISECONDS);
        }
        if (mReadTimeout > 0) {
            builder.readTimeout(mReadTimeout, TimeUnit.MILLISECONDS);
        }
        LogUtils.d(mLogTag, request.method() + " " + request.url());
        builder.build().newCall(request).enqueue(callback);
    }
}
