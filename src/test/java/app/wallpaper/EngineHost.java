package app.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;

import com.vivo.welravex.OriginalPaperService;
import com.vivo.welravex.WelravexProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import app.jobs.TaskExecutor;
import com.android.internal.os.HandlerCaller;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ServiceController;
import render.BaseRender;
import render.Canvas2;
import render.RenderGroup;
import render.Texture;
import welravex.task.ResourcesManager;

/**
 * The wallpaper host's side for the start and the tests: sets this app's live wallpaper the way
 * the system does, binds OriginalPaperService, creates the engine and its surface, drives the GL
 * renderer's callbacks on the calling thread (Robolectric has no GL thread that draws) and sends
 * the keyguard commands SystemUI sends.
 */
public final class EngineHost {
    public static final int WIDTH = 1080;
    public static final int HEIGHT = 2400;

    public final ServiceController<OriginalPaperService> controller;
    public final OriginalPaperService service;
    public final WallpaperEngine engine;
    public final RecordingCanvas canvas = new RecordingCanvas();

    private EngineHost(ServiceController<OriginalPaperService> controller) {
        this.controller = controller;
        this.service = controller.get();
        this.engine = (WallpaperEngine) service.onCreateEngine();
    }

    /**
     * The user's own picture as the static home wallpaper, and what the system keeps about it:
     * the package of the desktop wallpaper (Settings.System desktop_wallpaper_res, which the
     * app reads back to tell whether its live wallpaper is still the desktop).
     */
    public static void userWallpaper(Application app) throws Exception {
        installSystem(app);
        WallpaperManager.getInstance(app).setBitmap(homeBitmap(), null, true, WallpaperManager.FLAG_SYSTEM);
        Settings.System.putString(app.getContentResolver(), "desktop_wallpaper_res", app.getPackageName());
    }

    /**
     * The system wallpaper service's image read, and SET_WALLPAPER_COMPONENT, which the app holds
     * as a platform app (its manifest asks for it).
     */
    public static void installSystem(Application app) {
        shadowOf(app).grantPermissions(android.Manifest.permission.SET_WALLPAPER_COMPONENT);
        SystemWallpaperService.install(app);
    }

