/*
 * Runs the weather update job by handing it to TaskExecutor as a WallpaperJobTask built with this
 * service and the job parameters.
 */
package com.vivo.welravex.weather;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.lockwallpaper.BitmapUtils;

import app.wallpaper2.WallpaperJobTask;

import app.jobs.TaskExecutor;

public class UpdateWeatherJob extends JobService {

    @Override
    public final boolean onStartJob(JobParameters params) {
        BitmapUtils.logDebug("UpdateWeatherJob", "onStartJob");
        TaskExecutor.getInstance().submit(new WallpaperJobTask(this, params, 1), null);
        // Returning true tells the system the work continues on another thread. The job then
        // counts as running until jobFinished is called for these params.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        BitmapUtils.logDebug("UpdateWeatherJob", "onStopJob");
        // Returning false asks the system not to reschedule the job if it is stopped early.
        return false;
    }
}
