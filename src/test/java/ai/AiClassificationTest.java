/*
 * Tests the wallpaper classification through the AI service under Robolectric. Each test installs
 * the service with a version and a CV version through AiServiceInstaller, then gives AiUtil a
 * picture, either directly or through WelravexService's bind and the system wallpaper. It then
 * waits with AiHosts.await, which idles the main looper, until the home or lock AiTask holds
 * results or a result code is logged. The AI state lives in process-wide singletons:
 * AiUtil.sInstance, the cached prefs and the SDK binding. For that reason setUp and tearDown both
 * reset it through AiHosts.reset. Assertions read the task's request and results, the service's
 * request counter, the startTimes map and the log.
 */
package ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;

import app.util.AppUtils;
import app.wallpaper.SystemWallpaperService;

import com.vivo.aiservice.AiServiceInstaller;
import com.vivo.aiservice.AiServiceStandIn;
import com.vivo.welravex.WelravexService;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ui.wallpaper.PreferenceSummaryProvider;

/**
 * The wallpaper classified through the AI service, as WelravexService's bind and
 * AiUtil drive it, and the error paths of that job.
 */
@RunWith(RobolectricTestRunner.class)
public class AiClassificationTest {
    /**
     * The application Robolectric builds for each test; the installers, the wallpaper manager and
     * the prefs all take it.
     */
    private Application app;

    @Before
    public void setUp() {
        // Clears whatever an earlier test left in the singletons before the app is fetched.
        AiHosts.reset();
        app = RuntimeEnvironment.getApplication();
        // Runs anything the reset or the app start posted, so each test begins with an empty main
        // queue.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Reset again so a binding or AiUtil instance made here does not carry into later tests.
        AiHosts.reset();
    }

    /**
     * Read from the singleton on each call, because the restart in the first test replaces
     * AiUtil.sInstance and with it the task.
     */
    private static AiTask home() {
        return AiUtil.getInstance().mHomeTask;
    }

    @Test
    public void bindClassifiesHomeWallpaperAndASecondBindRestoresIt() throws Exception {
        // Service version 2100 with CV version 3 is the pair the passing tests use; 1999 and CV
        // version 2 below take the failing paths.
        AiServiceStandIn service = AiServiceInstaller.install(app, 2100, 3);
        SystemWallpaperService.install(app);
        // Sets a 720x1280 picture as the system home wallpaper, which the bind then reads back.
        WallpaperManager.getInstance(app).setBitmap(AiHosts.picture(720, 1280), null, true, WallpaperManager.FLAG_SYSTEM);

        Robolectric.buildService(WelravexService.class).create().bind();
        AiHosts.await("home and lock results", () -> home() != null && home().results != null
                && AiUtil.getInstance().mLockTask != null && AiUtil.getInstance().mLockTask.results != null);
        // Drains the task pool so work queued after the results, such as writing them to prefs, is
        // done before the asserts.
        AiHosts.awaitTasks();

        List<?> results = home().results;
        // One result is expected, since the drawn picture has a single subject box.
        assertEquals(1, results.size());
        AIData subject = (AIData) results.get(0);
        // The subject's box, as fractions of the picture.
        assertEquals(0.55, subject.left, 0.03);
        assertEquals(0.85, subject.right, 0.03);
        assertEquals(0.2, subject.top, 0.03);
        assertEquals(0.37, subject.bottom, 0.03);
        assertNotNull(subject.topLabel);
        // Key 1 is the home task's entry in startTimes; a finished request drops it, while the
        // absent-service and timed-out cases below keep it.
        assertFalse(AiUtil.getInstance().startTimes.containsKey(1));
        SharedPreferences prefs = AppUtils.getPrefs(app);
        // The stored hash matches the task's bitmap hash; the second bind compares against it to
        // skip an unchanged wallpaper.
        assertEquals(home().bitmapHash, prefs.getString("BitmapSha256_Home", null));
        String stored = prefs.getString("AiData_Home", null);
        // Requests counted so far, so that the restart below can be shown to send none.
        int requests = service.requests.get();

        // The app's process starts again: a new bind restores the stored results, and the
        // unchanged wallpaper is not sent again.
        AiUtil.sInstance = null;
        // Dropping the cached prefs makes AppUtils read them again, as a new process would.
        AppUtils.Companion.setPrefs(null);
        Robolectric.buildService(WelravexService.class).create().bind();
        AiHosts.awaitTasks();
        // Same count: the hash matched, so the restore made no request.
        assertEquals(requests, service.requests.get());
        // The restored results belong to a new AiUtil instance, so they are compared by their text
        // rather than by identity.
        assertEquals(subject.toString(), home().results.get(0).toString());
        assertEquals(stored, prefs.getString("AiData_Home", null));
    }

