/*
 * Checks the desktop render path in Robolectric. ResourcesManager.prepareRes turns the two-colour
 * home wallpaper set in setUp into a processed bitmap and selects a DesktopRender. Frames drawn
 * onto a RecordingCanvas then show which texture slots are used and at what alpha.
 * RenderTestSupport.resetStatics runs before and after each test, so the singleton
 * ResourcesManager and other shared state start fresh.
 */
package render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static render.RenderTestSupport.frame;
import static render.RenderTestSupport.isGray;
import static render.RenderTestSupport.setHomeWallpaper;
import static render.RenderTestSupport.slots;
import static render.RenderTestSupport.twoColours;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import desktop.DesktopRender;
import desktop.DesktopRes;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.wallpaper.EngineHost.RecordingCanvas;
import welravex.task.ResourcesManager;

/** The desktop effects (de-colour, blur) from ResourcesManager to the GL frame. */
@RunWith(RobolectricTestRunner.class)
public class DesktopRenderTest {
    /**
     * Two clearly different colours, so gray conversion and blur can be told apart pixel by pixel.
     */
    private static final int RED = Color.rgb(220, 40, 40);
    private static final int BLUE = Color.rgb(40, 60, 200);

    private Application app;

    @Before
    public void setUp() throws Exception {
        RenderTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        setHomeWallpaper(app, twoColours(RED, BLUE));
    }

    @After
    public void tearDown() {
        RenderTestSupport.resetStatics();
    }

    @Test
    public void decolourEffectDrawsTheGrayWallpaper() {
        ResourcesManager manager = ResourcesManager.getInstance();
        // Going from 0 to 0x3 with false gives a gray bitmap whose left and right halves still
        // differ, so the picture was not flattened to one value.
        Bitmap processed = manager.prepareRes(0, 0x3, false);

        assertTrue(manager.curRender instanceof DesktopRender);
        assertTrue(isGray(processed));
        int middle = processed.getHeight() / 2;
        assertNotEquals(processed.getPixel(10, middle), processed.getPixel(processed.getWidth() - 10, middle));

        RecordingCanvas canvas = new RecordingCanvas();
        frame(manager.curRender, canvas, 1000L);
        // Only slot 1 draws after the first frame. Its texture holds the same bitmap prepareRes
        // returned, uploaded with a nonzero texture id.
        assertEquals(Collections.singletonList(1), slots(canvas, manager.curRender.resource));
        TextureBitmap drawn = manager.curRender.resource.textures.get(1);
        assertSame(processed, drawn.bitmap);
        assertTrue(drawn.uploaded && drawn.textureId != 0);
    }

    @Test
    public void groupDrawsItsTexturesInTheOrderOfItsState() {
        ResourcesManager manager = ResourcesManager.getInstance();
        manager.prepareRes(0, 0x3, false);
        BaseRender render = manager.curRender;
        DesktopRes resource = (DesktopRes) render.resource;
        // What handleLock does with the lock screen's wallpaper: slot 2.
        resource.transformBitmap(twoColours(BLUE, RED), 0x3, 0x3);
        RecordingCanvas canvas = new RecordingCanvas();

        frame(render, canvas, 0L);
        assertEquals(Collections.singletonList(1), slots(canvas, resource));

        // Blur replaces de-colour: the new home wallpaper in slot 1, the previous one fading out
        // over it from slot 3.
        TextureBitmap previous = resource.textures.get(1);
        // Going from 0x3 to 0xC fills slot 1 anew and moves the old slot-1 texture to slot 3.
        // awaitTasks waits for background work before the checks.
        Bitmap blurred = manager.prepareRes(0x3, 0xC, false);
        RenderTestSupport.awaitTasks();
        assertTrue(!isGray(blurred));
        assertSame(previous, resource.textures.get(3));
        assertTrue(frame(render, canvas, 100L));
        assertEquals(Arrays.asList(1, 3), slots(canvas, resource));
        // At both 100 and 475 ms slots 1 and 3 draw. The second entry drawn is partly transparent
        // while the first stays fully opaque.
        assertTrue(frame(render, canvas, 475L));
        assertEquals(Arrays.asList(1, 3), slots(canvas, resource));
        float fading = canvas.frame.get(1).alpha;
        assertTrue(fading > 0f && fading < 1f);
        assertEquals(1f, canvas.frame.get(0).alpha, 0f);
        // Once the fade is over slot 3 is dropped.
        frame(render, canvas, 2000L);
        // frame returns false once nothing is animating, and by 2100 ms slot 3 has been cleared to
        // null.
        assertTrue(!frame(render, canvas, 2100L));
        assertEquals(null, resource.textures.get(3));
        frame(render, canvas, 2200L);
        assertEquals(Collections.singletonList(1), slots(canvas, resource));

        // Locked: only the lock wallpaper.
        render.onVisible(false);
        // Hiding sets renderState to 1, after which only slot 2 draws.
        assertEquals(1, render.renderState);
        frame(render, canvas, 2300L);
        assertEquals(Collections.singletonList(2), slots(canvas, resource));
    }
}
