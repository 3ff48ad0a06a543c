/*
 * Drives the effect service through a bound EffectClient and checks what each effect request
 * leaves behind. That covers the callback's states, the provider row for the current key, the
 * system wallpaper component, Settings.System values, the lock-screen files the writer logs, and
 * the change broadcast. setUp resets EngineHost, installs a user wallpaper and only then binds;
 * tearDown unbinds before resetting again, so no test sees another's state. Each request is
 * followed by EngineHost.awaitIdle before any assertion reads its effects.
 */
package com.vivo.welravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;

import app.lockwallpaper.BitmapUtils;
import app.wallpaper.EffectClient;
import app.wallpaper.EngineHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import welravex.task.ResourcesManager;

/** The effect service's transactions, the stored state and the lock-screen files. */
@RunWith(RobolectricTestRunner.class)
public class WelravexServiceTest {
    private Application app;
    private EffectClient client;

    @Before
    public void setUp() throws Exception {
        EngineHost.reset();
        app = RuntimeEnvironment.getApplication();
        EngineHost.userWallpaper(app);
        client = EffectClient.bind();
    }

    @After
    public void tearDown() {
        client.unbind();
        EngineHost.reset();
    }

    /**
     * Reads the provider row whose _id is ResourcesManager's current key, giving -1 when that key
     * has no row.
     */
    private int storedState() {
        try (Cursor cursor = app.getContentResolver().query(WelravexProvider.CONTENT_URI, new String[]{"state"},
                "_id = ?", new String[]{ResourcesManager.getInstance().getCurKey()}, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    /**
     * Keeps only the live-wallpaper changed broadcasts from everything the application sent, in
     * send order.
     */
    private List<Intent> changedBroadcasts() {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.vivo.action.livewallpaper.changed".equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    /**
     * The files the background writer was asked to write. Whether that system directory can be
     * written depends on the machine, so the writes are read from the writer's log.
     */
    private static List<String> filesWritten() {
        List<String> written = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WD_WriteBitmapUtil")) {
            if (item.msg.startsWith("saveLiveWallpaperPre, lockFile:")) {
                written.add(item.msg.substring("saveLiveWallpaperPre, lockFile:".length()));
            }
        }
        return written;
    }

    @Test
    public void setWallPaperEffectAppliesStoresAndCallsBack() throws Exception {
        // Before any request the state is 0. Waiting and then clearing the log here keeps earlier
        // writes out of filesWritten.
        assertEquals(0, client.getCurrentState());
        EngineHost.awaitIdle();
        ShadowLog.clear();

        EffectClient.Callback on = new EffectClient.Callback();
        // A first argument of 0 with ratio 0.5 yields state 3. That state is delivered once to the
        // callback, kept by the client, stored in the provider, and applied with the original
        // paper service as the wallpaper.
        client.setWallPaperEffect(0, 0.5f, on);
        EngineHost.awaitIdle();
        assertEquals(Arrays.asList(3), on.states);
        assertEquals(3, client.getCurrentState());
        assertEquals(3, storedState());
        assertEquals(OriginalPaperService.class.getName(),
                WallpaperManager.getInstance(app).getWallpaperInfo().getServiceName());
        assertEquals(0.5f, ResourcesManager.getInstance().screenRatio, 0f);
        assertEquals("NONE", Settings.System.getString(app.getContentResolver(), "desktop_wallpaper"));
        // The lock-screen files, then the broadcast.
        int user = ResourcesManager.getCurUserId();
        assertTrue(filesWritten().containsAll(Arrays.asList(BitmapUtils.getBackgroundPath(user, "livewallpaper.png"),
                BitmapUtils.getBackgroundPath(user, "livewallpaper_lock.png"))));
        // Exactly one changed broadcast is expected, carrying lock 1 and the welravex flag set to
        // true.
        List<Intent> sent = changedBroadcasts();
        assertEquals(1, sent.size());
        assertEquals(1, sent.get(0).getIntExtra("lock", 0));
        assertTrue(sent.get(0).getBooleanExtra("welravex", false));

        // Light on: its partner field (weather) is marked suspended.
        EffectClient.Callback light = new EffectClient.Callback();
        client.setWallPaperEffect(4, 0.5f, light);
        EngineHost.awaitIdle();
        assertEquals(Arrays.asList(0xB3), light.states);
        assertEquals(0xB3, storedState());
        assertEquals("LIGHT", Settings.System.getString(app.getContentResolver(), "desktop_wallpaper"));

        // A system wallpaper-changed intent must not reset the client's state.
        client.notifyWallpaperChanged(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        assertEquals(0xB3, client.getCurrentState());
    }

    @Test
    public void callbackIsToldTheNewStateBeforeAndTheKeptStateAfterAFailedApply() throws Exception {
        // Without the platform permission the live wallpaper cannot be set: nothing changes.
        shadowOf(app).denyPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
        EffectClient.Callback callback = new EffectClient.Callback();
        client.setWallPaperEffect(0, 0f, callback);
        EngineHost.awaitIdle();
        // The callback hears 3 first, then 0 once applying fails. Both the stored row and the
        // client keep 0.
        assertEquals(Arrays.asList(3, 0), callback.states);
        assertEquals(0, storedState());
        assertEquals(0, client.getCurrentState());
    }
}
