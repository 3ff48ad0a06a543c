/*
 * A bound Service that hands out the IWelravex binder and, while it lives, listens for the
 * MoodCube window-shown broadcast. onCreate initialises WallpaperRefresher and registers the
 * receiver, and onDestroy unregisters it. onBind builds the binder implementation and wires it to
 * this service, the ResourcesManager singleton and a JobQueue over the shared TaskExecutor. It
 * then queues a BitmapReleaseTask for that implementation.
 */
package com.vivo.welravex;

import wallpaper.WallpaperRefresher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.lockwallpaper.BitmapUtils;

import ai.AiUtil;

import app.jobs.JobQueue;
import app.jobs.TaskExecutor;

import com.vivo.welravex.broadcast.MoodCubeReceiver;

import welravex.task.ResourcesManager;

import wallpaper.BitmapReleaseTask;
import wallpaper.WallpaperWelravex;

/**
 *  锁屏底图形变管理服务
 */
public class WelravexService extends Service {

    /**
     * Null until onCreate registers it and null again after unregistering, which lets
     * unregisterMoodCubeReceiver skip a second call.
     */
    public MoodCubeReceiver moodCubeReceiver = null;

    /**
     * Android calls onBind once per distinct Intent and caches the returned binder. Clients
     * binding with an equal Intent share this one WallpaperWelravex. It starts with every state at
     * -1 and inactive.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        final WallpaperWelravex impl = new WallpaperWelravex();
        // With this descriptor attached, a caller in the same process gets the WallpaperWelravex
        // object itself from queryLocalInterface instead of a proxy.
        impl.attachInterface(impl, "com.vivo.welravex.IWelravex");
        impl.lastState = -1;
        impl.targetState = -1;
        impl.pendingState = -1;
        impl.active = false;
        impl.context = this;
        impl.resources = ResourcesManager.getInstance();
        final TaskExecutor executor = TaskExecutor.getInstance();
        impl.taskRunner = new JobQueue(executor);
        new Handler(Looper.getMainLooper());
        AiUtil.getInstance().getSharedPreferencesValue();
        TaskExecutor.getInstance().submit(new BitmapReleaseTask(impl), null);
        BitmapUtils.logDebug("WelravexImpl", "AIDL getCurrentState state = 0 mTempState = "
                + impl.targetState);
        return impl;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BitmapUtils.logInfo("WelravexService", "onCreate");
        WallpaperRefresher.init(this);
        registerMoodCubeReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BitmapUtils.logInfo("WelravexService", "onDestroy");
        unregisterMoodCubeReceiver();
    }

    private void registerMoodCubeReceiver() {
        BitmapUtils.logInfo("WelravexService", "[registerMoodCubeReceiver]");
        moodCubeReceiver = new MoodCubeReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.vivo.action.moodcube.window.showed");
        // From Android 13 a receiver registered at runtime must state whether it is exported;
        // RECEIVER_EXPORTED lets broadcasts sent by other apps reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(moodCubeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(moodCubeReceiver, filter);
        }
    }

    private void unregisterMoodCubeReceiver() {
        BitmapUtils.logInfo("WelravexService", "[unregisterMoodCubeReceiver]");
        // Prevents unregisterReceiver from throwing IllegalArgumentException for a receiver that
        // was never registered or has already been removed.
        if (moodCubeReceiver != null) {
            unregisterReceiver(moodCubeReceiver);
            moodCubeReceiver = null;
        }
    }
}