    /**
     * Duplicates are detected by content: a pixel-equal copy keeps the same task and sends
     * nothing, and only a different picture is sent.
     */
    @Test
    public void sameBitmapIsNotClassifiedTwice() throws Exception {
        AiServiceStandIn service = AiServiceInstaller.install(app, 2100, 3);
        Bitmap picture = AiHosts.picture(360, 640);
        AiUtil.getInstance().setHomeWallpaper(picture);
        AiHosts.await("home results", () -> home().results != null);
        AiTask first = home();

        // A copy is another Bitmap object with the same pixels, yet the task stays the same and
        // the count stays at 1.
        AiUtil.getInstance().setHomeWallpaper(picture.copy(Bitmap.Config.ARGB_8888, false));
        assertSame(first, home());
        assertEquals(1, service.requests.get());

        // A 640x360 picture differs, so it is sent and the count becomes 2.
        AiUtil.getInstance().setHomeWallpaper(AiHosts.picture(640, 360));
        AiHosts.await("new home results", () -> home().results != null);
        assertEquals(2, service.requests.get());
    }

    @Test
    public void resultsForAWallpaperWaitingOnThemRenderItAgain() throws Exception {
        AiServiceInstaller.install(app, 2100, 3);
        AiUtil.getInstance().setHomeWallpaper(AiHosts.picture(360, 640));
        // The light effect found no results yet and asks to be set again once they come.
        AiUtil.getInstance().setNeedSetWallpaper(true, 0xB0, 1, new PreferenceSummaryProvider(1));
        AiHosts.await("home results", () -> home().results != null);
        // The re-render follows the results on the task pool, so the pool is drained before the
        // log is searched.
        AiHosts.awaitTasks();
        assertTrue(logged("WD_ResourcesManager", "updateResAfterAIProcess"));
    }

    @Test
    public void serviceAbsentOrWithoutCvVersion3SendsNothing() throws Exception {
        // With no service installed no request is built, though the start time under key 1 is
        // still recorded.
        AiUtil.getInstance().setHomeWallpaper(AiHosts.picture(360, 640));
        assertNull(home().request);
        assertTrue(AiUtil.getInstance().startTimes.containsKey(1));

        // A service with CV version 2 is present but gets nothing: no request, no call and no
        // results.
        AiServiceStandIn service = AiServiceInstaller.install(app, 2100, 2);
        AiUtil.getInstance().setHomeWallpaper(AiHosts.picture(640, 360));
        assertNull(home().request);
        AiHosts.awaitTasks();
        assertEquals(0, service.requests.get());
        assertNull(home().results);
    }

    @Test
    public void serviceTooOldFailsTheRequest() throws Exception {
        // A service version of 1999 makes the request fail with result code 60004 before the
        // service counts it.
        AiServiceStandIn service = AiServiceInstaller.install(app, 1999, 3);
        AiUtil.getInstance().setHomeWallpaper(AiHosts.picture(360, 640));
        assertNotNull(home().request);
        AiHosts.await("error 60004", () -> logged("resultCode:60004"));
        assertEquals(0, service.requests.get());
        assertNull(home().results);
        // A failed request stores nothing under AiData_Home.
        assertNull(AppUtils.getPrefs(app).getString("AiData_Home", null));
    }

    @Test
    public void hungServiceTimesOutAfter10s() throws Exception {
        AiServiceStandIn service = AiServiceInstaller.install(app, 2100, 3);
        // hung makes the service take the request and never answer.
        service.hung = true;
        AiUtil.getInstance().setHomeWallpaper(AiHosts.picture(360, 640));
        AiHosts.await("the request at the service", () -> service.requests.get() == 1);
        // After 9 s of looper time the 10 s timeout has not fired yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
        assertFalse(logged("resultCode:60005"));
        // The last second reaches 10 s, where the timeout logs result code 60005.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        AiHosts.await("error 60005", () -> logged("resultCode:60005"));
        assertNull(home().results);
        assertTrue(AiUtil.getInstance().startTimes.containsKey(1));
    }

    /**
     * Result codes are searched under the "d" tag.
     */
    private static boolean logged(String text) {
        return logged("d", text);
    }

    /**
     * True when any message logged under the tag contains the text; ShadowLog keeps every log of
     * the current test.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
