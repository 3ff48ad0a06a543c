package com.vivo.aisdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Process-wide SDK state: the context, app id and user id given to init, the main handler, and
 * the looper on which requests do their work.
 */
public class SdkGlobalHolder {
    private static final SdkGlobalHolder sInstance = new SdkGlobalHolder();

    private volatile Context mContext;
    private volatile String mAppId;
    private volatile String mUserId;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread mRequestThread;

    public static SdkGlobalHolder getInstance() {
        return sInstance;
    }

    void init(Context context, String appId, String userId) {
        mContext = context;
        mAppId = appId;
        mUserId = userId;
    }

    public Context getContext() {
        return mContext;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getUserId() {
        return mUserId;
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    public synchronized Looper getRequestLooper() {
        if (mRequestThread == null) {
            mRequestThread = new HandlerThread("AISdk-request");
            mRequestThread.start();
        }
        return mRequestThread.getLooper();
    }
}
