package com.vivo.aisdk.base;

/**
 * Inner callback of a Request: the service or HTTP layer reports its outcome here.
 */
public interface AISdkCallback<T> {
    void onError(int code, String msg);

    void onSuccess(T data);
}
