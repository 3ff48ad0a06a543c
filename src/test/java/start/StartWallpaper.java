/*
 * Walks the live wallpaper through scripted runs and prints what each step yields, with the images
 * written under target/start. The first steps of run keep an order: the user's picture is set and
 * the weather app installed before the effect client binds, and the service's work is awaited
 * before its state and the wallpaper info are read. Each effect run stores its state, starts its
 * own engine host, draws, saves and destroys it, so runs share no engine. Only the static toast
 * count carries from one run to the next. The image-view check runs last and uses none of the
 * wallpaper state.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperColors;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import ai.AiHosts;

import app.compat.CompatUtils;
import app.wallpaper.EffectClient;
import app.wallpaper.EngineHost;
import com.vivo.imageprocess.FilterType;
import com.vivo.imageprocess.ImageProcessSurfaceView;
import com.vivo.weather.provider.WeatherAppInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowToast;

import render.BaseRender;
import render.ImageProcessTest;

/**
 * The live wallpaper as the wallpaper host runs it. The user's picture is the static wallpaper;
 * the effect service switches de-colour on, which caches the picture and makes this app's live
 * wallpaper the system's. Then, for a desktop effect (de-colour), the light effect and the
 * weather effect (with the stand-in weather app installed), the stored state is the effect's,
 * the host binds the wallpaper service and brings its engine up with a portrait surface, the GL
 * renderer is driven for some frames, and SystemUI's keyguard lock and unlock commands follow.
 */
final class StartWallpaper {
    /**
     * Ordinary frames drawn in each effect run before the home-screen image is saved.
     */
    private static final int FRAMES = 3;
    /**
     * Robolectric's toast count as seen after the previous effect run, starting at 0; a run
     * reports a tip only when the count has grown past this, so a toast from an earlier effect is
     * not reported again.
     */
    private static int shownToasts;

    private StartWallpaper() {
    }

    static void run(Application app) throws Exception {
        StartProgram.section("Live wallpaper");
        EngineHost.userWallpaper(app);
        WeatherAppInstaller.install(WeatherAppInstaller.CURRENT_VERSION);
        EffectClient client = EffectClient.bind();
        // awaitIdle lets the service's work finish, so the state and the wallpaper info printed
        // next are read after it.
        client.setWallPaperEffect(0, 0f, null);
        EngineHost.awaitIdle();
        System.out.println("effect service: de-colour on, stored state = " + describe(app, client.getCurrentState())
                + ", live wallpaper = " + android.app.WallpaperManager.getInstance(app).getWallpaperInfo().getServiceName());
        // Unbound before the effect runs, which write their state straight to storage rather than
        // through the service.
        client.unbind();
        effect(app, "de-colour", 0x3);
        effect(app, "light", 0xB0);
        effect(app, "weather", 0xE0);
        imageView();
    }

