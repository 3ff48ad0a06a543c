/*
 * The job service that LightUpdateReceiver schedules; it passes its parameters to a
 * WallpaperJobTask on TaskExecutor.
 */
package com.vivo.welravex.light;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.lockwallpaper.BitmapUtils;

import app.wallpaper2.WallpaperJobTask;

import app.jobs.TaskExecutor;

public class UpdateLightJob extends JobService {

	@Override
	public boolean onStartJob(JobParameters jobParameters) {
		BitmapUtils.logDebug("UpdateLightJob", "onStartJob");
		TaskExecutor.getInstance().submit(new WallpaperJobTask(this, jobParameters, 0), null);
		// Returning true keeps the job counted as running after this method returns, until
		// jobFinished is called for these parameters.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters jobParameters) {
		BitmapUtils.logDebug("UpdateLightJob", "onStopJob");
		// Returning false means a job stopped by the system is not rescheduled.
		return false;
	}
}
