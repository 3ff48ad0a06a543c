/*
 * Tests two broadcast receivers against EngineHost's simulated wallpaper engine. The package
 * receiver is called directly, first for an unrelated package, which must leave the live wallpaper
 * set. It is then called for the weather package, after which the live wallpaper is gone and home
 * and lock bitmaps are set in its place. The magazine receiver is driven by real broadcasts while
 * an EffectClient keeps the service bound, reading the open flag from an installed
 * MagazineStateProvider each time.
 */
package com.vivo.welravex.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import app.wallpaper.EffectClient;
import app.wallpaper.EngineHost;
import app.wallpaper.VivoLockSetter;
import com.vivo.magazine.MagazineAppInstaller;
import com.vivo.magazine.MagazineStateProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The package receiver and the magazine-window receiver. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private Application app;

    @Before
    public void setUp() {
        EngineHost.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Removes the magazine provider a test may have installed, so its open flag does not carry
        // into another test.
        MagazineAppInstaller.uninstall();
        EngineHost.reset();
    }

    /**
     * Builds a package-removed intent whose data URI carries the package name after the package:
     * scheme.
     */
    private static Intent removed(String packageName) {
        return new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + packageName));
    }

    @Test
    public void removingTheWeatherAppRestoresTheCachedWallpapers() throws Exception {
        // The live wallpaper and stored state 0x3 are set before the host starts and reports its
        // surface ready, so the receivers act on a running engine.
        EngineHost.setLiveWallpaper(app);
        EngineHost.storeState(app, 0x3);
        EngineHost host = EngineHost.start();   // caches the original home and lock pictures
        host.surfaceReady();
        WallpaperManager manager = WallpaperManager.getInstance(app);

        // The manifest receiver as the system instantiates it (Robolectric's sendBroadcast does
        // not match it: it registers manifest receivers without their <data> scheme).
        new PMObserverReceiver().onReceive(app, removed("com.example.other"));
        // awaitDrawn waits for the engine after each receiver call before the wallpaper info is
        // read.
        host.awaitDrawn();
        assertNotNull(manager.getWallpaperInfo());

        new PMObserverReceiver().onReceive(app, removed("com.vivo.weather"));
        host.awaitDrawn();
        assertNull(manager.getWallpaperInfo());
        Bitmap home = shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        Bitmap lock = shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK);
        assertNotNull(home);
        assertNotNull(lock);
        // After restoring, desktop_wallpaper holds this path key, not an effect name like NONE or
        // LIGHT.
        assertEquals("vivo_welravex_desktop_filepath", Settings.System.getString(app.getContentResolver(), "desktop_wallpaper"));
        host.destroy();
    }

    @Test
    public void magazineWindowShownReadsWhetherTheMagazineIsOpen() {
        EffectClient client = EffectClient.bind();   // the service registers the receiver
        MagazineStateProvider magazine = MagazineAppInstaller.install(true);
        Intent shown = new Intent("com.vivo.action.moodcube.window.showed");
        app.sendBroadcast(shown);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VivoLockSetter.yuetuOpened);

        ContentValues closed = new ContentValues();
        closed.put(MagazineStateProvider.COLUMN_OPEN, "false");
        // Setting the provider's open column to false changes what the next broadcast reads.
        magazine.update(MagazineStateProvider.STATE_URI, closed, null, null);
        app.sendBroadcast(shown);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VivoLockSetter.yuetuOpened);

        // Once the service is gone the receiver is too.
        client.unbind();
        ContentValues open = new ContentValues();
        open.put(MagazineStateProvider.COLUMN_OPEN, "true");
        magazine.update(MagazineStateProvider.STATE_URI, open, null, null);
        app.sendBroadcast(shown);
        shadowOf(Looper.getMainLooper()).idle();
        // With the service unbound, the same broadcast leaves the flag false even though the
        // provider now reports open.
        assertFalse(VivoLockSetter.yuetuOpened);
    }
}
