/*
 * Handles the day/night change broadcast. It recomputes whether it is daytime now, stores the
 * result in WeatherUtils, schedules UpdateWeatherJob to run almost at once and posts event 4 on
 * Bus.
 */
package com.vivo.welravex.weather;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.lockwallpaper.Bus;
import app.lockwallpaper.WeatherUtils;
import app.lockwallpaper.BitmapUtils;

public class DayNightChangedReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        BitmapUtils.logDebug("DayNightChangedReceiver", "onReceive action[" + action + "] intent=" + intent);
        if ("com.vivo.welravex.action.day_night_change".equals(action)) {
            long currentTimeMillis = System.currentTimeMillis();
            boolean isDayTime = WeatherUtils.getInstance(context).isDayTime(currentTimeMillis);
            WeatherUtils.getInstance(context).mAutoDayNight = isDayTime;
            // Job id 10002 is fixed, so a new broadcast replaces any pending job with that id
            // rather than queuing a second one. The 10 ms minimum latency lets the job run almost
            // immediately.
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            JobInfo.Builder builder =
                    new JobInfo.Builder(10002, new ComponentName(context.getPackageName(), UpdateWeatherJob.class.getName()));
            builder.setMinimumLatency(10);
            // schedule returns JobScheduler.RESULT_SUCCESS or RESULT_FAILURE, and the result is
            // only logged.
            int schedule = jobScheduler.schedule(builder.build());
            Bus.post(4);
            BitmapUtils.logDebug("DayNightChangedReceiver", "onReceive schedule = " + schedule);
        }
    }
}
