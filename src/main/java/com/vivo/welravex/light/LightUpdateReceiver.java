/*
 * On the light_update action, schedules UpdateLightJob through JobScheduler under the fixed job id
 * 10001, with a 10 ms minimum delay; other actions are only logged.
 */
package com.vivo.welravex.light;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.lockwallpaper.BitmapUtils;

public class LightUpdateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		BitmapUtils.logDebug("LightUpdateReceiver", "onReceive action[" + action + "] intent=" + intent);
		if ("com.vivo.welravex.action.light_update".equals(action)) {
			JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			// Because the id is fixed, scheduling again replaces any pending job with id 10001
			// instead of adding another.
			JobInfo.Builder builder = new JobInfo.Builder(10001,
					new ComponentName(context.getPackageName(), UpdateLightJob.class.getName()));
			builder.setMinimumLatency(10);
			// schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0). The result is only logged
			// and is not retried.
			int ret = jobScheduler.schedule(builder.build());
			BitmapUtils.logDebug("LightUpdateReceiver", "onReceive schedule = " + ret);
		}
	}
}
