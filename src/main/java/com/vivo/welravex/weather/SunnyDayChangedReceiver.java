/*
 * Posts event 8 on Bus when the sunny-day change broadcast arrives. Any other action is logged and
 * ignored.
 */
package com.vivo.welravex.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.lockwallpaper.Bus;
import app.lockwallpaper.BitmapUtils;

public class SunnyDayChangedReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // getAction can return null, but equals is called on the constant, so a null action simply
        // fails the match.
        final String action = intent.getAction();

        BitmapUtils.logDebug("SunnyDayChangedReceiver", "onReceive action[" + action + "] intent=" + intent);
        if ("com.vivo.welravex.action.sunny_day_change".equals(action)) {
            Bus.post(8);
        }
    }
}
