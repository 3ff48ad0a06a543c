/*
 * Runs the work for one of two JobService jobs. Kind 0 refreshes resources for the light job, and
 * any other kind refreshes both resources and lock resources for the weather job. Each path then
 * calls jobFinished with false, so the system does not reschedule the job, and returns null.
 */
package app.wallpaper2;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.jobs.BitmapTask;
import app.jobs.TaskContext;
import app.lockwallpaper.BitmapUtils;
import com.vivo.welravex.light.UpdateLightJob;
import com.vivo.welravex.weather.UpdateWeatherJob;
import welravex.task.ResourcesManager;

public final class WallpaperJobTask
implements BitmapTask {
    public final int kind;
    public final JobService service;
    public final JobParameters params;

    public WallpaperJobTask(JobService service, JobParameters params, int kind) {
        this.kind = kind;
        this.service = service;
        this.params = params;
    }

    @Override
    public final Object execute(TaskContext taskContext) {
        switch (this.kind) {
            default: {
                ResourcesManager.getInstance().updateRes();
                ResourcesManager.getInstance().updateLockRes();
                ((UpdateWeatherJob)this.service).jobFinished(this.params, false);
                return null;
            }
            case 0: 
        }
        BitmapUtils.logDebug("UpdateLightJob", "UpdateLightJob onStartJob");
        ResourcesManager.getInstance().updateRes();
        ((UpdateLightJob)this.service).jobFinished(this.params, false);
        return null;
    }
}
