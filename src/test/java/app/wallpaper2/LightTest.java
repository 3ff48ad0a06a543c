/*
 * Robolectric tests that drive the light effect from sun times to drawn frames. Each test writes
 * sunrise and sunset into Settings.System, relative to the current clock. It then applies the
 * effect through ResourcesManager.prepareRes and inspects the LightResource the renderer holds:
 * its segment indexes, its texture slots, the alarm on the shadow AlarmManager and the job that
 * alarm leads to. Frames are drawn onto a RecordingCanvas, and each recorded draw is mapped back
 * to a slot key. Static state is reset both before and after each test, so a value asserted in one
 * test cannot come from another.
 */
package app.wallpaper2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static render.RenderTestSupport.frame;
import static render.RenderTestSupport.setHomeWallpaper;
import static render.RenderTestSupport.slots;
import static render.RenderTestSupport.twoColours;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.util.SparseArray;

import app.effect.BitmapTexture;
import app.effect.EnhanceTexture;
import app.effect.RectTexture;
import app.wallpaper.EngineHost.RecordingCanvas;

import com.vivo.welravex.R;
import com.vivo.welravex.light.LightUpdateReceiver;
import com.vivo.welravex.light.UpdateLightJob;

import desktop.DesktopRender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import render.BaseRender;
import render.RenderTestSupport;
import render.TextureBitmap;
import ui.wallpaper.ShaderParams;
import welravex.task.ResourcesManager;

/** The time-of-day light effect, from its resource and alarm to the GL frame. */
@RunWith(RobolectricTestRunner.class)
public class LightTest {
    /**
     * One hour in milliseconds. Sun times are built from it as offsets from now: 11 * HOUR / 2 =
     * 19,800,000 ms puts sunrise 5.5 h in the past.
     */
    private static final long HOUR = 3600000L;
    /**
     * The id of the light effect. It is the second argument to prepareRes when the effect is
     * applied, and the first when switching away to 0x3.
     */
    private static final int LIGHT = 0x30;

    private Application app;
    /**
     * Captured once per test; assertLightAlarm reads every pending alarm through this shadow.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        RenderTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The plain wallpaper the effect starts from. Slot 4 later holds this bitmap, and the
        // brightness test replaces it for each case.
        setHomeWallpaper(app, twoColours(Color.rgb(90, 130, 200), Color.rgb(200, 150, 90)));
    }

    @After
    public void tearDown() {
        RenderTestSupport.resetStatics();
    }

    /** Sunrise and sunset as the system's Settings give them. */
    private void setSunTimes(long sunrise, long sunset) {
        // Both values are absolute epoch milliseconds. Because the tests derive them from
        // currentTimeMillis, the chosen segment depends only on the offsets.
        Settings.System.putLong(app.getContentResolver(), "vivo_sunrise_time_millis", sunrise);
        Settings.System.putLong(app.getContentResolver(), "vivo_sunset_time_millis", sunset);
    }

    /**
     * The light effect applied over the plain wallpaper, as the effect service's task asks
     * ResourcesManager: it builds the resource and the renderer.
     */
    private LightRenderer applyLight() {
        ResourcesManager manager = ResourcesManager.getInstance();
        manager.prepareRes(0, LIGHT, true);
        // The renderer is read right after prepareRes returns, so the resource and renderer must
        // already be built by then. The cast throws if another renderer is current.
        return (LightRenderer) manager.curRender;
    }

    private static List<Integer> keys(SparseArray<TextureBitmap> textures) {
        // SparseArray keeps its keys in ascending order, so this list compares directly with
        // sorted expected lists such as [0, 1, 2, 3, 4, 6].
        List<Integer> keys = new ArrayList<>();
        for (int i = 0; i < textures.size(); i++) {
            keys.add(textures.keyAt(i));
        }
        return keys;
    }

