package com.vivo.welravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import ai.AiUtil;

import boost.BoostClient;
import boost.CallbackPool;
import boost.CompatImpl;
import boost.IdMap;
import boost.PriorityPool;
import boost.ServiceBinder;
import boost.SharedState;

import com.vivo.vboost.VBoostService;

import config.BoostCodes;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The start path as Android runs it: the Application from the manifest is created (lazily, after
 * the vboost service is or isn't there), its AI SDK init answers on the main thread and its VBoost
 * init runs on the "VBoostSDKThread".
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ApplicationStartTest {
    @Before
    public void resetStartState() {
        SharedState.instance = null;
        SharedState.requestCodeCounter.set(3001);
        ServiceBinder.instance = null;
        IdMap.map.clear();
        CallbackPool.callbacks.clear();
        AiUtil.sInstance = null;
    }

    @After
    public void stopVBoostThread() {
        VBoostService.uninstall();
        if (CompatImpl.instance != null) {
            ((Handler) CompatImpl.instance.target).getLooper().quitSafely();
        }
        CompatImpl.instance = null;
        SharedState.instance = null;
        ServiceBinder.instance = null;
    }

    /** Creates the Application and waits for the work its onCreate posted. */
    private static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(((Handler) SharedState.instance.handler).getLooper()).idle();
        return app;
    }

    @Test
    public void startWithVBoostServiceInitializesBothSdks() {
        VBoostService service = VBoostService.install();
        Application app = start();

        assertSame(app, WallpaperWelravexApplication.instance);
        // AiCallback handled code 200 / api type 0: the classification helper exists.
        assertNotNull(AiUtil.sInstance);
        assertSame(app, AiUtil.sContext);
        assertEquals("VBoostSDKThread",
                ((Handler) SharedState.instance.handler).getLooper().getThread().getName());
        assertEquals(3002, SharedState.requestCodeCounter.get());
        assertTrue(service.clients.containsKey("com.vivo.welravex"));
        assertNotNull(CallbackPool.callbacks.get(1));
        // The priority function's permission was registered and kept.
        assertEquals(Integer.valueOf(2), service.permissions.get("com.vivo.welravex:" + BoostCodes.priorityCode));
        assertEquals(2, IdMap.map.get(BoostCodes.priorityCode));
    }

    @Test
    public void startWithoutVBoostServiceFailsCleanly() {
        VBoostService.uninstall();
        start();

        assertNotNull(AiUtil.sInstance);
        assertEquals(3003, SharedState.requestCodeCounter.get());
        // No permission is kept.
        assertEquals(0, IdMap.map.size());
        assertEquals(3003, new BoostClient().boostTimeout(2000));
    }

    @Test
    public void boostRequestsTooSoonGet3005() {
        VBoostService service = VBoostService.install();
        start();
        BoostClient client = new BoostClient();

        for (int i = 0; i < PriorityPool.POOL_SIZE; i++) {
            assertEquals(0, client.boostTimeout(2000));
        }
        assertEquals("com.vivo.welravex", service.boostedPackage);
        assertEquals(SystemClock.elapsedRealtime() + 2000, service.boostedUntil);
        assertEquals(3005, client.boostTimeout(2000));
        // A bad timeout is refused by the permission check before the service is asked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        assertEquals(-2, client.boostTimeout(20000));
        assertEquals(0, client.boostTimeout(2000));
    }
}
