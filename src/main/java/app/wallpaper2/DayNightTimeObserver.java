/*
 * Refreshes one sun time in a shared DayNightTime when a watched system setting changes. Type 0
 * updates sunRiseTime from the sunrise setting, and any other type updates sunSetTime from the
 * sunset setting. Each change reads the setting as a long, computes a fallback time when the value
 * is missing or negative, writes the field into the shared DayNightTime and logs the result.
 */
package app.wallpaper2;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import app.lockwallpaper.BitmapUtils;

public final class DayNightTimeObserver
extends ContentObserver {
    public final int type;
    public final DayNightTime dayNightTime;
    public final Context context;

    public DayNightTimeObserver(DayNightTime dayNightTime, Handler handler, Context context, int type) {
        super(handler);
        this.type = type;
        this.dayNightTime = dayNightTime;
        this.context = context;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // Case 0 falls out of the switch to the sunrise code below; every other type takes the
        // sunset branch and returns.
        switch (this.type) {
            default: {
                super.onChange(selfChange);
                DayNightTime time = this.dayNightTime;
                long setting = Settings.System.getLong(this.context.getContentResolver(), "vivo_sunset_time_millis", -1L);
                // without a stored value, fall back to a fixed offset from the start of the current UTC day
                time.sunSetTime = setting < 0L ? System.currentTimeMillis() / 86400000L * 86400000L - -36000000L : setting;
                BitmapUtils.logInfo("DayNightTime", " SunSet: onChange " + DayNightTime.formatTime(time.sunSetTime));
                return;
            }
            case 0: 
        }
        super.onChange(selfChange);
        DayNightTime time = this.dayNightTime;
        long setting = Settings.System.getLong(this.context.getContentResolver(), "vivo_sunrise_time_millis", -1L);
        // Dividing and then multiplying by 86400000 truncates now to UTC midnight; subtracting
        // 7200000 ms gives 22:00 UTC of the previous day, while the sunset fallback adds 10 hours.
        time.sunRiseTime = setting < 0L ? System.currentTimeMillis() / 86400000L * 86400000L - 7200000L : setting;
        BitmapUtils.logInfo("DayNightTime", " SunRise: onChange " + DayNightTime.formatTime(time.sunRiseTime));
    }
}
