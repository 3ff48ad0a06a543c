/*
 * Produces minimum-priority, optionally daemon threads named with a prefix and a running number.
 * It logs each thread's creation, and its uncaught-exception handler logs the failure instead of
 * passing it on.
 */
package com.vivo.aisdk.cv.thread;

import com.vivo.aisdk.support.LogUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>Description: sdk 线程工厂，用以生成自己的线程</p>
 * @see java.util.concurrent.ThreadFactory
 * */
public class SdkThreadFactory implements ThreadFactory {

    /**
     * Each no-arg factory takes the next pool number for its name prefix.
     */
    private static final AtomicInteger poolNumber = new AtomicInteger(1);

    /**
     * Static, so numbering continues across all factories rather than restarting per pool. If one
     * factory makes threads 1 and 2, another factory's first thread is 3.
     */
    private static final AtomicInteger threadNumber = new AtomicInteger(1);

    private final ThreadGroup group;

    private final String namePrefix;

    private final boolean daemon;

    private static final String TAG = "DefaultThreadFactory";

    public SdkThreadFactory(String namePrefix, boolean isDaemon) {
        SecurityManager securityManager = System.getSecurityManager();
        // Threads join the security manager's group if one is installed, otherwise the creating
        // thread's group.
        group = (securityManager != null) ? securityManager.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        this.namePrefix = namePrefix;
        this.daemon = isDaemon;
    }

    public SdkThreadFactory() {
        this("SDK Thread pool No." + poolNumber.getAndIncrement() + ", thread No.", false);

    }

    @Override
    public Thread newThread(final Runnable r) {
        String threadName = namePrefix + threadNumber.getAndIncrement();
        // A stack size of 0 means the platform default.
        Thread thread = new Thread(group, r, threadName, 0);
        thread.setDaemon(daemon);
        if (thread.getPriority() != Thread.MIN_PRIORITY) {
            thread.setPriority(Thread.MIN_PRIORITY);
        }
        LogUtils.d(TAG, "Thread Pool create a new thread, name is [" + threadName + "]");
        // The handler only logs the thread name and exception message; the stack trace is not
        // logged.
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                LogUtils.w(TAG,
                        "Running thread uncaughtException! Thread [" + t.getName() + "], because [" + e.getMessage() + "]");
            }
        });
        return thread;
    }
}
