package app.weather;

import static app.rain.SceneFixture.FRAME;
import static app.rain.SceneFixture.HEIGHT;
import static app.rain.SceneFixture.WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;

import com.vivo.weather.provider.WeatherAppInstaller;
import com.vivo.weather.provider.WeatherProvider;
import com.vivo.welravex.WallpaperWelravexApplication;
import com.vivo.welravex.weather.UpdateWeatherJob;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import app.lockwallpaper.WeatherUtils;
import app.rain.DynamicRenderer;
import app.rain.RainRenderer;
import app.rain.SceneFixture;
import app.rain.SnowRenderer;
import app.rain.SunnyDayRenderer;
import app.rain.SunnyNightRenderer;
import app.util.AppUtils;
import render.RenderTestSupport;
import app.wallpaper.EngineHost.RecordingCanvas;
import welravex.task.ResourcesManager;

/** The weather read from the weather app's provider, and the scene kept current. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDataTest {
    private Application app;
    private WeatherRenderer renderer;

    @Before
    public void setUp() {
        SceneFixture.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (renderer != null) {
            renderer.release();
        }
        WeatherAppInstaller.uninstall();
        SceneFixture.reset();
    }

    @Test
    public void dynamicResFromTheWeatherApp() {
        SceneFixture.setLocalHour(12);
        WeatherProvider weather = WeatherAppInstaller.install(WeatherAppInstaller.CURRENT_VERSION);
        WeatherUtils utils = WeatherUtils.getInstance(app);
        // as the weather app starts: the located city, sunny with UV index 3, sun times of today
        WeatherBgQueryParams sunny = utils.getDynamicRes();
        assertEquals(0, sunny.bgId);
        assertEquals(3, sunny.uvIndex);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 06:00", utils.mDayStartTime);

        weather.setLive("local_1", 1, "0", 3);
        weather.setDetail("local_1", utils.mDayStartTime, utils.mDayEndTime, 7);
        WeatherBgQueryParams cloudy = utils.getDynamicRes();
        assertEquals(1, cloudy.bgId);
        assertEquals(7, cloudy.winPowCode);
        // rain and snow take their level from the condition code: a number indexes
        // dynamic_livestate_array, "a_N" item N of dynamic_livestate_accu_array
        assertBackground(utils, weather, 5, "9", 5, 2);
        assertBackground(utils, weather, 7, "a_15", 7, 1);
        // haze shows the fog scene
        assertBackground(utils, weather, 4, "0", 3, 0);

        // with location off, a located city the user did not add is skipped
        weather.clearCities();
        weather.addCity("local_1", "Here", true, false);
        weather.addCity("c2", "Other", false, true);
        weather.setLive("c2", 6, "0", 3);
        weather.setLbsState(0);
        assertEquals(6, utils.getDynamicRes().bgId);

        weather.clearCities();
        assertNull("no city", utils.getDynamicRes());
        WeatherAppInstaller.uninstall();
        assertNull("no weather app", utils.getDynamicRes());
    }

    private static void assertBackground(WeatherUtils utils, WeatherProvider weather, int background,
                                         String condition, int bgId, int level) {
        weather.setLive("local_1", background, condition, 3);
        WeatherBgQueryParams result = utils.getDynamicRes();
        assertEquals(condition, bgId, result.bgId);
        assertEquals(condition, level, result.level);
    }

    @Test
    public void providerVersionsChangeTheColumnsRead() {
        // versions: with the UV level, with URLs, with the condition code, double weather, and
        // 5100..5209 without it; only 6000 and up carry the condition code
        int[][] versions = {{70000, 2}, {6022, 2}, {6000, 2}, {5210, 0}, {5100, 0}};
        for (int[] version : versions) {
            WeatherProvider weather = WeatherAppInstaller.install(version[0]);
            weather.setLive("local_1", 7, "a_22", 3);
            WeatherBgQueryParams result = WeatherUtils.getInstance(app).getDynamicRes();
            assertNotNull("version " + version[0], result);
            assertEquals("version " + version[0], 7, result.bgId);
            assertEquals("version " + version[0], version[1], result.level);
        }
    }

    @Test
    public void dataChangeBroadcastReloadsAndSwapsTheScene() throws Exception {
        WeatherProvider weather = WeatherAppInstaller.install(WeatherAppInstaller.CURRENT_VERSION);
        weather.setLive("local_1", 5, "9", 3);
        // as ResourcesManager builds the weather effect: the resource loads, then the renderer
        CustomRes res = new CustomRes();
        res.load((WallpaperWelravexApplication) app, 0);
        WeatherUtils utils = WeatherUtils.getInstance(app);
        assertEquals(5, utils.mDayLevel);
        assertEquals(2, utils.mLevel);
        renderer = new WeatherRenderer(ResourcesManager.getInstance(), res, (WallpaperWelravexApplication) app);
        RecordingCanvas canvas = new RecordingCanvas();
        renderer.weatherGroup.onPrepare(canvas);
        renderer.resize(WIDTH, HEIGHT);

        // while hidden, a data change waits for the next show
        weather.setLive("local_1", 7, "a_15", 3);
        weather.notifyDataChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(renderer.reloadPending);
        assertNull(renderer.loadTask);

        renderer.visible = true;
        long[] time = {System.currentTimeMillis()};
        draw(canvas, time, 10);
        RainRenderer rain = (RainRenderer) renderer.weatherGroup.weatherView;
        assertNotNull("level 2 has all six streak layers", rain.flowLayer3);
        assertTrue(canvas.draws.size() >= 10);

        reload(weather);
        assertEquals(7, utils.mDayLevel);
        assertEquals(7, AppUtils.loadInt(app, "key_last_bg", -1));
        assertEquals(1, AppUtils.loadInt(app, "key_last_level", -1));
        DynamicRenderer snow = drawUntilSwapped(canvas, time, rain);
        assertEquals(1, ((SnowRenderer) snow).level);
        int draws = canvas.draws.size();
        draw(canvas, time, 10);
        assertTrue("level 1 snow draws frost and drift", canvas.draws.size() >= draws + 20);

        // heavier snow rebuilds the scene at its level; the same data again keeps it
        weather.setLive("local_1", 7, "a_22", 3);
        reload(weather);
        DynamicRenderer heavy = drawUntilSwapped(canvas, time, snow);
        assertEquals(2, ((SnowRenderer) heavy).level);
        reload(weather);
        draw(canvas, time, 100);
        assertTrue(renderer.weatherGroup.weatherView == heavy && heavy.isSteady());
    }

    /** The weather app's change broadcast, and the load it starts on the shown scene. */
    private void reload(WeatherProvider weather) throws Exception {
        weather.notifyDataChanged();
        shadowOf(Looper.getMainLooper()).idle();
        renderer.loadTask.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dayNightAndSunnyDayChangesReachTheScene() {
        SceneFixture.setLocalHour(12);
        renderer = new WeatherRenderer(ResourcesManager.getInstance(), new CustomRes(), (WallpaperWelravexApplication) app);
        renderer.visible = true;
        RecordingCanvas canvas = new RecordingCanvas();
        renderer.weatherGroup.onPrepare(canvas);
        renderer.resize(WIDTH, HEIGHT);
        DynamicRenderer day = renderer.weatherGroup.weatherView;
        assertTrue(day instanceof SunnyDayRenderer);
        // the group armed the day/night alarm for sunset, six hours after noon
        ScheduledAlarm alarm = dayNightAlarm();
        assertEquals(6 * 3600000L, alarm.triggerAtTime - System.currentTimeMillis(), 120000L);

        // evening: the alarm goes off
        SceneFixture.setLocalHour(19);
        send(alarm);
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(10002);
        assertEquals(UpdateWeatherJob.class.getName(), job.getService().getClassName());
        UpdateWeatherJob service = Robolectric.buildService(UpdateWeatherJob.class).create().get();
        assertTrue("the work goes on in the task executor", service.onStartJob(null));
        RenderTestSupport.await(() -> shadowOf(service).getIsJobFinished());
        assertFalse(WeatherUtils.getInstance(app).mAutoDayNight);
        // Bus 4 reached the renderer, whose group fades the day over to the night
        long[] time = {System.currentTimeMillis()};
        DynamicRenderer night = drawUntilSwapped(canvas, time, day);
        assertTrue(night instanceof SunnyNightRenderer);
        // and armed the next one for sunrise
        assertEquals(11 * 3600000L, dayNightAlarm().triggerAtTime - System.currentTimeMillis(), 120000L);

        // the clock is set back to noon: TIME_CHANGED posts Bus 4 as well
        SceneFixture.setLocalHour(12);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        DynamicRenderer noon = drawUntilSwapped(canvas, time, night);
        assertTrue(noon instanceof SunnyDayRenderer);

        // the sunny day scene armed its alarm for the last third of the day (14:00): Bus 8
        // rebuilds the scene for the afternoon
        ScheduledAlarm afternoon = alarm("com.vivo.welravex.action.sunny_day_change");
        assertEquals(2 * 3600000L, afternoon.triggerAtTime - System.currentTimeMillis(), 120000L);
        SceneFixture.setLocalHour(14);
        send(afternoon);
        assertTrue(drawUntilSwapped(canvas, time, noon) instanceof SunnyDayRenderer);
    }

    @Test
    public void theDayThirdsHoldEastOfUtc() {
        // In UTC+8 the default day start, 06:00, is 22:00 UTC the day before: local 07:00 (23:00
        // UTC) is in the first third of the day.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        assertEquals(0, WeatherUtils.getInstance(app).getTimeLevel(23 * 3600000L));
    }

    private ScheduledAlarm dayNightAlarm() {
        return alarm("com.vivo.welravex.action.day_night_change");
    }

    private ScheduledAlarm alarm(String action) {
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm " + action);
    }

    /** The alarm goes off: its broadcast reaches the app's receiver. */
    private static void send(ScheduledAlarm alarm) {
        try {
            alarm.operation.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void draw(RecordingCanvas canvas, long[] time, int frames) {
        for (int i = 0; i < frames; i++) {
            renderer.renderAll(canvas, time[0] += FRAME);
        }
    }

    private DynamicRenderer drawUntilSwapped(RecordingCanvas canvas, long[] time, DynamicRenderer old) {
        for (int i = 0; i < 100 && renderer.weatherGroup.weatherView == old; i++) {
            draw(canvas, time, 1);
        }
        return renderer.weatherGroup.weatherView;
    }
}
