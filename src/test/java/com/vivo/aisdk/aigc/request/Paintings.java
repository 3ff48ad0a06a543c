package com.vivo.aisdk.aigc.request;

import android.os.Handler;
import android.os.Looper;

import com.vivo.aisdk.aigc.listener.AIPaintingListener;

/**
 * The start's way to a painting task: AIPaintingTask is package-private and the SDK has no public
 * entry that creates one. The listener hears from the SDK's request thread.
 */
public final class Paintings {
    private Paintings() {
    }

    public static void create(AIPaintingListener listener, AIPaintingRequest request) {
        new AIPaintingTask(listener, null, new Handler(Looper.getMainLooper())).createTask(request);
    }
}
