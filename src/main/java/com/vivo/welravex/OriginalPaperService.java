/*
 * A live wallpaper service that keeps one WallpaperEngine at a time, built in onCreateEngine and
 * shared through engineHolder. It registers with Bus under code 110 so that a color-change message
 * reaches the current engine. When the screen density changes, it updates the ResourcesManager
 * metrics and queues a ScreenSizeChangeTask. On destruction it unregisters, drops pending
 * main-thread work and clears running, while the static updateVisibility lets render groups follow
 * screen, desktop and lock state.
 */
package com.vivo.welravex;

import app.wallpaper.WelravexController;
import app.wallpaper.VivoLockSetter;
import app.wallpaper.WallpaperEngine;
import app.wallpaper.WallpaperHandler;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.SparseArray;

import app.lockwallpaper.Bus;
import app.lockwallpaper.BitmapUtils;
import app.lockwallpaper.BusListener;

import render.BaseRender;
import render.RenderGroup;

import java.lang.reflect.Method;

import welravex.task.ResourcesManager;
import welravex.task.ScreenSizeChangeTask;

import app.compat.CompatUtils;

import app.jobs.TaskExecutor;

public class OriginalPaperService extends WallpaperService implements BusListener {

	/**
	 * Static, so it is shared by every instance; updateVisibility shows groups only while it is 0.
	 */
	public static int sLockState;
	public boolean screenOn = true;
	public boolean desktopVisible = true;
	public ResourcesManager resourcesManager;
	public BaseRender paperRecord;
	public boolean running = false;
	public float scale = 0.0f;
	public WallpaperHandler engineHolder = null;
	public WallpaperEngine myEngine = null;
	public final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Pair 6 is tested first. When it is set, every group takes weatherVisible and pair 4 is never
	 * examined; otherwise pair 4 makes every group take lightVisible, and with neither set nothing
	 * changes. For example, with screenOn true, desktopVisible false, sLockState 0 and pair 6 set,
	 * every group is hidden even though the screen is on. A null baseRender does nothing.
	 */
	public static void updateVisibility(OriginalPaperService paperService, BaseRender baseRender) {
		if (baseRender != null) {
			boolean lightVisible = paperService.screenOn && sLockState == 0;
			boolean weatherVisible = paperService.desktopVisible && sLockState == 0;
			boolean weatherPairSet = CompatUtils.isBitPairSet(baseRender.resource.lastKey, 6L);
			SparseArray groups = baseRender.groups;
			if (weatherPairSet) {
				for (int i = 0; i < groups.size(); i++) {
					((RenderGroup) groups.valueAt(i)).setVisible(weatherVisible);
				}
				return;
			} else if (CompatUtils.isBitPairSet(baseRender.resource.lastKey, 4L)) {
				for (int i2 = 0; i2 < groups.size(); i2++) {
					((RenderGroup) groups.valueAt(i2)).setVisible(lightVisible);
				}
			}
		}
	}

	@Override
	public void onMessage(Message message) {
		// Only code 110 is acted on. myEngine stays null until onCreateEngine runs, so a message
		// before that is logged and dropped.
		if (message.what == 110) {
			BitmapUtils.logDebug("OriginalPaperService", "[onReceive] msg = MSG_NOTIFY_PAPER_COLOR_CHANGE");
			if (myEngine != null) {
				myEngine.notifyColorsChanged();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// Only a real density change triggers work, so repeated configuration changes at the same
		// dpi submit nothing. The density is stored before updateScreenMetrics and the task so both
		// see the new value.
		if (resourcesManager != null && resourcesManager.density != configuration.densityDpi) {
			BitmapUtils.logDebug("ResourcesManager", "doScreenSizeChangeAction <<<  densityDpi change");
			resourcesManager.density = configuration.densityDpi;
			resourcesManager.updateScreenMetrics();
			TaskExecutor.getInstance().submit(new ScreenSizeChangeTask(resourcesManager, 0), null);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		BitmapUtils.logDebug("OriginalPaperService", "[onCreate]");
		this.engineHolder = new WallpaperHandler();
		// This registration is undone by Bus.unregister in onDestroy.
		Bus.register(110, this, this);
	}

	@Override
	public Engine onCreateEngine() {
		BitmapUtils.logDebug("OriginalPaperService", "[onCreateEngine] myEngine = " + myEngine);
		// The previous engine is destroyed before it is replaced, so at most one engine created
		// here is still live, and engineHolder then points at the new one.
		if (myEngine != null) {
			myEngine.onDestroy();
		}
		myEngine = new WallpaperEngine(this);
		BitmapUtils.logDebug("OriginalPaperService", "setScreenTurningEnable false");
		// setScreenTurningEnable(false) is called through reflection on the base Engine class. If
		// the method is missing or the call fails, the error is only logged and the engine is
		// still returned.
		try {
			Class<?> engineClass = Class.forName("android.service.wallpaper.WallpaperService$Engine");
			Class<?> booleanClass = boolean.class;
			Method method = engineClass.getDeclaredMethod("setScreenTurningEnable", booleanClass);
			method.setAccessible(true);
			method.invoke(myEngine, Boolean.valueOf(false));
		} catch (Exception e) {
			BitmapUtils.logError("OriginalPaperService", e.getMessage());
		}
		this.engineHolder.engine = myEngine;
		return this.engineHolder.engine;
	}

	@Override
	public void onDestroy() {
		BitmapUtils.logDebug("OriginalPaperService", "[onDestroy]");
		try {
			// When the flag is true, startNightPearl runs. When it is false, it is only reset to
			// true, so the next destruction takes the startNightPearl branch.
			if (WelravexController.allowFileWallpaper) {
				VivoLockSetter.startNightPearl(this, 0);
			} else {
				WelravexController.allowFileWallpaper = true;
			}
			Bus.unregister(this);
			// Passing null removes every pending callback and message on the main handler, so none
			// of them runs after the service is gone.
			this.mainHandler.removeCallbacksAndMessages(null);
			this.running = false;
			// This call is inside the try, so an exception in any earlier step skips
			// super.onDestroy and is only logged.
			super.onDestroy();
		} catch (Exception e) {
			BitmapUtils.logErrorWithException("OriginalPaperService", "[onDestroy]", e);
		}
	}
}
