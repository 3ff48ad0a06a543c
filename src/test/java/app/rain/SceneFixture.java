package app.rain;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.compat.CompatUtils;
import app.lockwallpaper.WeatherUtils;
import app.util.AppUtils;
import app.weather.WeatherRenderGroup;
import render.Canvas2;

/**
 * Shared by the weather scene and weather data tests: the local clock hour, and the process-wide
 * weather state that is reset between tests.
 */
public final class SceneFixture {
    public static final int WIDTH = 1080;
    public static final int HEIGHT = 2340;
    /** Frame spacing in ms, about 60 frames a second. */
    public static final int FRAME = 16;

    private SceneFixture() {
    }

    /**
     * Moves the local clock to hour:00 of today (plus the seconds the test runs) by choosing the
     * default time zone, so day and night don't depend on when the test runs.
     */
    public static void setLocalHour(int hour) {
        long day = 86400000L;
        long offset = Math.floorMod(hour * 3600000L - System.currentTimeMillis() % day, day);
        if (offset > day / 2) {
            offset -= day;
        }
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "SceneClock"));
    }

    public static void reset() {
        TimeZone.setDefault(null);
        WeatherUtils.mWeatherUtils = null;
        WeatherUtils.sScreenMaxSize = 0;
        WeatherUtils.sScreenMinSize = 0;
        CompatUtils.instance = null;
        AppUtils.Companion.setPrefs(null);
    }

    /** Draws frames FRAME ms apart until the group says frames can stop; returns how many. */
    public static int drawUntilSettled(WeatherRenderGroup group, Canvas2 canvas, int maxFrames) {
        long time = System.currentTimeMillis();
        int frames = 0;
        while (!group.shouldRender() && frames < maxFrames) {
            group.renderGroup(canvas, time += FRAME);
            frames++;
        }
        return frames;
    }
}
