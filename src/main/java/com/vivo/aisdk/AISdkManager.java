package com.vivo.aisdk;

import android.app.Application;
import android.content.Context;

import com.vivo.aisdk.cv.CVFrame;
import com.vivo.aisdk.router.IFrame;
import com.vivo.aisdk.support.LogUtils;

/**
 * Entry of the SDK. Builder.init() stores the context, app id and user id and reports code 200
 * with api type 0 to the callback on the main thread. The app id is kept as given; it is only
 * sent with signed cloud requests, where the server decides on it.
 */
public class AISdkManager {
    private static volatile CVFrame sCVFrame;

    private AISdkManager() {
    }

    /**
     * The one CVFrame of the process.
     */
    public static IFrame useCV() {
        if (sCVFrame == null) {
            synchronized (AISdkManager.class) {
                if (sCVFrame == null) {
                    sCVFrame = new CVFrame();
                }
            }
        }
        return sCVFrame;
    }

    public static class Builder {
        private Context context;
        private String userId;
        private AISdkApiCallback callback;
        private Application application;
        private String appId;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder callback(AISdkApiCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder application(Application application) {
            this.application = application;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public void init() {
            Context ctx = application != null ? application : context;
            if (ctx == null) {
                LogUtils.e("init failed, context is null");
                if (callback != null) {
                    callback.onAiResult(60001, "params error, context is null", 0, null);
                }
                return;
            }
            SdkGlobalHolder holder = SdkGlobalHolder.getInstance();
            holder.init(ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx, appId, userId);
            LogUtils.i("init, userId = " + userId);
            final AISdkApiCallback cb = callback;
            if (cb != null) {
                holder.getMainHandler().post(() -> cb.onAiResult(200, "init success", 0, null));
            }
        }
    }
}
