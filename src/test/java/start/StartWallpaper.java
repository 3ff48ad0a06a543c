package start;

import android.app.Application;
import android.app.WallpaperColors;

import app.compat.CompatUtils;
import app.wallpaper.EffectClient;
import app.wallpaper.EngineHost;
import com.vivo.weather.provider.WeatherAppInstaller;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.robolectric.shadows.ShadowToast;

import render.BaseRender;

/**
 * The live wallpaper as the wallpaper host runs it. The user's picture is the static wallpaper;
 * the effect service switches de-colour on, which caches the picture and makes this app's live
 * wallpaper the system's. Then, for a desktop effect (de-colour), the light effect and the
 * weather effect (with the stand-in weather app installed), the stored state is the effect's,
 * the host binds the wallpaper service and brings its engine up with a portrait surface, the GL
 * renderer is driven for some frames, and SystemUI's keyguard lock and unlock commands follow.
 */
final class StartWallpaper {
    private static final int FRAMES = 3;
    private static int shownToasts;

    private StartWallpaper() {
    }

    static void run(Application app) throws Exception {
        StartProgram.section("Live wallpaper");
        EngineHost.userWallpaper(app);
        WeatherAppInstaller.install(WeatherAppInstaller.CURRENT_VERSION);
        EffectClient client = EffectClient.bind();
        client.setWallPaperEffect(0, 0f, null);
        EngineHost.awaitIdle();
        System.out.println("effect service: de-colour on, stored state = " + describe(app, client.getCurrentState())
                + ", live wallpaper = " + android.app.WallpaperManager.getInstance(app).getWallpaperInfo().getServiceName());
        client.unbind();
        effect(app, "de-colour", 0x3);
        effect(app, "light", 0xB0);
        effect(app, "weather", 0xE0);
    }

    private static String describe(Application app, int state) {
        return "0x" + Integer.toHexString(state) + " (" + CompatUtils.getEffectDescription(app, state) + ")";
    }

    private static void effect(Application app, String name, int state) throws IOException {
        System.out.println();
        System.out.println("-- " + name + ": stored state " + describe(app, state));
        EngineHost.storeState(app, state);
        EngineHost host = EngineHost.start();
        BaseRender render = host.render();
        System.out.println("engine created, render = " + (render == null ? null : render.getClass().getSimpleName())
                + ", groups = " + (render == null ? "[]" : EngineHost.groups(render)));
        int toasts = ShadowToast.shownToastCount();
        System.out.println("tip toast = " + (toasts > shownToasts ? "\"" + ShadowToast.getTextOfLatestToast() + "\"" : "none"));
        shownToasts = toasts;
        host.surfaceReady();
        for (int i = 1; i <= FRAMES; i++) {
            frame(host, "frame " + i);
        }
        save(host, name + "-home");
        host.keyguard(true);
        frame(host, "keyguard lock");
        save(host, name + "-lock");
        host.keyguard(false);
        frame(host, "keyguard unlock");
        WallpaperColors colors = host.engine.onComputeColors();
        System.out.println("onComputeColors (from livewallpaper.png) = "
                + (colors == null ? "none" : String.format("primary #%06X", colors.getPrimaryColor().toArgb() & 0xFFFFFF)));
        host.destroy();
    }

    private static void save(EngineHost host, String name) throws IOException {
        File file = new File("target/start/wallpaper-" + name + ".png");
        host.saveFrame(file);
        System.out.println("saved " + file);
    }

    private static void frame(EngineHost host, String label) {
        Map<String, Integer> drew = host.drawFrame();
        BaseRender render = host.render();
        System.out.println(label + ": render = " + (render == null ? null : render.getClass().getSimpleName())
                + ", state = " + (render == null ? "-" : CompatUtils.getStateName(render.renderState))
                + ", groups drew (textures) = " + drew);
    }
}
