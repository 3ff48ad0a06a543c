package com.vivo.aisdk.base.request;

import android.graphics.Bitmap;
import android.os.Handler;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.response.ApiResponse;
import com.vivo.aisdk.support.LogUtils;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

/**
 * One SDK call. start() runs doWork() on the SDK request thread and arms the timeout (message
 * what = 1 on mRequestHandler), which calls onTimeout(). The outcome goes to the callback on
 * mResponseHandler (the main thread unless the builder gave one); after it the request is
 * finished: onFinish() runs and the finish listener is told. A cancelled request reports nothing;
 * an exception out of doWork() is reported as 11000 and leaves the request thread running.
 */
public abstract class ApiRequest {
    private static final int MSG_TIMEOUT = 1;

    protected String mRequestId;
    protected int mApiType;
    protected Map<String, String> mParams;
    protected Map<String, Object> mMultiParams;
    protected String mLogTag;
    protected long mTimeout;
    protected ApiStat mApiStat;
    protected Handler mRequestHandler;
    protected Handler mResponseHandler;
    protected AISdkApiCallback mCallback;
    protected long startTime;

    private volatile boolean mCanceled;
    private volatile boolean mFinished;
    private boolean mFinishNotified;
    private IRequestFinish mFinishListener;

    public interface IRequestFinish {
        void onFinish(ApiRequest request);
    }

    @SuppressWarnings("unchecked")
    public ApiRequest(ApiRequestBuilder builder) {
        mRequestId = UUID.randomUUID().toString();
        mApiType = builder.mApiType;
        mParams = builder.mParams;
        mMultiParams = builder.mMultiParams;
        mTimeout = builder.mTimeout;
        mCallback = builder.mCallback;
        mResponseHandler = builder.mResponseHandler != null
                ? builder.mResponseHandler : SdkGlobalHolder.getInstance().getMainHandler();
        mRequestHandler = new Handler(SdkGlobalHolder.getInstance().getRequestLooper(), msg -> {
            if (msg.what == MSG_TIMEOUT) {
                onTimeout();
                return true;
            }
            return false;
        });
        mApiStat = new ApiStat();
        mLogTag = getClass().getSimpleName() + "-" + mApiType;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public int getApiType() {
        return mApiType;
    }

    public Map<String, Object> getMultiParams() {
        return mMultiParams;
    }

    public void setFinishListener(IRequestFinish listener) {
        mFinishListener = listener;
    }

    /**
     * A request cancelled before its work runs does no work.
     */
    public void start() {
        startTime = System.currentTimeMillis();
        if (mTimeout > 0) {
            mRequestHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mTimeout);
        }
        mRequestHandler.post(() -> {
            if (!checkContinue()) {
                return;
            }
            try {
                doWork();
            } catch (JSONException | RuntimeException e) {
                LogUtils.e(mLogTag, "doWork error " + e);
                notifyErrorCallback(11000, "sdk error, " + e.getMessage());
            }
        });
    }

    public void setCancel() {
        if (mCanceled) {
            return;
        }
        mCanceled = true;
        mRequestHandler.removeMessages(MSG_TIMEOUT);
        LogUtils.d(mLogTag, "cancel requestId = " + mRequestId);
        notifyRequestCancel();
    }

    /**
     * False once the request is cancelled or its outcome was reported.
     */
    public boolean checkContinue() {
        return !mCanceled && !mFinished;
    }

    public void notifyErrorCallback(int code, String msg) {
        LogUtils.i(mLogTag, "error code = " + code + ", msg = " + msg);
        deliver(code, msg);
    }

    /**
     * The text is handed on as a JSON object carrying the request id (see ApiResponse).
     */
    public void notifySuccessCallback(String result) {
        ApiResponse response = new ApiResponse();
        response.setRequestId(mRequestId);
        response.setBody(result);
        deliver(200, "success", response.toString());
    }

    public void notifySuccessCallback(byte[] result) {
        deliver(200, "success", (Object) result);
    }

    public void notifySuccessCallback(Bitmap result) {
        deliver(200, "success", result);
    }

    public void notifySuccessCallbackNoRequestId(String result) {
        deliver(200, "success", result);
    }

    private void deliver(final int code, final String msg, final Object... results) {
        mFinished = true;
        mRequestHandler.removeMessages(MSG_TIMEOUT);
        final AISdkApiCallback callback = mCallback;
        mResponseHandler.post(() -> {
            if (callback != null && !mCanceled) {
                callback.onAiResult(code, msg, mApiType, handleApiStatEnd(), results);
            }
            notifyFinish();
        });
    }

    /**
     * Runs once: onFinish(), then the finish listener.
     */
    public void notifyFinish() {
        synchronized (this) {
            if (mFinishNotified) {
                return;
            }
            mFinishNotified = true;
        }
        mFinished = true;
        mRequestHandler.removeMessages(MSG_TIMEOUT);
        onFinish();
        IRequestFinish listener = mFinishListener;
        if (listener != null) {
            listener.onFinish(this);
        }
    }

    public ApiStat handleApiStatEnd() {
        if (mApiStat != null) {
            mApiStat.setEnd();
        }
        return mApiStat;
    }

    public abstract void doWork() throws JSONException;

    public abstract void onFinish();

    public abstract void onTimeout();

    public abstract void notifyRequestCancel();
}
