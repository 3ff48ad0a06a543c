/*
 * Calls VivoLockSetter.queryYuetuOpened with the receiving context only for the mood cube "window
 * showed" action; every other action is just logged.
 */
package com.vivo.welravex.broadcast;

import app.wallpaper.VivoLockSetter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.lockwallpaper.BitmapUtils;

public class MoodCubeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		BitmapUtils.logDebug("MoodCubeReceiver", "[onReceive] action=" + action);
		// TextUtils.equals returns false for a null action, so an intent without an action is
		// ignored.
		if (TextUtils.equals(action, "com.vivo.action.moodcube.window.showed")) {
			VivoLockSetter.queryYuetuOpened(context);
		}
	}
}
