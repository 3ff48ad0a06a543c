package com.vivo.aisdk.base.request;

import android.os.Handler;

import com.vivo.aisdk.AISdkApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared part of the request builders. B is the builder's own type, so chained calls keep it;
 * R is what build() gives.
 */
public abstract class ApiRequestBuilder<B extends ApiRequestBuilder<B, R>, R extends ApiRequest> {
    protected int mApiType;
    protected long mTimeout;
    protected Handler mResponseHandler;
    protected Map<String, String> mParams;
    protected Map<String, Object> mMultiParams;
    protected AISdkApiCallback mCallback;

    @SuppressWarnings("unchecked")
    protected B self() {
        return (B) this;
    }

    public B callback(AISdkApiCallback callback) {
        mCallback = callback;
        return self();
    }

    /**
     * The handler the callback runs on; null means the main thread.
     */
    public B responseHandler(Handler handler) {
        mResponseHandler = handler;
        return self();
    }

    public B apiType(int apiType) {
        mApiType = apiType;
        return self();
    }

    public B timeout(long timeout) {
        mTimeout = timeout;
        return self();
    }

    /**
     * Replaces the string params with a copy of the map, each value as its String form (a null
     * value stays null). A null map leaves the params unset.
     */
    public B params(Map<String, ?> params) {
        if (params == null) {
            mParams = null;
            return self();
        }
        mParams = new HashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            mParams.put(entry.getKey(), value == null ? null : String.valueOf(value));
        }
        return self();
    }

    public B multiParams(Map<String, Object> multiParams) {
        mMultiParams = multiParams;
        return self();
    }

    /**
     * A timeout of 0 or less is replaced by getDefaultTimeout().
     */
    public R build() {
        if (mTimeout <= 0) {
            mTimeout = getDefaultTimeout();
        }
        return doBuildRequest();
    }

    public abstract R doBuildRequest();

    public long getDefaultTimeout() {
        return 10000L;
    }
}
