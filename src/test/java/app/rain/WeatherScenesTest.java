/*
 * Tests WeatherRenderGroup and its scene renderers, drawing on a RecordingCanvas. A background
 * code and the local hour pick the renderer class, and each scene draws until the group reports
 * that frames can stop. Changing the scene fades the old one out over about 1000 ms before the
 * next is installed. CloudTexture starts over in right-to-left layout, and SnowRenderer turns
 * settling flakes into physics bodies on a single ground. Time advances only through the frame
 * times passed to renderGroup and draw. The time zone, the weather singletons and the cached prefs
 * are process-wide, so SceneFixture.reset runs before and after each test.
 */
package app.rain;

import static app.rain.SceneFixture.FRAME;
import static app.rain.SceneFixture.HEIGHT;
import static app.rain.SceneFixture.WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyType;

import app.lockwallpaper.WeatherUtils;
import app.physics.ColliderEntity;
import app.util.AppUtils;
import app.weather.CustomRes;
import app.weather.WeatherRenderGroup;
import com.vivo.oricollision.utils.vec.Vec2;
import particle.Particle;
import particle.ParticleEmitter;
import render.Canvas2;
import app.wallpaper.EngineHost.RecordingCanvas;
import wallpaper.texture.CloudTexture;

/** The weather scenes, their cross-fade, and snow settling in the physics world. */
@RunWith(RobolectricTestRunner.class)
public class WeatherScenesTest {
    private Application app;

    @Before
    public void setUp() {
        SceneFixture.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        SceneFixture.reset();
    }

    /** The group as the wallpaper's GL renderer sets it up: surface created, then sized. */
    private WeatherRenderGroup group(int background, Canvas2 canvas) {
        // Set on the WeatherUtils singleton before the group is built, so the group built next
        // picks the scene for this background.
        WeatherUtils.getInstance(app).mDayLevel = background;
        WeatherRenderGroup group = new WeatherRenderGroup(new CustomRes(), app);
        group.onPrepare(canvas);
        group.setSize(WIDTH, HEIGHT);
        return group;
    }

    @Test
    public void eachBackgroundShowsItsSceneDrawsAndSettlesAfterItsBudget() {
        // snow at level 1 has frost and a drift, so its layers draw next to the GL particles
        AppUtils.saveInt(app, "key_last_level", 1);
        // Each row is local hour, background code and expected renderer; code 0 gives the day
        // scene at 12:00 and the night scene at 0:00.
        Object[][] scenes = {
                {12, 0, SunnyDayRenderer.class}, {0, 0, SunnyNightRenderer.class},
                {12, 1, CloudyRenderer.class}, {12, 2, ShadeRenderer.class}, {12, 3, FogRenderer.class},
                {12, 5, RainRenderer.class}, {12, 6, ThunderRainRenderer.class}, {0, 7, SnowRenderer.class}};
        for (Object[] scene : scenes) {
            // The hour is chosen before the group is built, as the time zone that SceneFixture
            // sets.
            SceneFixture.setLocalHour((Integer) scene[0]);
            RecordingCanvas canvas = new RecordingCanvas();
            WeatherRenderGroup group = group((Integer) scene[1], canvas);
            String name = "background " + scene[1] + " at " + scene[0] + ":00";
            assertEquals(name, scene[2], group.weatherView.getClass());
            // Worked numbers: 13000 / 22 = 590 animation frames, plus a 2 to 4 s stop, which is
            // about 125 to 250 frames of 16 ms, lands between 590 and 900. The 2000 cap only ends
            // a scene that never settles.
            int frames = SceneFixture.drawUntilSettled(group, canvas, 2000);
            // At least one draw per frame reaches the recording canvas.
            assertTrue(name + ": " + canvas.draws.size() + " draws in " + frames + " frames", canvas.draws.size() >= frames);
            // 13000 of animation at 22 a frame, then a stop animation of 2 to 4 s
            assertTrue(name + " settled after " + frames + " frames", frames > 13000 / 22 && frames < 900);
            // Released before the next row builds its own group.
            group.release();
        }
    }

