/*
 * Fetches the dynamic weather background off the main thread and applies it to a WeatherRenderer.
 * doInBackground queries WeatherUtils. onPostExecute compares the returned background id with the
 * current mDayLevel and either switches to a new renderer or, for cloudy and snow, rebuilds the
 * running one when its intensity changed. Both references are weak, so the task does not keep the
 * context or owner alive, and both must be set before execute.
 */
package app.weather;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import app.lockwallpaper.WeatherUtils;
import app.rain.CloudyRenderer;
import app.rain.DynamicRenderer;
import app.rain.FogRenderer;
import app.rain.RainRenderer;
import app.rain.ShadeRenderer;
import app.rain.SnowRenderer;
import app.rain.SunnyDayRenderer;
import app.rain.SunnyNightRenderer;
import app.rain.ThunderRainRenderer;
import app.util.AppUtils;
import logging.LogMessages;

public final class WeatherLoadTask extends AsyncTask {
    public WeakReference contextRef;
    public WeakReference ownerRef;

    @Override
    public final Object doInBackground(Object[] params) {
        // A cleared or unset context, or cancellation, yields null, which onPostExecute ignores.
        if (this.contextRef == null || this.contextRef.get() == null || isCancelled()) {
            return null;
        }
        return WeatherUtils.getInstance((Context) this.contextRef.get()).getDynamicRes();
    }

    @Override
    public final void onPostExecute(Object o) {
        WeatherBgQueryParams result = (WeatherBgQueryParams) o;
        super.onPostExecute(result);
        if (this.ownerRef != null && this.ownerRef.get() != null) {
            WeatherRenderer owner = (WeatherRenderer) this.ownerRef.get();
            if (result != null) {
                WeatherUtils config = owner.weatherConfig;
                int currentBg = config.mDayLevel;
                int bgId = result.bgId;
                // The incoming id is stored in mNightLevel before any comparison, whatever the
                // outcome.
                config.mNightLevel = bgId;
                Context context = owner.context;
                // Wind class: codes up to 2 give 0, 3 to 9 give 1, and anything higher keeps this
                // 2.
                int windPower = 2;
                if (currentBg != bgId) {
                    DynamicRenderer renderer;
                    // Mapping: 2 shade, 1 cloudy, 3 fog, 5 rain, 6 thunder rain, 7 snow. Any other
                    // id, including 0 and 4, becomes sunny day or sunny night by the current time.
                    if (bgId == 2) {
                        renderer = new ShadeRenderer(context);
                    } else if (bgId == 1) {
                        renderer = new CloudyRenderer(context, result.winPowCode);
                        AppUtils.saveInt(context, "key_last_win_power", result.winPowCode);
                    } else if (bgId == 3) {
                        renderer = new FogRenderer(context);
                    } else if (bgId == 5) {
                        renderer = new RainRenderer(context, result.level);
                    } else if (bgId == 6) {
                        renderer = new ThunderRainRenderer(context.getApplicationContext());
                    } else if (bgId == 7) {
                        renderer = new SnowRenderer(context, result.level);
                        AppUtils.saveInt(context, "key_last_level", result.level);
                    } else {
                        boolean isDay = config.isDayTime(System.currentTimeMillis());
                        if (isDay) {
                            SunnyDayRenderer sunnyDay = new SunnyDayRenderer(context);
                            AppUtils.saveInt(context, "key_last_uv_index", result.uvIndex);
                            renderer = sunnyDay;
                        } else {
                            renderer = new SunnyNightRenderer(context);
                        }
                        owner.weatherConfig.mAutoDayNight = isDay;
                    }
                    // mDayLevel and key_last_bg move to the new id only when the group accepts the
                    // view, so a rejected change is attempted again on the next result.
                    if (owner.weatherGroup.changeWeatherView(renderer)) {
                        WeatherUtils updated = owner.weatherConfig;
                        updated.mDayLevel = bgId;
                        AppUtils.saveInt(updated.mContext, "key_last_bg", bgId);
                    }
                } else if (currentBg == 1) {
                    WeatherRenderGroup group = owner.weatherGroup;
                    int wind_power = result.winPowCode;
                    DynamicRenderer weatherView = group.weatherView;
                    if (weatherView != null && (weatherView instanceof CloudyRenderer)) {
                        CloudyRenderer render = (CloudyRenderer) weatherView;
                        LogMessages.appendAndLog(LogMessages.buildMessage("setWindPower ", wind_power, ", current windpower: "), render.level, "CloudyRenderer");
                        if (wind_power <= 2) {
                            windPower = 0;
                        } else if (wind_power <= 9) {
                            windPower = 1;
                        }
                        // Example: code 5 gives class 1, so a running renderer with levelIndex 0
                        // is replaced by a new CloudyRenderer built with code 5.
                        if (render.levelIndex != windPower) {
                            group.changeWeatherView(new CloudyRenderer(group.appContext.getApplicationContext(), wind_power));
                        }
                    }
                    // Saved even when no cloudy renderer is running.
                    AppUtils.saveInt(context, "key_last_win_power", result.winPowCode);
                } else if (currentBg == 7) {
                    WeatherRenderGroup group2 = owner.weatherGroup;
                    int level = result.level;
                    DynamicRenderer weatherView2 = group2.weatherView;
                    if (weatherView2 != null && (weatherView2 instanceof SnowRenderer)) {
                        SnowRenderer snowRenderer = (SnowRenderer) weatherView2;
                        StringBuilder builder = LogMessages.buildMessage("setLevel ", level, ", current level: ");
                        int currentLevel = snowRenderer.level;
                        LogMessages.appendAndLog(builder, currentLevel, "SnowRenderer");
                        // Snow compares the raw level directly, without bucketing.
                        if (level != currentLevel) {
                            group2.changeWeatherView(new SnowRenderer(group2.appContext.getApplicationContext(), level));
                        }
                    }
                    AppUtils.saveInt(context, "key_last_level", result.level);
                }
            }
        }
    }
}