    /**
     * This app's live wallpaper as the system's current one and as the lock screen's, as the
     * wallpaper picker leaves them (without the app's own caching of the picture before).
     */
    public static void setLiveWallpaper(Application app) throws Exception {
        userWallpaper(app);
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, OriginalPaperService.class));
        Settings.System.putInt(app.getContentResolver(), "vivo_type_lockscreen_wallpaper", 1);
    }

    public static Bitmap homeBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH / 4, HEIGHT / 4, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, bitmap.getWidth(), bitmap.getHeight(),
                new int[]{Color.rgb(230, 60, 40), Color.rgb(40, 160, 80), Color.rgb(40, 80, 220)}, null, Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        return bitmap;
    }

    /** Stores the effect state for the current key, as the effect service does after applying it. */
    public static void storeState(Application app, int state) {
        ContentValues values = new ContentValues();
        values.put("_id", ResourcesManager.getInstance().getCurKey());
        values.put("state", state);
        app.getContentResolver().insert(WelravexProvider.CONTENT_URI, values);
    }

    /**
     * Binds the wallpaper service and brings its engine up as the host does: onCreateEngine,
     * onCreate with the engine's SurfaceHolder, surface created and changed (portrait), visible.
     */
    public static EngineHost start() {
        EngineHost host = new EngineHost(Robolectric.buildService(OriginalPaperService.class).create());
        // What attach gives the engine: the caller that surface updates go through. The host
        // creates and sizes the surface itself here, so its messages need no work.
        ReflectionHelpers.setField(host.engine, "mCaller",
                new HandlerCaller(host.service, Looper.getMainLooper(), message -> { }, true));
        SurfaceHolder holder = host.engine.getSurfaceHolder();
        host.engine.onCreate(holder);
        host.engine.onSurfaceCreated(holder);
        host.engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        host.engine.onVisibilityChanged(true);
        // The host's first offsets (home page 0), which a wide wallpaper waits for.
        host.engine.onOffsetsChanged(0f, 0f, 0f, 0f, 0, 0);
        awaitIdle();
        return host;
    }

    /** The GL thread's first callbacks: surface created and changed, with the recording canvas. */
    public void surfaceReady() {
        PaperRenderer renderer = engine.renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.baseRender = canvas;
        renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
    }

    /** One frame; returns the groups that drew, by class, with the number of textures each drew. */
    public Map<String, Integer> drawFrame() {
        canvas.draws.clear();
        canvas.frame.clear();
        engine.renderer.onDrawFrame(null);
        Map<String, Integer> drew = new LinkedHashMap<>();
        for (String group : canvas.draws) {
            drew.merge(group, 1, Integer::sum);
        }
        return drew;
    }

    public BaseRender render() {
        return service.paperRecord;
    }

    /** SystemUI's keyguard command: keyguard_showing true locks, false unlocks. */
    public void keyguard(boolean showing) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("keyguard_showing", showing);
        engine.onCommand("com.vivo.systemui.keyguard", 0, 0, 0, bundle, false);
        awaitIdle();
    }

    public void destroy() {
        engine.onDestroy();
        controller.destroy();
        awaitIdle();
    }

    /**
     * Process-wide state the wallpaper jobs keep between tests: the manager singleton (it holds
     * the application it was made with), Bus listeners, cached preferences and flags.
     */
    public static void reset() {
        awaitIdle();
        ResourcesManager.instance = null;
        synchronized (app.lockwallpaper.Bus.class) {
            app.lockwallpaper.Bus.listeners.clear();
        }
        app.util.AppUtils.Companion.setPrefs(null);
        OriginalPaperService.sLockState = 0;
        WelravexController.allowFileWallpaper = true;
        VivoLockSetter.yuetuOpened = false;
        wallpaper.WallpaperRefresher.receiver = null;
    }

    public static List<String> groups(BaseRender render) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < render.groups.size(); i++) {
            RenderGroup group = render.groups.valueAt(i);
            names.add(group.getClass().getSimpleName() + "(key " + group.key + ")");
        }
        return names;
    }

    /**
     * Waits until the app's task pool has no queued or running task and the main looper has
     * nothing due, running the main looper meanwhile (tasks post to it and may wait on it).
     */
    public static void awaitIdle() {
        awaitIdle(null);
    }

    /**
     * As awaitIdle, and draws a frame whenever a task waits for the engine to have drawn
     * (ResourcesManager.waitForCompleted), as the GL thread does on the render request.
     */
    public void awaitDrawn() {
        awaitIdle(this);
    }

    private static void awaitIdle(EngineHost host) {
        ThreadPoolExecutor executor = TaskExecutor.getInstance().executor;
        long deadline = System.currentTimeMillis() + 30000L;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (host != null && ResourcesManager.getInstance().latch != null) {
                host.drawFrame();
            }
            if (executor.getQueue().isEmpty() && executor.getActiveCount() == 0
                    && executor.getCompletedTaskCount() == executor.getTaskCount()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (executor.getQueue().isEmpty() && executor.getActiveCount() == 0) {
                    return;
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("tasks still running after 30 s");
    }

    /**
     * Saves the last frame as a PNG at half size: the recorded texture draws replayed in
     * software (each source part into its destination under the model matrix, at its alpha).
     */
    public void saveFrame(File file) throws IOException {
        Bitmap frame = Bitmap.createBitmap(WIDTH / 2, HEIGHT / 2, Bitmap.Config.ARGB_8888);
        Canvas out = new Canvas(frame);
        out.drawColor(Color.BLACK);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (RecordingCanvas.Draw draw : canvas.frame) {
            if (draw.bitmap == null || draw.bitmap.isRecycled()) {
                continue;
            }
            float[] m = draw.matrix;
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // GL column-major model matrix (y up from the bottom), then y flipped and halved.
            matrix.setValues(new float[]{m[0], m[4], m[12], m[1], m[5], m[13], 0f, 0f, 1f});
            matrix.postScale(0.5f, -0.5f);
            matrix.postTranslate(0f, HEIGHT / 2f);
            out.save();
            out.concat(matrix);
            paint.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, draw.alpha))));
            Rect src = new Rect(Math.round(draw.src.left), Math.round(draw.src.top), Math.round(draw.src.right), Math.round(draw.src.bottom));
            out.drawBitmap(draw.bitmap, src, draw.dst, paint);
            out.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        frame.recycle();
    }

    /**
     * Canvas2 that records each texture draw of a frame (what it drew, where, at which alpha and
     * matrix) and the render group (or layer) that drew it.
     */
    public static final class RecordingCanvas extends Canvas2 {
        public final List<String> draws = new ArrayList<>();
        public final List<Draw> frame = new ArrayList<>();

        public static final class Draw {
            public Bitmap bitmap;
            public RectF src;
            public RectF dst;
            public float alpha;
            public float[] matrix;
        }

        @Override
        public void drawTexture(RectF src, RectF dst, Texture texture) {
            if (texture != null) {
                record(src, dst, texture);
            }
            super.drawTexture(src, dst, texture);
        }

        private void record(RectF src, RectF dst, Texture texture) {
            String drawer = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames ->
                    frames.map(StackWalker.StackFrame::getDeclaringClass)
                            .filter(c -> RenderGroup.class.isAssignableFrom(c) && c != RenderGroup.class)
                            .map(Class::getSimpleName).findFirst().orElse("(no group)"));
            draws.add(drawer);
            Draw draw = new Draw();
            draw.bitmap = texture.bitmap;
            draw.src = new RectF(src);
            draw.dst = new RectF(dst);
            draw.alpha = getAlpha();
            draw.matrix = java.util.Arrays.copyOfRange(modelMatrix, modelOffset, modelOffset + 16);
            frame.add(draw);
        }
    }
}