    @Test
    public void aFadeOutHandsOverToTheNextScene() {
        SceneFixture.setLocalHour(12);
        RecordingCanvas canvas = new RecordingCanvas();
        WeatherRenderGroup group = group(5, canvas);
        long[] time = {System.currentTimeMillis()};
        // One frame so that the rain scene is drawing before it is replaced.
        draw(group, canvas, time, 1);
        DynamicRenderer rain = group.weatherView;
        SunnyNightRenderer night = new SunnyNightRenderer(app);
        CloudyRenderer cloudy = new CloudyRenderer(app, 5);
        // The change is accepted and starts a fade-out, while the old scene stays installed until
        // the fade ends.
        assertTrue(group.changeWeatherView(night));
        assertSame("the old scene fades out first", rain, group.weatherView);
        draw(group, canvas, time, 1);
        // a change during a fade-out installs the pending scene at once, which then fades out
        group.changeWeatherView(cloudy);
        assertSame(night, group.weatherView);
        assertTrue(night.isFadingOut());
        assertFadeOutInstalls(group, canvas, time, night, cloudy);
        assertFalse("the new scene fades in", cloudy.isSteady());
        // The group's elapsed time starts from 0 for the newly installed scene.
        assertEquals(0, group.elapsedTime);

        // 100 frames, 1.6 s of scene time, before the next change.
        draw(group, canvas, time, 100);
        SnowRenderer snow = new SnowRenderer(app, 1);
        group.changeWeatherView(snow);
        assertFadeOutInstalls(group, canvas, time, cloudy, snow);

        // snow that has been showing for a while fades out over the same second
        draw(group, canvas, time, 100);
        FogRenderer fog = new FogRenderer(app);
        group.changeWeatherView(fog);
        assertFadeOutInstalls(group, canvas, time, snow, fog);
        group.release();
    }

    private static void assertFadeOutInstalls(WeatherRenderGroup group, Canvas2 canvas, long[] time,
                                              DynamicRenderer old, DynamicRenderer next) {
        int frames = 0;
        // The 300-frame cap ends the loop if the scene never changes, and the assertSame below
        // then fails.
        while (group.weatherView == old && frames < 300) {
            draw(group, canvas, time, 1);
            frames++;
        }
        // With 1000 / 16 = 62, the check below allows 62 to 66 frames, four frames of slack.
        assertSame(next, group.weatherView);
        // the fade-out lasts 1000 ms
        assertTrue(old.getClass().getSimpleName() + " faded out in " + frames + " frames",
                frames >= 1000 / FRAME && frames <= 1000 / FRAME + 4);
    }

    /**
     * Advances the shared time by FRAME before each frame, so every helper call in a test
     * continues the same clock.
     */
    private static void draw(WeatherRenderGroup group, Canvas2 canvas, long[] time, int frames) {
        for (int i = 0; i < frames; i++) {
            group.renderGroup(canvas, time[0] += FRAME);
        }
    }

    @Test
    @Config(qualifiers = "ar")
    public void rightToLeftCloudsStartOverPastTheBitmapEnd() {
        // Three screens wide and 8 px tall; only the width matters for starting over.
        Bitmap bitmap = Bitmap.createBitmap(3 * WIDTH, 8, Bitmap.Config.ARGB_8888);
        CloudTexture cloud = new CloudTexture(app, bitmap);
        // the window straddles the bitmap's end, half a pixel before it; a 1 px step takes it past
        cloud.mLeftDestRect.set(3 * WIDTH - 0.5f, 0, 3 * WIDTH - 0.5f + cloud.mScreenWidth, 8);
        RecordingCanvas canvas = new RecordingCanvas();
        // Two draws of 1 px each move the window past the bitmap's end, where it starts over and
        // ends with its left edge at 1.
        cloud.draw(canvas, 1f, 1f);
        cloud.draw(canvas, 1f, 1f);
        assertEquals(2, canvas.frame.size());
        assertEquals(1f, cloud.mLeftDestRect.left, 0f);
    }

