package androidx.appcompat.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.jobs.TaskExecutor;
import app.lockwallpaper.BitmapUtils;
import app.wallpaper.StatusManager;
import app.wallpaper.ThemeResourceTask;
import app.wallpaper.WallpaperEngine;

/**
 * Runtime receivers of the app merged into one class and switched on kind; owner is what the
 * kind acts on. Kind 1 belongs to the wallpaper engine.
 */
public final class AppEventReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public AppEventReceiver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (kind) {
            case 1: {
                WallpaperEngine engine = (WallpaperEngine) owner;
                StatusManager statusManager = engine.statusManager;
                BitmapUtils.logDebug("OriginalPaperService", "[onReceive] action = " + action);
                if ("com.vivo.action.KEYGUARD_STATE_CHANGED".equals(action)) {
                    // The keyguard's own state decides: shown is a lock (1), gone an unlock (2).
                    boolean locked = statusManager.keyguard != null && statusManager.keyguard.isKeyguardLocked();
                    statusManager.setUnlocked(!locked);
                    if (statusManager.listener != null) {
                        statusManager.listener.onStatusChanged(locked ? 1 : 2);
                    }
                } else if ("intent.action.theme.changed".equals(action)) {
                    // A new theme can change the wallpaper: the stored state is applied again.
                    TaskExecutor.getInstance().submit(new ThemeResourceTask(0, engine), null);
                } else if ("android.intent.action.USER_PRESENT".equals(action)) {
                    statusManager.setUnlocked(true);
                    if (statusManager.listener != null) {
                        statusManager.listener.onStatusChanged(2);
                    }
                }
                break;
            }
            case 2: {
                // Kind 2 belongs to the weather renderer: new weather data reloads the scene now if
                // it is shown on the home screen (state 3), else on the next show; a clock change
                // re-evaluates day and night through Bus code 4, which also re-arms the alarm.
                app.weather.WeatherRenderer renderer = (app.weather.WeatherRenderer) owner;
                BitmapUtils.logDebug("WeatherRender", "[onReceive] action = " + action);
                if ("com.vivo.weather.data.change".equals(action)) {
                    if (renderer.visible && renderer.renderState == 3) {
                        renderer.startLoad();
                    } else {
                        renderer.reloadPending = true;
                    }
                } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
                    renderer.weatherConfig.mAutoDayNight = renderer.weatherConfig.isDayTime(System.currentTimeMillis());
                    app.lockwallpaper.Bus.post(4);
                }
                break;
            }
            default:
                break;
        }
    }
}
