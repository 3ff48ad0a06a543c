/*
 * An eagerly created singleton that owns a cached thread pool. execute hands each runnable to it,
 * and the pool reuses idle threads or starts new ones from SdkThreadFactory when all are busy.
 */
package com.vivo.aisdk.cv.thread.pool;

import com.vivo.aisdk.cv.thread.SdkThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's pool for background chores such as deleting temporary files.
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager sInstance = new ThreadPoolManager();
    private final ExecutorService executor = Executors.newCachedThreadPool(new SdkThreadFactory());

    public static ThreadPoolManager getInstance() {
        return sInstance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
