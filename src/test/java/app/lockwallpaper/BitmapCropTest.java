/*
 * Tests two crops in BitmapUtils on bitmaps of four colour bands, where the colours at sampled
 * pixels show which part of the source was kept. cropByOffsetRatio slides a display-shaped window
 * across the source by a ratio from 0 to 1 and scales the result to the display, recycling the
 * source when its last flag is true. cropCenterBitmap keeps the middle of the source and scales it
 * only when asked.
 */
package app.lockwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapCropTest {
    /** Four vertical bands, left to right: red, green, blue, yellow. */
    private static Bitmap bands(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            // Band edges are computed in float, so the four bands still cover the whole bitmap
            // when the width is not divisible by 4.
            canvas.drawRect(i * width / 4f, 0, (i + 1) * width / 4f, height, paint);
        }
        return bitmap;
    }

    @Test
    public void offsetRatioSlidesTheDisplayWindowAndScalesToTheDisplay() {
        // 400x200 against a square display: the kept window is 200x200, two of the four 100 px
        // bands.
        Bitmap wide = bands(400, 200);
        // Offset 0 keeps the left half (red, green), 1 the right half (blue, yellow), each scaled
        // by max(100 / 400, 100 / 200) to the 100x100 display.
        Bitmap left = BitmapUtils.cropByOffsetRatio(wide, 100, 100, 0f, false);
        assertEquals(100, left.getWidth());
        assertEquals(100, left.getHeight());
        // After scaling each band is 50 px wide, so x 10 and 90 sit well inside red and green,
        // away from the band edge at 50.
        assertEquals(Color.RED, left.getPixel(10, 50));
        assertEquals(Color.GREEN, left.getPixel(90, 50));
        Bitmap right = BitmapUtils.cropByOffsetRatio(wide, 100, 100, 1f, true);
        assertEquals(Color.BLUE, right.getPixel(10, 50));
        assertEquals(Color.YELLOW, right.getPixel(90, 50));
        // The second call passed true, which recycles the source after cropping.
        assertTrue(wide.isRecycled());

        Bitmap exact = bands(100, 100);
        // A source already at the display's size comes back as the same object, and the flag does
        // not recycle it.
        assertSame(exact, BitmapUtils.cropByOffsetRatio(exact, 100, 100, 0.5f, true));
        assertFalse(exact.isRecycled());
    }

    @Test
    public void centerCropKeepsTheMiddleAndScalesOnlyWhenAsked() {
        // A 400x200 source on a 100x100 display: the middle 200x200 (green, blue).
        Bitmap unscaled = BitmapUtils.cropCenterBitmap(bands(400, 200), 100, 100, false);
        // Unscaled, the crop is a 200x200 square at x 100..300 of the source: x 20 lands at 120,
        // in green, and x 180 lands at 280, in blue.
        assertEquals(200, unscaled.getWidth());
        assertEquals(200, unscaled.getHeight());
        assertEquals(Color.GREEN, unscaled.getPixel(20, 100));
        assertEquals(Color.BLUE, unscaled.getPixel(180, 100));

        Bitmap source = bands(400, 200);
        // With scaling the same middle square is shrunk to 100x100, and the source passed in is
        // recycled.
        Bitmap scaled = BitmapUtils.cropCenterBitmap(source, 100, 100, true);
        assertEquals(100, scaled.getWidth());
        assertEquals(100, scaled.getHeight());
        assertEquals(Color.GREEN, scaled.getPixel(10, 50));
        assertEquals(Color.BLUE, scaled.getPixel(90, 50));
        assertTrue(source.isRecycled());
    }
}
