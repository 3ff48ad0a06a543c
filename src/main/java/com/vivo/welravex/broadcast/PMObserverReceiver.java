/*
 * Watches package-removal broadcasts. When the removed package's data string contains either of
 * two package names and ResourcesManager reports that the desktop has not changed, it queues a
 * ClearPaperTask on TaskExecutor so the wallpaper state is cleared off the receiver thread.
 */
package com.vivo.welravex.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.lockwallpaper.BitmapUtils;

import welravex.task.ClearPaperTask;
import welravex.task.ResourcesManager;

import app.jobs.TaskExecutor;

	public class PMObserverReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean bStatus = false;
			BitmapUtils.logDebug("PMObserverReceiver", "onReceive :" + intent.getDataString());

			String action = intent.getAction();
			// Both the removed and fully-removed actions are handled, so a single uninstall can
			// queue the task twice. Any other action is ignored.
			if (Intent.ACTION_PACKAGE_REMOVED.equals(action) || Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(action)) {

				String uninstallPackage = intent.getDataString();
				// Package intents carry data of the form "package:<name>", and a substring match
				// also accepts any longer name that contains either string.
				if (uninstallPackage != null &&
						(uninstallPackage.contains("com.vivo.moodcube")
								|| uninstallPackage.contains("com.vivo.weather"))) {

					// A changed desktop leaves bStatus false, so no clearing is done.
					if (!ResourcesManager.getInstance().isDesktopChanged()) {
						bStatus = true;
					}
				}

				BitmapUtils.logDebug("PMObserverReceiver",
						"uninstalled: " + uninstallPackage + ",bStatus = " + bStatus
								+ ". ResourcesManager.getInstance(context).isDesktopChanged() = " + ResourcesManager.getInstance().isDesktopChanged());

				if (bStatus) {
					ResourcesManager resourcesManager = ResourcesManager.getInstance();
					BitmapUtils.logDebug("ResourcesManager", "[clearPaperState] in");
					// The clear runs on the executor rather than inside onReceive.
					TaskExecutor.getInstance().submit(new ClearPaperTask(resourcesManager), null);
				}
			}
		}
	}
