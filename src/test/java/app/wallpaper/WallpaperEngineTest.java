/*
 * Tests the live wallpaper engine end to end under Robolectric. Each test resets process-wide
 * state, then makes this app's live wallpaper both the home and the lock wallpaper. It then stores
 * an effect state and usually starts an engine through EngineHost. From there it drives the engine
 * with keyguard and fingerprint commands, broadcasts, Bus posts, effect-service transactions and
 * configuration changes. It checks the current render's class, its renderState and whether a frame
 * draws anything. In the renderState values the tests expect, 1 is locked, 2 unlocked, 3 home and
 * 4 preparing.
 */
package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.Display;

import app.effect.PaperAnim;
import app.lockwallpaper.Bus;
import app.rain.SnowRenderer;
import app.wallpaper2.LightRenderer;
import app.weather.WeatherRenderer;
import com.vivo.magazine.MagazineAppInstaller;
import com.vivo.weather.provider.WeatherAppInstaller;

import desktop.DesktopRender;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

import render.BaseRender;
import render.RenderGroup;
import render.RenderResource;
import render.TextureAnimation;
import welravex.task.ResourcesManager;

/** The live wallpaper engine shows the stored effect and follows the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperEngineTest {
    /**
     * Stored effect states; the first test pairs them with DesktopRender, LightRenderer and
     * WeatherRenderer in that order.
     */
    private static final int DECOLOUR = 0x3;
    private static final int LIGHT = 0xB0;
    private static final int WEATHER = 0xE0;

    private Application app;
    /**
     * Null when no engine runs; a test that destroys its host itself clears this, so tearDown does
     * not destroy it again.
     */
    private EngineHost host;

    @Before
    public void setUp() throws Exception {
        // Runs before the wallpaper is set, so the manager singleton, Bus listeners and flags left
        // by an earlier test are gone first.
        EngineHost.reset();
        app = RuntimeEnvironment.getApplication();
        // Also sets the lock-screen wallpaper setting to 1, which the lock tests rely on until a
        // test sets it to 0.
        EngineHost.setLiveWallpaper(app);
    }

    @After
    public void tearDown() {
        if (host != null) {
            // Destroyed before the fake apps are uninstalled, so the engine's pending tasks finish
            // while those apps still exist.
            host.destroy();
        }
        MagazineAppInstaller.uninstall();
        WeatherAppInstaller.uninstall();
        EngineHost.reset();
    }

    private EngineHost start(int state) {
        // Stored before start, so the engine comes up with this state's render.
        EngineHost.storeState(app, state);
        host = EngineHost.start();
        // Gives the renderer the recording canvas; drawFrame and awaitDrawn need it.
        host.surfaceReady();
        return host;
    }

    private int state() {
        // Read through the service each time, because the render instance changes whenever a state
        // is re-applied.
        return host.render().renderState;
    }

    private Bundle command(String action, int x, Bundle bundle) {
        // Unlike host.keyguard, this returns the engine's reply and does not wait for the task
        // pool.
        Bundle reply = host.engine.onCommand(action, x, 0, 0, bundle, false);
        // Runs only messages already due, so work the engine delays, such as the unlock after an
        // animation, stays queued until the clock advances.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    private static Bundle keyguard(boolean showing) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("keyguard_showing", showing);
        return bundle;
    }

    @Test
    public void engineDrawsTheStoredEffectThroughItsRenderAndFollowsTheKeyguard() {
        // Installed once before the loop, because the WEATHER iteration needs it for its render.
        WeatherAppInstaller.install(WeatherAppInstaller.CURRENT_VERSION);
        int[] states = {DECOLOUR, LIGHT, WEATHER};
        Class<?>[] renders = {DesktopRender.class, LightRenderer.class, WeatherRenderer.class};
        // Each pass starts a fresh engine and destroys it at the end, so no render or lock state
        // carries into the next state.
        for (int i = 0; i < states.length; i++) {
            start(states[i]);
            assertSame(renders[i], host.render().getClass());
            assertFalse(host.drawFrame().isEmpty());
            host.keyguard(true);
            assertEquals(1, state());
            host.keyguard(false);
            // From the lock, the weather render goes to the home state, the others to unlock.
            assertEquals(states[i] == WEATHER ? 3 : 2, state());
            assertFalse(host.drawFrame().isEmpty());
            host.destroy();
            host = null;
        }
    }

    @Test
    public void keyguardCommandsLockAndUnlockAsSystemUiSays() {
        start(DECOLOUR);
        Bundle lock = keyguard(true);
        // For this action, the engine answers with the same bundle it was sent.
        assertSame(lock, command("com.vivo.systemui.keyguard", 0, lock));
        assertEquals(1, state());
        assertFalse(host.engine.statusManager.unlocked);

        // An unlock during SystemUI's unlock animation waits for the animation to end.
        Bundle animated = keyguard(false);
        animated.putBoolean("is_unlock_anim_start", true);
        animated.putLong("anim_duration", 300L);
        command("com.vivo.systemui.keyguard", 0, animated);
        // The unlocked flag changes at once, but the render stays locked until the delay runs out.
        assertTrue(host.engine.statusManager.unlocked);
        assertEquals(1, state());
        // At 299 ms the render is still locked; 1 ms more reaches the 300 ms anim_duration, and
        // only then does the state become 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertEquals(1, state());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, state());

        // Towards the launcher the unlock is at once.
        command("com.vivo.systemui.keyguard", 0, keyguard(true));
        // Reuses the animated bundle, which still carries is_unlock_anim_start and the 300 ms
        // duration; with is_launcher_app added, the state becomes 2 without advancing the clock.
        animated.putBoolean("is_launcher_app", true);
        command("com.vivo.systemui.keyguard", 0, animated);
        assertEquals(2, state());

        // A lock command is ignored while the lock screen does not show this wallpaper.
        Settings.System.putInt(app.getContentResolver(), "vivo_type_lockscreen_wallpaper", 0);
        // With the lock-screen setting at 0, both the render state and the unlocked flag stay as
        // they were.
        command("com.vivo.systemui.keyguard", 0, keyguard(true));
        assertEquals(2, state());
        assertTrue(host.engine.statusManager.unlocked);
    }

    @Test
    public void fingerprintCommandsMapToLockUnlockAndPreparing() {
        start(DECOLOUR);
        command("onFingerprintUnlock", 4, null);   // keyguard shown
        assertEquals(1, state());
        command("onFingerprintUnlock", 1, null);   // unlocked
        assertEquals(2, state());
        command("onFingerprintUnlock", 4, null);
        command("offFingerprintUnlock", 1, null);  // unlocked with the screen off: preparing
        assertEquals(4, state());
        command("onFingerprintUnlock", 3, null);   // keyguard hidden: unlock only from the lock
        assertEquals(4, state());
        command("offFingerprintUnlock", 2, null);  // unlock started with the screen off: lock
        assertEquals(1, state());
        // The screen-off unlock start clears the unlocked flag as well as the render state.
        assertFalse(host.engine.statusManager.unlocked);
        command("onFingerprintUnlock", 2, null);   // no status
        assertEquals(1, state());
        command("onFingerprintUnlock", 3, null);
        assertEquals(2, state());
        assertTrue(host.engine.statusManager.unlocked);
    }

    @Test
    public void engineReceiverFollowsKeyguardStateUserPresentAndThemeChange() {
        start(DECOLOUR);
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        // The lock state is set on the shadow before each broadcast, so KeyguardManager agrees
        // with what the broadcast announces.
        shadowOf(keyguard).setKeyguardLocked(true);
        app.sendBroadcast(new Intent("com.vivo.action.KEYGUARD_STATE_CHANGED"));
        // awaitDrawn rather than awaitIdle, because tasks the broadcast starts may wait for a
        // frame, and only a drawn frame releases them.
        host.awaitDrawn();
        assertEquals(1, state());
        shadowOf(keyguard).setKeyguardLocked(false);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        host.awaitDrawn();
        assertEquals(2, state());
        assertTrue(host.engine.statusManager.unlocked);

        // A new theme re-applies the stored effect, which ends in the wallpaper-changed broadcast.
        app.sendBroadcast(new Intent("intent.action.theme.changed"));
        host.awaitDrawn();
        // The re-applied state is the stored one, DECOLOUR.
        assertEquals(DECOLOUR, host.service.resourcesManager.curState);
        // The shadow Application records every broadcast sent, so the search covers all of them
        // since the test began.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.vivo.action.livewallpaper.changed".equals(intent.getAction())));
    }

    @Test
    public void setRenderStateShowsHomeOnTheLockWhenTheLockScreenShowsSomethingElse() {
        // No engine is started; the render comes straight from the manager once the state is
        // stored.
        EngineHost.storeState(app, DECOLOUR);
        BaseRender render = ResourcesManager.getInstance().getCurRender();
        render.setRenderState(1);
        assertEquals(1, render.renderState);
        // The first group's state follows the render's state.
        assertEquals(1, render.groups.valueAt(0).state);

        // The magazine shows on the lock screen (installed, its alpha setting 1 by default).
        MagazineAppInstaller.install(false);
        render.setRenderState(2);
        assertEquals(3, render.renderState);
        assertEquals(3, render.groups.valueAt(0).state);
        // With the magazine's alpha at 0 it no longer shows, so unlocking gives the plain unlock
        // state 2.
        Settings.Global.putInt(app.getContentResolver(), "magazine_host_view_alpha_value", 0);
        render.setRenderState(2);
        assertEquals(2, render.renderState);
        // Removed here, so the later steps see no magazine on the lock screen.
        MagazineAppInstaller.uninstall();

        // The lock screen has its own wallpaper.
        Settings.System.putInt(app.getContentResolver(), "vivo_type_lockscreen_wallpaper", 0);
        render.setRenderState(1);
        assertEquals(3, render.renderState);
        // Other states pass unchanged.
        render.setRenderState(4);
        assertEquals(4, render.renderState);
    }

    @Test
    public void bus5And6SwitchTheWeatherAndLightEffectsOffAndOn() {
        start(LIGHT);
        // Bus 6 off clears the service's screenOn flag and disables every light paper animation.
        Bus.post(6, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(host.service.screenOn);
        // Compared as Boolean, so a mix of enabled and disabled animations (null) fails as well as
        // a wrong value.
        assertEquals(Boolean.FALSE, lightAnimationsEnabled());
        Bus.post(6, true);
        Bus.post(5, false);   // the weather switch leaves the light effect alone
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, lightAnimationsEnabled());
        // The first engine ends here; the next start replaces host, and tearDown destroys that
        // one.
        host.destroy();

        WeatherAppInstaller.install(WeatherAppInstaller.CURRENT_VERSION);
        start(WEATHER);
        WeatherRenderer weather = (WeatherRenderer) host.render();
        assertTrue(weather.weatherGroup.animEnabled);
        Bus.post(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Bus 5 off clears desktopVisible and stops the weather group's animation; on restores it.
        assertFalse(host.service.desktopVisible);
        assertFalse(weather.weatherGroup.animEnabled);
        Bus.post(5, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(weather.weatherGroup.animEnabled);
    }

    /** The enabled flag shared by every paper animation of the light render, null if they differ. */
    private Boolean lightAnimationsEnabled() {
        // Stays null when the render has no PaperAnim at all, as well as when the flags differ.
        Boolean enabled = null;
        for (int g = 0; g < host.render().groups.size(); g++) {
            RenderGroup group = host.render().groups.valueAt(g);
            for (int a = 0; a < group.animations.size(); a++) {
                TextureAnimation animation = group.animations.valueAt(a);
                if (animation instanceof PaperAnim) {
                    boolean on = ((PaperAnim) animation).animEnabled;
                    // Returns at the first animation whose flag differs from the ones seen before
                    // it.
                    if (enabled != null && enabled != on) {
                        return null;
                    }
                    enabled = on;
                }
            }
        }
        return enabled;
    }

    @Test
    public void aDestroyedEngineNoLongerFollowsTheScreen() {
        // the lock screen shows something else, so the engine follows the screen going off
        Settings.System.putInt(app.getContentResolver(), "vivo_type_lockscreen_wallpaper", 0);
        start(DECOLOUR);
        WallpaperEngine engine = host.engine;
        // Recorded before destroy; the screen going off afterwards must leave it unchanged.
        int displayState = engine.statusManager.displayState;
        host.destroy();
        host = null;
        shadowOf(ShadowDisplay.getDefaultDisplay()).setState(Display.STATE_OFF);
        // Delivers the display change queued on the main looper to any listeners still registered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(displayState, engine.statusManager.displayState);
    }

    @Test
    public void weatherTurnedOnWhileTheEngineDrawsPreparesItsScene() throws Exception {
        WeatherAppInstaller.install(WeatherAppInstaller.CURRENT_VERSION).setLive("local_1", 7, "7", 3);
        start(LIGHT);
        // A frame is drawn first, so the engine is already drawing when the effect changes.
        host.drawFrame();
        EffectClient client = EffectClient.bind();
        // A null callback, so no state is reported back; awaitDrawn draws any frame the applying
        // tasks wait for.
        client.setWallPaperEffect(4, 0f, null);
        host.awaitDrawn();
        // snowing: the weather effect's scene is the snow, set up on the engine's next frame
        client.setWallPaperEffect(6, 0f, null);
        host.awaitDrawn();
        // Destroys the effect service only after both requests have finished.
        client.unbind();
        assertEquals(WEATHER, host.service.resourcesManager.curState);
        // The frame that sets up the snow scene, after which its emitter has particles.
        host.drawFrame();
        SnowRenderer snow = (SnowRenderer) ((WeatherRenderer) host.render()).weatherGroup.weatherView;
        assertFalse(snow.snow5Emitter.particles.isEmpty());
    }

    @Test
    public void densityChangeReappliesTheStoredState() {
        start(DECOLOUR);
        ResourcesManager manager = host.service.resourcesManager;
        BaseRender render = host.render();
        // The cached resource under key 1, kept so its identity can be compared after the density
        // change.
        RenderResource resource = (RenderResource) manager.resCache.get(1);
        Configuration config = new Configuration(app.getResources().getConfiguration());

        // The same density as the manager's, so nothing is re-applied and the render instance
        // stays the same.
        config.densityDpi = manager.density;
        host.service.onConfigurationChanged(config);
        host.awaitDrawn();
        assertSame(render, manager.curRender);

        // A density 80 higher than the manager's: the stored state is re-applied, the density is
        // updated, and the cached resource and the render are replaced by new ones. The new render
        // is a DesktopRender again, and it still draws.
        config.densityDpi = manager.density + 80;
        host.service.onConfigurationChanged(config);
        host.awaitDrawn();
        assertEquals(config.densityDpi, manager.density);
        assertEquals(DECOLOUR, manager.curState);
        assertNotSame(resource, manager.resCache.get(1));
        assertNotSame(render, host.render());
        assertSame(DesktopRender.class, host.render().getClass());
        assertFalse(host.drawFrame().isEmpty());
    }
}
