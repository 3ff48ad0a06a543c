package com.vivo.aisdk.base.request;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.model.ApiStat;

/**
 * The inner request that an ApiRequest hands to a service connection or to the HTTP layer: its
 * data, timeout, id and stats, and the callback the outcome goes to. Once cancelled, it reports
 * nothing.
 */
public class Request {
    private final AISdkCallback mCallback;
    private final long mTimeout;
    private final Object[] mData;
    private String mRequestId;
    private ApiStat mApiStat;
    private volatile boolean mCancel;

    public Request(AISdkCallback callback, long timeout, Object... data) {
        mCallback = callback;
        mTimeout = timeout;
        mData = data;
    }

    public Object[] getData() {
        return mData;
    }

    /**
     * The item at index if it is of the given class, otherwise null.
     */
    public <T> T getData(int index, Class<T> clazz) {
        if (mData == null || index < 0 || index >= mData.length || !clazz.isInstance(mData[index])) {
            return null;
        }
        return clazz.cast(mData[index]);
    }

    public long getTimeout() {
        return mTimeout;
    }

    public ApiStat getApiStat() {
        return mApiStat;
    }

    public void setApiStat(ApiStat apiStat) {
        mApiStat = apiStat;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public boolean isCancel() {
        return mCancel;
    }

    public void setCancel() {
        mCancel = true;
    }

    @SuppressWarnings("unchecked")
    public void onSuccess(Object data) {
        if (!mCancel && mCallback != null) {
            mCallback.onSuccess(data);
        }
    }

    public void onError(int code, String msg) {
        if (!mCancel && mCallback != null) {
            mCallback.onError(code, msg);
        }
    }
}
