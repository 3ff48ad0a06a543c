package render;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.util.SparseArray;

import app.wallpaper.EngineHost;
import app.wallpaper.EngineHost.RecordingCanvas;
import app.wallpaper2.LayoutConstants;

import com.vivo.welravex.OriginalPaperService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ui.wallpaper.WallpaperImageProcessor;
import welravex.task.ResourcesManager;

/**
 * The device side of the render tests: this app's live wallpaper set with a home wallpaper, and
 * frames driven the way PaperRenderer drives them on the GL thread into EngineHost's recording
 * Canvas2.
 */
public final class RenderTestSupport {
    private RenderTestSupport() {
    }

    /** Process-wide state the render tests touch; cleared before and after each test. */
    public static void resetStatics() {
        awaitTasks();
        ResourcesManager.instance = null;
        WallpaperImageProcessor.labelCenter = null;
        LayoutConstants.bounds = null;
        LayoutConstants.settings = null;
    }

    /**
     * This app's wallpaper service as the home and lock screen wallpaper, and home as the given
     * bitmap, in the app's cache of the original wallpaper (what ResourcesManager reads first).
     */
    public static void setHomeWallpaper(Application app, Bitmap home) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, OriginalPaperService.class));
        Settings.System.putString(app.getContentResolver(), "desktop_wallpaper_res", app.getPackageName());
        Settings.System.putInt(app.getContentResolver(), "vivo_type_lockscreen_wallpaper", 1);
        File file = new File(app.getCacheDir(), ResourcesManager.getInstance().getOriginalKey(1));
        try (FileOutputStream out = new FileOutputStream(file)) {
            home.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Screen-sized bitmap: left half one colour, right half the other. */
    public static Bitmap twoColours(int left, int right) {
        ResourcesManager.getInstance();
        int w = ResourcesManager.screenShortSide;
        int h = ResourcesManager.screenLongSide;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        int[] row = new int[w - w / 2];
        java.util.Arrays.fill(row, right);
        for (int y = 0; y < h; y++) {
            bitmap.setPixels(row, 0, row.length, w / 2, y, row.length, 1);
        }
        return bitmap;
    }

    public static boolean isGray(Bitmap bitmap) {
        for (int y = 0; y < bitmap.getHeight(); y += 7) {
            for (int x = 0; x < bitmap.getWidth(); x += 7) {
                int c = bitmap.getPixel(x, y);
                if (Color.red(c) != Color.green(c) || Color.green(c) != Color.blue(c)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * One GL frame as PaperRenderer.onDrawFrame runs it: new textures are uploaded, then the
     * groups are initialised, the state reapplied and the size set; then everything is drawn.
     * Returns whether the render asks for another frame.
     */
    public static boolean frame(BaseRender render, RecordingCanvas canvas, long time) {
        canvas.draws.clear();
        canvas.frame.clear();
        if (render.uploadTextures(canvas)) {
            for (int i = 0; i < render.groups.size(); i++) {
                render.groups.valueAt(i).onInit();
            }
            render.setRenderState(render.renderState);
            render.resize(ResourcesManager.screenShortSide, ResourcesManager.screenLongSide);
        }
        return render.renderAll(canvas, time);
    }

    /** The slot keys of the textures the last frame drew (by their bitmaps), in drawing order. */
    public static List<Integer> slots(RecordingCanvas canvas, RenderResource resource) {
        List<Integer> slots = new ArrayList<>();
        SparseArray<TextureBitmap> textures = resource.textures;
        for (RecordingCanvas.Draw draw : canvas.frame) {
            int index = -1;
            for (int i = 0; i < textures.size(); i++) {
                if (textures.valueAt(i).bitmap == draw.bitmap) {
                    index = i;
                }
            }
            slots.add(index < 0 ? -1 : textures.keyAt(index));
        }
        return slots;
    }

    /** Waits until the app's task pool has nothing queued or running, running the main looper. */
    public static void awaitTasks() {
        EngineHost.awaitIdle();
    }

    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("not reached in 30 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
