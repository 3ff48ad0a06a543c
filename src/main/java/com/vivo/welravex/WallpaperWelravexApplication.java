/*
 * Process-wide startup. It stores the application context for AiUtil, initializes the AI SDK,
 * publishes the static instance, enables global view blur, and posts a StartupRunnable on the
 * shared SharedState handler so that the rest of the setup runs after onCreate returns.
 */
package com.vivo.welravex;

import app.wallpaper.VBoostInitCallback;

import android.app.Application;
import android.os.Handler;

import app.lockwallpaper.BitmapUtils;

import ai.AiCallback;
import ai.AiUtil;

import com.torviria.core.utils.VBlurUtils;
import com.vivo.aisdk.AISdkManager;

import boost.BoostClient;
import boost.CacheHolder;
import boost.CompatImpl;
import boost.SharedState;

import startup.StartupRunnable;

public class WallpaperWelravexApplication extends Application {
	public static WallpaperWelravexApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		BitmapUtils.logDebug("WallpaperWelravexApplication", "[onCreate] start");

		AiUtil.sContext = getApplicationContext();
		AiCallback aiCallback = new AiCallback();

		new AISdkManager.Builder().
				context(this).
				userId(getPackageName()).
				callback(aiCallback).
				application(this).
				appId("YOUR_AI_SDK_APP_ID").
				init();
		// instance is assigned only after the AI SDK builder's init call returns, so anything that
		// reads it during that call sees its earlier value.
		instance = this;

		VBlurUtils.setGlobalViewBlurEnabled(true);
		BoostClient boostClient = CacheHolder.holder;
		VBoostInitCallback initCallback = new VBoostInitCallback();
		CompatImpl.getInstance();
		// Double-checked creation under the class lock means concurrent callers end up with a
		// single SharedState.
		if (SharedState.instance == null) {
			synchronized (SharedState.class) {
				if (SharedState.instance == null) {
					SharedState.instance = new SharedState(0);
				}
			}
		}
		Handler handler = (Handler) SharedState.instance.handler;
		// The runnable runs later on the handler's thread, not inside onCreate.
		handler.post(new StartupRunnable(1, this, initCallback));
	}
}