    /** The next alarm is the light_update broadcast to LightUpdateReceiver, RTC_WAKEUP at time. */
    private ShadowAlarmManager.ScheduledAlarm assertLightAlarm(long time) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // Exactly one alarm may be pending, so each reschedule must replace the previous light
        // alarm rather than add a second one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The one-second tolerance covers the gap between the test's clock read and the one the
        // code makes.
        assertEquals(time, alarm.triggerAtTime, 1000L);
        // The saved intent is the one the PendingIntent was created with, so its action and
        // component show where the alarm will be delivered.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.vivo.welravex.action.light_update", intent.getAction());
        assertEquals(new ComponentName(app, LightUpdateReceiver.class), intent.getComponent());
        return alarm;
    }

    @Test
    public void lightResourcePicksTheSegmentFillsItsSlotsAndSetsTheNextAlarm() {
        // 5.5 h into a 12 h day: segment 5 of the twelve daylight ones.
        long sunrise = System.currentTimeMillis() - 11 * HOUR / 2;
        setSunTimes(sunrise, sunrise + 12 * HOUR);
        LightRenderer render = applyLight();
        LightResource resource = (LightResource) render.resource;

        // With one-hour daylight segments, 5.5 h after sunrise falls in segment 5, and that index
        // selects the scene and shade drawables checked below.
        assertEquals(5, resource.curPathIndex);
        // Slot 4 holds the wallpaper as it was before the effect.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 6), keys(resource.textures));
        assertTrue(resource.textures.get(2) instanceof RectTexture);
        assertTrue(resource.textures.get(3) instanceof EnhanceTexture);
        assertTrue(resource.textures.get(6) instanceof BitmapTexture);
        assertEquals(R.drawable.light_scene_5, LayoutConstants.settings.primary);
        assertEquals(R.drawable.light_shade_5, LayoutConstants.settings.secondary);
        // Next at the start of segment 6.
        assertLightAlarm(sunrise + 6 * HOUR);

        // Release must undo both side effects: the pending alarm is cancelled and every texture
        // slot is emptied.
        resource.releaseResources();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, resource.textures.size());
    }

    @Test
    public void settingsChangesReachTheResourceUntilReleased() {
        long now = System.currentTimeMillis();
        long sunrise = now - 11 * HOUR / 2;
        setSunTimes(sunrise, sunrise + 12 * HOUR);
        LightRenderer render = applyLight();
        LightResource resource = (LightResource) render.resource;

        // Sunset 7 h ago with a 12 h day means the clock is now in the night part of the cycle.
        long sunset = now - 7 * HOUR;
        setSunTimes(sunset - 12 * HOUR, sunset);
        // Settings changes reach the resource only once the main looper runs its queued work.
        // Without this idle the sun times would still be the old ones.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sunset - 12 * HOUR, resource.dayNightTime.sunRiseTime);
        assertEquals(sunset, resource.dayNightTime.sunSetTime);
        // Shown with the segment changed, the renderer has the next segment prepared.
        render.onVisible(true);
        // Preparing the next segment runs as a background task, so the indexes are checked only
        // after it completes.
        RenderTestSupport.awaitTasks();
        assertEquals(5, resource.curPathIndex);
        // The drawn segment stays 5 until the next show. Only the prepared one moves to the night
        // index, 12 + 7 h / 3 h = 14.
        assertEquals(14, resource.nextPathIndex);

        resource.releaseResources();
        // After release the resource no longer follows Settings, so its sunset stays at the value
        // it had before.
        setSunTimes(sunrise, sunrise + 12 * HOUR);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sunset, resource.dayNightTime.sunSetTime);
    }

    @Test
    public void alarmSchedulesTheJobThatPreparesTheNextSegment() {
        long now = System.currentTimeMillis();
        long sunrise = now - 11 * HOUR / 2;
        setSunTimes(sunrise, sunrise + 12 * HOUR);
        LightRenderer render = applyLight();
        LightResource resource = (LightResource) render.resource;
        // Captured while it is still day, so firing it below tests the day alarm reaching the job.
        ShadowAlarmManager.ScheduledAlarm alarm = assertLightAlarm(sunrise + 6 * HOUR);

        // The sun has set 7 h ago: night segment 12 + 7 h / 3 h = 14.
        long sunset = now - 7 * HOUR;
        setSunTimes(sunset - 12 * HOUR, sunset);
        shadowOf(Looper.getMainLooper()).idle();
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // Firing the alarm does not prepare the segment itself. It only schedules this job, which
        // is found by its id.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(10001);
        assertNotNull(job);
        assertEquals(new ComponentName(app, UpdateLightJob.class), job.getService());

        UpdateLightJob service = Robolectric.buildService(UpdateLightJob.class).create().get();
        // onStartJob returning true means the work continues after the call returns. The test
        // therefore waits until the shadow reports that jobFinished was called.
        assertTrue(service.onStartJob(null));
        RenderTestSupport.await(() -> shadowOf(service).getIsJobFinished());
        assertEquals(5, resource.curPathIndex);
        assertEquals(14, resource.nextPathIndex);
        // The prepared set holds no slot 4: the pre-effect wallpaper stays only in the drawn
        // textures.
        assertEquals(Arrays.asList(0, 1, 2, 3, 6), keys(resource.bitmaps));
        assertEquals(R.drawable.light_scene_14, LayoutConstants.settings.primary);
        // At night the wake-ups come at the next of the four night segments: 3 h each here.
        assertLightAlarm(sunset + 9 * HOUR);

        // Shown again: the prepared segment becomes the drawn one.
        SparseArray<TextureBitmap> prepared = resource.bitmaps;
        render.onVisible(true);
        assertEquals(14, resource.curPathIndex);
        // Showing hands over the prepared array itself rather than a copy, and gives bitmaps a
        // fresh, empty array.
        assertSame(prepared, resource.textures);
        assertEquals(0, resource.bitmaps.size());
    }

    @Test
    public void rendererDrawsLockUnlockAndSwitch() {
        long sunrise = System.currentTimeMillis() - 11 * HOUR / 2;
        setSunTimes(sunrise, sunrise + 12 * HOUR);
        LightRenderer render = applyLight();
        LightResource resource = (LightResource) render.resource;
        RecordingCanvas canvas = new RecordingCanvas();

        // Applied, it starts unlocking: the scene below the unfolding wallpaper, shade and
        // highlight fading; then the home screen (state 4) with the light overlay.
        long time = 0L;
        // frame returns whether drawing should continue. The loops below stop as soon as it
        // returns false.
        assertTrue(frame(render, canvas, time));
        assertEquals(2, render.renderState);
        assertEquals(Arrays.asList(0, 1, 3, 2), slots(canvas, resource));
        // the scene zooms about the centre while it unlocks
        List<Float> scales = new ArrayList<>();
        // Frames are 100 ms apart, and the time bound keeps a state that never leaves 2 from
        // hanging the test.
        while (render.renderState == 2 && time < 5000L) {
            frame(render, canvas, time += 100L);
            // The first matrix entry of the first recorded draw, the scene, is taken as its
            // horizontal scale.
            scales.add(canvas.frame.get(0).matrix[0]);
        }
        // The scene starts zoomed in (scale above 1) and its scale is still growing by the fourth
        // frame.
        assertTrue("scales " + scales, scales.get(0) > 1f && scales.get(0) < scales.get(3));
        assertEquals(4, render.renderState);
        frame(render, canvas, time += 100L);
        assertEquals(Arrays.asList(1, 6), slots(canvas, resource));

        // Lock screen: wallpaper, scene, shade, highlight.
        render.onVisible(false);
        assertEquals(1, render.renderState);
        frame(render, canvas, time += 100L);
        assertEquals(Arrays.asList(1, 0, 3, 2), slots(canvas, resource));

        // Switching in: the wallpaper from before the effect fades out over the new one.
        render.setRenderState(3);
        List<Float> fading = new ArrayList<>();
        while (frame(render, canvas, time += 100L) && time < 10000L) {
            List<Integer> drawn = slots(canvas, resource);
            // Three draws appear while the old wallpaper fades; two appear once it is gone.
            if (drawn.size() == 3) {
                assertEquals(Arrays.asList(1, 4, 6), drawn);
                fading.add(canvas.frame.get(1).alpha);
            } else {
                assertEquals(Arrays.asList(1, 6), drawn);
            }
        }
        // Alpha values are recorded frame by frame, so the first being larger than the last shows
        // the fade.
        assertTrue(fading.size() > 1 && fading.get(0) > fading.get(fading.size() - 1));
        assertEquals(4, render.renderState);

        // Switching out to de-colour: the light wallpaper moves to slot 4 and fades out over the
        // new one in slot 1, under the light overlay; then the desktop render takes over.
        TextureBitmap lightPaper = resource.textures.get(1);
        ResourcesManager.getInstance().prepareRes(LIGHT, 0x3, true);
        // Switching away moves the light wallpaper object itself from slot 1 into slot 4.
        assertSame(lightPaper, resource.textures.get(4));
        render.reset2();
        render.setRenderState(6);
        fading.clear();
        while (frame(render, canvas, time += 100L) && time < 20000L) {
            assertEquals(Arrays.asList(1, 4, 6), slots(canvas, resource));
            fading.add(canvas.frame.get(1).alpha);
        }
        assertTrue(fading.size() > 1 && fading.get(0) > fading.get(fading.size() - 1));
        // Once the fade ends, the next renderer is a DesktopRender, which draws only slot 1.
        BaseRender next = render.switchToNextRender();
        assertTrue(next instanceof DesktopRender);
        frame(next, canvas, time + 100L);
        assertEquals(Arrays.asList(1), slots(canvas, next.resource));
    }

    @Test
    public void brightnessAnalysisPicksTheParameterTable() throws Exception {
        long sunrise = System.currentTimeMillis() - 11 * HOUR / 2;
        setSunTimes(sunrise, sunrise + 12 * HOUR);
        int gray = Color.rgb(128, 128, 128);
        Bitmap[] images = {
                twoColours(Color.rgb(20, 20, 20), Color.rgb(20, 20, 20)),
                twoColours(Color.rgb(240, 240, 240), Color.rgb(240, 240, 240)),
                twoColours(Color.WHITE, Color.rgb(60, 60, 60)),
                twoColours(gray, gray)};
        // Dark (mean < 41), light (mean >= 200), mid with a quarter or more above 220, mid.
        int[] classes = {2, 1, 3, 0};
        for (int i = 0; i < images.length; i++) {
            // Each case builds the effect anew, and currentBrightness is static, so state is reset
            // per image.
            RenderTestSupport.resetStatics();
            setHomeWallpaper(app, images[i]);
            LightResource resource = (LightResource) applyLight().resource;
            Map<Integer, int[]> table = (Map<Integer, int[]>) LightResource.paramTables.get(classes[i]);
            ShaderParams params = resource.curParams;
            // Index 5 in each table row is the current segment, given by the same 5.5 h offset as
            // above.
            assertEquals(table.get(2)[5], params.bright, 0f);
            assertEquals(table.get(18)[5], params.highlight, 0f);
            assertEquals(table.get(4)[5], params.temperature, 0f);
            assertEquals(table.get(14)[5], LightResource.currentBrightness);
            // Released so the next image starts with no pending alarm and no filled slots.
            resource.releaseResources();
        }
    }
}
