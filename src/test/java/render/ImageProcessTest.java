/*
 * Tests the image engine two ways: WallpaperImageProcessor.processImage on an in-memory bitmap,
 * and an ImageProcessSurfaceView driven by hand through its renderer's surface and frame
 * callbacks. The view's listener is a dynamic proxy that records each callback's method name, so
 * the tests can assert exact callback sequences. A decodable file gives a launch callback then a
 * first-frame callback. notifySaveImage adds save-finished. A file that is not an image gives only
 * a decode failure.
 */
package render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.vivo.imageprocess.FilterType;
import com.vivo.imageprocess.ImageProcessSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui.wallpaper.WallpaperImageProcessor;

/** The image engine as WallpaperImageProcessor and the engine's own view drive it. */
@RunWith(RobolectricTestRunner.class)
public class ImageProcessTest {
    private static final int RED = Color.rgb(220, 40, 40);
    private static final int BLUE = Color.rgb(40, 60, 200);

    /** 82 x 40: red left, blue right; the output is floored to 80 x 40. */
    private static Bitmap edge() {
        Bitmap bitmap = Bitmap.createBitmap(82, 40, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 82; x++) {
                // Columns 0 to 40 are red and 41 to 81 blue: 41 columns each, split at the middle.
                bitmap.setPixel(x, y, x < 41 ? RED : BLUE);
            }
        }
        return bitmap;
    }

    @Test
    public void processImageAppliesBlurAsSet() {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap source = edge();
        // With the third argument 0, the source comes back as the same object, unprocessed.
        assertSame(source, WallpaperImageProcessor.processImage(app, source, 0, null, false, 1));

        // 0xC with true blurs into a new 80 x 40 bitmap and recycles the source, so the source
        // cannot be used after this call.
        Bitmap blurred = WallpaperImageProcessor.processImage(app, source, 0xC, null, true, 1);
        assertEquals(80, blurred.getWidth());
        assertEquals(40, blurred.getHeight());
        assertTrue(source.isRecycled());
        // Far from the edge the colours stay; at the edge red and blue mix.
        assertEquals(RED, blurred.getPixel(0, 20));
        assertEquals(BLUE, blurred.getPixel(79, 20));
        // Column 40 of 80 sits at the colour boundary. Its red is below 200, and its blue lies
        // strictly between 60 and 180, away from both halves' values of 40 and 200.
        int mixed = blurred.getPixel(40, 20);
        assertTrue(Color.red(mixed) < 200 && Color.blue(mixed) < 180 && Color.blue(mixed) > 60);
    }

    /** A view made as a layout makes it, its listener recording the callbacks by name. */
    public static ImageProcessSurfaceView view(List<String> calls) {
        ImageProcessSurfaceView view = new ImageProcessSurfaceView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        view.createEngine();
        // Every listener method, whatever its name, appends its name to calls in invocation order.
        view.setImageProcessListener((ImageProcessSurfaceView.IImageProcessListener) Proxy.newProxyInstance(
                ImageProcessTest.class.getClassLoader(), new Class<?>[] {ImageProcessSurfaceView.IImageProcessListener.class},
                (proxy, method, args) -> calls.add(method.getName())));
        return view;
    }

    @Test
    public void surfaceViewRendersAPathSourceAndSavesItFiltered() throws IOException {
        File file = File.createTempFile("edge", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            edge().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> calls = new ArrayList<>();
        ImageProcessSurfaceView view = view(calls);
        // The source is the edge bitmap as a PNG at full size, 82 x 40, matching the surface size
        // given below.
        view.setRenderSourceByPath(file.getPath(), 0);
        view.setImageFilter(FilterType.FILTER_TYPE_BLUR, false, null, 82, 40, null, 0, 0, 20f);
        view.mRender.onSurfaceChanged(null, 82, 40);
        // After the surface change and two frames exactly two callbacks have arrived: launch
        // first, then first frame.
        view.mRender.onDrawFrame(null);
        view.mRender.onDrawFrame(null);
        assertEquals(List.of("notifyRenderThreadLaunchFinished", "notifyFirstRenderFrameFinished"), calls);

        Bitmap saved = Bitmap.createBitmap(82, 40, Bitmap.Config.ARGB_8888);
        view.notifySaveImage(file.getPath() + ".saved.png", saved, 0f, 0f, 1f, 1f);
        // The save-finished callback arrives once the main looper is idled, as the third recorded
        // call.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("notifySaveEffectFinished", calls.get(2));
        // The file on disk matches the bitmap passed in, which now holds the filtered image.
        assertTrue(BitmapFactory.decodeFile(file.getPath() + ".saved.png").sameAs(saved));
        assertEquals(RED, saved.getPixel(0, 20));
        int mixed = saved.getPixel(41, 20);
        assertTrue(Color.red(mixed) < 200 && Color.blue(mixed) > 60);
        int[] histogram = new int[256];
        view.getHistogram(saved, histogram);
        int total = 0;
        for (int count : histogram) {
            total += count;
        }
        // Every pixel is counted once: 82 x 40 = 3280.
        assertEquals(82 * 40, total);
        // Luma of the red and of the blue half (0.299 r + 0.587 g + 0.114 b).
        assertTrue(histogram[94] > 400 && histogram[70] > 400);
        view.release();
    }

    @Test
    public void aPathThatDoesNotDecodeIsReportedAndDrawsNoFrame() throws IOException {
        File text = File.createTempFile("notes", ".png");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes());
        }
        List<String> calls = new ArrayList<>();
        ImageProcessSurfaceView view = view(calls);
        view.setRenderSourceByPath(text.getPath(), 0);
        view.mRender.onDrawFrame(null);
        // The failed decode is the only callback: no launch or frame callback follows.
        assertEquals(List.of("notifyNativeDecodeImageFailed"), calls);
        view.release();
    }
}
