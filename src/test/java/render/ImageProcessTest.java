package render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui.wallpaper.WallpaperImageProcessor;

/** Issue 5: the image engine as WallpaperImageProcessor drives it. */
@RunWith(RobolectricTestRunner.class)
public class ImageProcessTest {
    private static final int RED = Color.rgb(220, 40, 40);
    private static final int BLUE = Color.rgb(40, 60, 200);

    /** 82 x 40: red left, blue right; the output is floored to 80 x 40. */
    private static Bitmap edge() {
        Bitmap bitmap = Bitmap.createBitmap(82, 40, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 82; x++) {
                bitmap.setPixel(x, y, x < 41 ? RED : BLUE);
            }
        }
        return bitmap;
    }

    @Test
    public void processImageAppliesBlurAsSet() {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap source = edge();
        assertSame(source, WallpaperImageProcessor.processImage(app, source, 0, null, false, 1));

        Bitmap blurred = WallpaperImageProcessor.processImage(app, source, 0xC, null, true, 1);
        assertEquals(80, blurred.getWidth());
        assertEquals(40, blurred.getHeight());
        assertTrue(source.isRecycled());
        // Far from the edge the colours stay; at the edge red and blue mix.
        assertEquals(RED, blurred.getPixel(0, 20));
        assertEquals(BLUE, blurred.getPixel(79, 20));
        int mixed = blurred.getPixel(40, 20);
        assertTrue(Color.red(mixed) < 200 && Color.blue(mixed) < 180 && Color.blue(mixed) > 60);
    }
}