    /**
     * The image engine's own view, made from a layout's attributes: a picture set by path with a
     * blur filter, the renderer driven as its GL thread drives it, then the image saved to a path.
     */
    private static void imageView() throws IOException {
        StartProgram.section("The image engine's view (ImageProcessSurfaceView)");
        List<String> calls = new ArrayList<>();
        // The calls list is handed to the view's maker and printed after drawing and after saving
        // as what the listener heard.
        ImageProcessSurfaceView view = ImageProcessTest.view(calls);
        System.out.println("engine " + view.getEngineVersionNumber() + ", max texture size " + view.getMaxTextureSize());
        File source = new File("target/start/image-source.png");
        // Creates target/start if it is missing, so the FileOutputStream below can open the file.
        source.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(source)) {
            AiHosts.picture(540, 960).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture is written as a PNG file first so the view can be given a path rather than a
        // bitmap.
        view.setRenderSourceByPath(source.getPath(), 0);
        view.setImageFilter(FilterType.FILTER_TYPE_BLUR, false, null, 540, 960, null, 0, 0, 60f);
        System.out.println("source " + source + " (540x960 picture: sky, ground, a box), filter blur 60");
        // The renderer's GL callbacks are called directly on this thread with null GL arguments,
        // in the order a GL thread calls them: created, resized to the picture's 540x960, then one
        // frame.
        view.mRender.onSurfaceCreated(null, null);
        view.mRender.onSurfaceChanged(null, 540, 960);
        view.mRender.onDrawFrame(null);
        System.out.println("surface changed to 540x960, one frame drawn; listener heard " + calls);
        Bitmap saved = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
        File file = new File("target/start/image-view.png");
        view.notifySaveImage(file.getPath(), saved, 0f, 0f, 1f, 1f);
        // Runs any work posted to the main looper before the saved file is decoded back.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap written = BitmapFactory.decodeFile(file.getPath());
        System.out.println("saved to " + file + ": the file reads back as " + written.getWidth() + "x"
                + written.getHeight() + (written.sameAs(saved) ? ", the saved pixels" : ", other pixels")
                + "; listener heard " + calls);
        int[] histogram = new int[256];
        view.getHistogram(saved, histogram);
        // Sum of luma times pixel count; divided by 540*960 = 518400 it gives the integer mean,
        // e.g. every pixel at luma 100 gives 51,840,000 / 518400 = 100.
        long sum = 0;
        List<Integer> peaks = new ArrayList<>();
        for (int luma = 0; luma < 256; luma++) {
            sum += (long) luma * histogram[luma];
            peaks.add(luma);
        }
        // Sorts the 256 luma values by pixel count, highest first; List.sort is stable, so tied
        // counts keep ascending luma order.
        peaks.sort((a, b) -> histogram[b] - histogram[a]);
        StringBuilder top = new StringBuilder();
        for (int luma : peaks.subList(0, 3)) {
            top.append(top.length() == 0 ? "" : ", ").append(luma).append(" (").append(histogram[luma]).append(" px)");
        }
        // The pixel is masked to its RGB part so the alpha byte is not printed.
        System.out.println("histogram of the saved image: mean luma " + sum / (540 * 960) + ", most frequent " + top
                + "; the box's corner (297, 192) " + String.format("#%06X", saved.getPixel(297, 192) & 0xFFFFFF)
                + " (sky #4682C8, box #FAD23C before the blur)");
        view.release();
    }

    private static String describe(Application app, int state) {
        // Integer.toHexString gives lower case, so state 0xB0 prints as "0xb0 (...)".
        return "0x" + Integer.toHexString(state) + " (" + CompatUtils.getEffectDescription(app, state) + ")";
    }

    private static void effect(Application app, String name, int state) throws IOException {
        System.out.println();
        System.out.println("-- " + name + ": stored state " + describe(app, state));
        // Stored before EngineHost.start, so the engine that start brings up is created after the
        // state is in place.
        EngineHost.storeState(app, state);
        EngineHost host = EngineHost.start();
        BaseRender render = host.render();
        // The render can be null; it then prints as null with groups "[]".
        System.out.println("engine created, render = " + (render == null ? null : render.getClass().getSimpleName())
                + ", groups = " + (render == null ? "[]" : EngineHost.groups(render)));
        int toasts = ShadowToast.shownToastCount();
        // Only a count above the previous run's means this run showed a new toast.
        System.out.println("tip toast = " + (toasts > shownToasts ? "\"" + ShadowToast.getTextOfLatestToast() + "\"" : "none"));
        shownToasts = toasts;
        // The surface is made ready before any frame is drawn.
        host.surfaceReady();
        for (int i = 1; i <= FRAMES; i++) {
            frame(host, "frame " + i);
        }
        save(host, name + "-home");
        // Locking and unlocking each get one frame, and the locked frame is saved, so the home and
        // lock images can be compared.
        host.keyguard(true);
        frame(host, "keyguard lock");
        save(host, name + "-lock");
        host.keyguard(false);
        frame(host, "keyguard unlock");
        WallpaperColors colors = host.engine.onComputeColors();
        System.out.println("onComputeColors (from livewallpaper.png) = "
                + (colors == null ? "none" : String.format("primary #%06X", colors.getPrimaryColor().toArgb() & 0xFFFFFF)));
        // Destroyed at the end so the next effect run starts a fresh host.
        host.destroy();
    }

    private static void save(EngineHost host, String name) throws IOException {
        // The name carries effect and screen, e.g. "target/start/wallpaper-light-home.png".
        File file = new File("target/start/wallpaper-" + name + ".png");
        host.saveFrame(file);
        System.out.println("saved " + file);
    }

    private static void frame(EngineHost host, String label) {
        // The map printed for each frame, under the label "groups drew (textures)".
        Map<String, Integer> drew = host.drawFrame();
        // The render is fetched again on every frame; a null one prints null with state "-".
        BaseRender render = host.render();
        System.out.println(label + ": render = " + (render == null ? null : render.getClass().getSimpleName())
                + ", state = " + (render == null ? "-" : CompatUtils.getStateName(render.renderState))
                + ", groups drew (textures) = " + drew);
    }
}