    @Test
    public void snowFlakesFallAndSettleAsBodiesInThePhysicsWorld() {
        SnowRenderer snow = new SnowRenderer(app, 1);
        snow.reset();
        snow.setSize(WIDTH, HEIGHT);
        snow.setMode(3);
        RecordingCanvas canvas = new RecordingCanvas();
        ParticleEmitter settling = snow.snow5Emitter;
        long[] time = {System.currentTimeMillis()};

        // The first frame emits a burst, so maxParticles is already above zero.
        step(snow, canvas, time, 1);
        assertTrue("first frame burst", settling.maxParticles > 0);
        Particle flake = null;
        // A flake from the upper half is picked, so it has room to fall over the next five frames.
        for (int i = 0; i < settling.maxParticles && flake == null; i++) {
            Particle particle = (Particle) settling.particles.get(i);
            if (particle.position.y < HEIGHT / 2f) {
                flake = particle;
            }
        }
        float startY = flake.position.y;
        step(snow, canvas, time, 5);
        assertTrue("flakes fall", flake.position.y > startY);

        // A live reference to the collider list, read again after each step as it grows.
        List<ColliderEntity> bodies = snow.physicsWorld.batchManager;
        int frames = 0;
        // Up to 900 steps, 28.8 s of scene time at 32 ms each, for five flakes to land.
        while (bodies.size() < 5 && frames < 900) {
            step(snow, canvas, time, 1);
            frames++;
        }
        assertTrue("flakes reaching the drift become bodies: " + bodies.size(), bodies.size() >= 5);
        List<Vec2> before = new ArrayList<>();
        for (ColliderEntity body : bodies) {
            // The owner of each body must be attached.
            assertTrue(body.owner.attached);
            before.add(body.body.getPosition());
        }
        // Three more steps must move at least one body vertically.
        step(snow, canvas, time, 3);
        boolean moved = false;
        for (int i = 0; i < before.size(); i++) {
            moved |= bodies.get(i).body.getPosition().y != before.get(i).y;
        }
        assertTrue("bodies move between steps", moved);

        step(snow, canvas, time, 120);
        boolean resting = false;
        for (ColliderEntity body : bodies) {
            // Body positions are multiplied by 128, the factor both physics tests use, to compare
            // them with screen heights.
            float y = body.body.getPosition().y * 128f;
            // Each body must lie between 40 px above groundTop and the bottom of the screen.
            assertTrue("body at " + y + " stays on the ground", y > snow.groundTop - 40f && y < HEIGHT);
            resting |= !body.body.isAwake();
        }
        assertTrue("settled bodies come to rest", resting);
        // Steps taken: 1 + 5 + frames + 3 + 120 = frames + 129, with two layer draws in each.
        assertEquals("the frost and drift layers draw each frame", 2 * (frames + 129), canvas.draws.size());
        snow.destroy();
    }

    @Test
    public void aResizedSurfaceKeepsOneGroundAtItsNewBottom() {
        SnowRenderer snow = new SnowRenderer(app, 1);
        snow.reset();
        snow.setSize(WIDTH, HEIGHT);
        // The resize to double height must replace the ground, not add a second one.
        snow.setSize(WIDTH, 2 * HEIGHT);
        List<Float> grounds = new ArrayList<>();
        for (Body body = snow.physicsWorld.world.world.getBodyList(); body != null; body = body.getNext()) {
            // Static bodies are counted as grounds; exactly one is expected, lower than the first
            // height.
            if (body.getType() == BodyType.STATIC) {
                grounds.add(body.getPosition().y * 128f);
            }
        }
        assertEquals(1, grounds.size());
        assertTrue("ground at " + grounds.get(0), grounds.get(0) > HEIGHT);
        snow.destroy();
    }

    /** Frames 32 ms apart; the particle clock reads the wall clock capped at 32 ms, so set it back. */
    private static void step(SnowRenderer snow, Canvas2 canvas, long[] time, int frames) {
        for (int i = 0; i < frames; i++) {
            // Moving lastFrameTime 32 ms back makes each step advance the particles by the full 32
            // ms, however long the test really took.
            snow.particleRenderer.lastFrameTime = System.currentTimeMillis() - 32;
            snow.draw(canvas, time[0] += 32);
        }
    }
}
