package app.wallpaper2;

import android.database.ContentObserver;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Today's sunrise and sunset times in milliseconds, with the observers that keep them up to date.
 */
public final class DayNightTime {
    public long sunRiseTime;
    public long sunSetTime;
    public ContentObserver sunRiseObserver;
    public ContentObserver sunSetObserver;

    /** Formats a time in milliseconds as yyyy-MM-dd HH:mm in the default time zone. */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }
}
