/*
 * Runs the AI part of the start program against an AI service and a cloud server installed
 * in-process, printing what each step yields. A home wallpaper is set and WelravexService is bound
 * so AiUtil classifies it. AiUtil's singleton and the cached preferences are then dropped and the
 * service is bound again, and the service's request counter is compared across the two binds. The
 * second half calls CVFrame once locally and once through the cloud. It then runs two painting
 * tasks, one under the SDK's own app id and one after re-initialising the SDK with
 * AiHosts.CLOUD_APP_ID. Answer and Painting hold asynchronous callback results in volatile fields
 * that AiHosts.await polls.
 */
package start;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import ai.AIData;
import ai.AiHosts;
import ai.AiTask;
import ai.AiUtil;
import app.wallpaper.SystemWallpaperService;

import aicloud.AiCloudServer;

import app.lockwallpaper.WeatherUtils;
import app.util.AppUtils;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.aigc.listener.AIPaintingListener;
import com.vivo.aisdk.aigc.model.AIPaintingResult;
import com.vivo.aisdk.aigc.request.AIPaintingRequestBuilder;
import com.vivo.aisdk.aigc.request.Paintings;
import com.vivo.aisdk.cv.CVFrame;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aiservice.AiServiceInstaller;
import com.vivo.aiservice.AiServiceStandIn;
import com.vivo.imageprocess.ImageProcessRenderEngine;
import com.vivo.welravex.WelravexService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.robolectric.Robolectric;

import ui.wallpaper.WallpaperImageProcessor;

/**
 * The AI parts: with the stand-in AI service installed, the home wallpaper a user set is
 * classified when WelravexService is bound (BitmapReleaseTask -> AiUtil -> CVFrame -> AI
 * service), and a second bind after a process restart restores the stored results without a new
 * request. Then one local vision call, one cloud call and one painting task against the
 * stand-in cloud on 127.0.0.1.
 */
final class StartAi {
    private StartAi() {
    }

    static void run(Application app) throws Exception {
        StartProgram.section("AI: wallpaper classification through the AI service");
        // The arguments 2100 and 3 are the versionCode and cv version the printed line below
        // reports; the returned object's request counter is read after each bind to tell whether
        // new work reached the service.
        AiServiceStandIn service = AiServiceInstaller.install(app, 2100, 3);
        SystemWallpaperService.install(app);
        System.out.println("AI service stand-in installed: com.vivo.aiservice, versionCode 2100, aiservice.cv.version 3");
        // FLAG_SYSTEM makes this the home wallpaper that the bind below hands to AiUtil; null is
        // the visible crop and true the allowBackup flag of WallpaperManager.setBitmap.
        WallpaperManager.getInstance(app).setBitmap(AiHosts.picture(1080, 1920), null, true, WallpaperManager.FLAG_SYSTEM);
        System.out.println("home wallpaper set by the user: 1080x1920 picture, sky over green ground, a warm-coloured"
                + " box (the subject) at (0.55, 0.20)-(0.85, 0.37)");

        Robolectric.buildService(WelravexService.class).create().bind();
        // task(1) is null until AiUtil's singleton and its home task exist, so the condition is
        // rechecked on every poll until the home task also holds results.
        AiHosts.await("the home classification", () -> task(1) != null && task(1).results != null);
        AiHosts.awaitTasks();
        System.out.println("WelravexService bound; BitmapReleaseTask gave AiUtil the home and lock originals");
        print("home", task(1));
        print("lock (built-in lock wallpaper)", task(2));
        // Kept so the count after the second bind can show whether the restore sent anything.
        int requests = service.requests.get();
        System.out.println("requests the AI service got: " + requests);
        ImageProcessRenderEngine.LenBlurParam light = new ImageProcessRenderEngine.LenBlurParam();
        // The light effect processes the wallpaper at the screen's size.
        Bitmap screen = AiHosts.picture(WeatherUtils.getScreenMinSize(app), WeatherUtils.getScreenMaxSize(app));
        // The LenBlurParam fields printed next are the ones this call filled in from the
        // screen-sized bitmap.
        WallpaperImageProcessor.applyAiLightParams(app, light, screen, 1, 0xB0, "start");
        System.out.println(String.format("light gradient the light effect places from it (WallpaperImageProcessor):"
                + " type %d, centre (%.3f, %.3f), inner %.3f x %.3f", light.lightGradientType,
                light.fLightGradientCenterXRatio, light.fLightGradientCenterYRatio,
                light.fLightGradientInnerWRatio, light.fLightGradientInnerHRatio));
        // The empty default makes the printed length 0 when nothing was stored under AiData_Home.
        String stored = AppUtils.getPrefs(app).getString("AiData_Home", "");
        System.out.println("weatherConfig: AiData_Home " + stored.length() + " chars, BitmapSha256_Home "
                + AppUtils.getPrefs(app).getString("BitmapSha256_Home", null));

        System.out.println("-- the app's process starts again (no AiUtil tasks) and WelravexService is bound again");
        // Clearing the AiUtil singleton and AppUtils' cached preferences makes the next bind start
        // with no in-memory tasks, so any results it shows must come from what was stored before.
        AiUtil.sInstance = null;
        AppUtils.Companion.setPrefs(null);
        Robolectric.buildService(WelravexService.class).create().bind();
        // No condition is awaited here because no new request is expected; draining the task pool
        // is enough before printing.
        AiHosts.awaitTasks();
        print("home, restored", task(1));
        System.out.println("requests the AI service got: " + service.requests.get() + " (before: " + requests
                + "; the unchanged wallpaper was not sent again)");

        StartProgram.section("AI SDK: a local vision call, a cloud call, a painting task");
        CVFrame frame = (CVFrame) AISdkManager.useCV();
        Answer local = new Answer();
        // The callback records only the first answer; local.await() blocks until that answer
        // arrives.
        frame.docDetect(AiHosts.page(), local, 5000, null);
        System.out.println("local  CVFrame.docDetect(photo of a page, page at 0.25..0.75) -> " + local.await());

        AiCloudServer cloud = AiHosts.startCloud(app, 1500);
        try {
            System.out.println("cloud stand-in on " + app.getSharedPreferences("com.vivo.aisdk.domain", Context.MODE_PRIVATE)
                    .getString("AISDK_jovision_key", null) + ", set as the SDK's hosts in the com.vivo.aisdk.domain"
                    + " preferences (AISDK_jovision_key, AISDK_aigc_key); app id it knows: " + AiHosts.CLOUD_APP_ID);
            Answer remote = new Answer();
            frame.picAnalysisV3(AiHosts.picture(300, 200), remote, 5000, null);
            System.out.println("cloud  CVFrame.picAnalysisV3(300x200 picture) -> " + remote.await());

            // Saved so that the last init can put the SDK back on its own app id after the
            // painting that uses the cloud's id.
            String appId = SdkGlobalHolder.getInstance().getAppId();
            Painting refused = paint(app);
            System.out.println("painting with the app's own appId \"" + appId + "\" (signed) -> " + refused);
            // Re-initialising the SDK with the id the cloud server knows is what separates the
            // second painting from the first.
            new AISdkManager.Builder().context(app).userId(app.getPackageName()).appId(AiHosts.CLOUD_APP_ID).init();
            Painting done = paint(app);
            System.out.println("painting with app id " + AiHosts.CLOUD_APP_ID + " passed to the SDK's init by the start -> " + done);
            new AISdkManager.Builder().context(app).userId(app.getPackageName()).appId(appId).init();
        } finally {
            // Stopped in finally, so the server is shut down even when a call or an await fails.
            cloud.stop();
        }
    }

    /**
     * Returns null while AiUtil has not been created; flag 1 picks the home task and any other
     * flag picks the lock task.
     */
    private static AiTask task(int flag) {
        AiUtil util = AiUtil.sInstance;
        return util == null ? null : flag == 1 ? util.mHomeTask : util.mLockTask;
    }

    /**
     * Each result is cast to AIData, so a list holding anything else fails here with a
     * ClassCastException.
     */
    private static void print(String name, AiTask task) {
        List<?> results = task == null ? null : task.results;
        if (results == null) {
            System.out.println(name + ": no results");
            return;
        }
        System.out.println(name + ": " + results.size() + " region(s)");
        for (Object item : results) {
            AIData data = (AIData) item;
            System.out.println(String.format("  left %.3f top %.3f right %.3f bottom %.3f, top label \"%s\", labels %s",
                    data.left, data.top, data.right, data.bottom, data.topLabel, data.labels));
        }
    }

    /**
     * Starts a 270x480 painting and waits until onError has fired or the latest polled status is 2
     * or more. Only then is the first image entry decoded and written as a file under
     * target/start.
     */
    private static Painting paint(Application app) throws InterruptedException {
        Painting painting = new Painting();
        Paintings.create(painting, new AIPaintingRequestBuilder().businessCode("wallpaper").prompt("a lake at dawn")
                .width(270).height(480).secondSpace(1).timeout(5000).build());
        // && binds tighter than ||, so this reads: an error, or a non-null result whose status is
        // at least 2.
        AiHosts.await("the painting", () -> painting.error != null || painting.result != null && painting.result.getStatus() >= 2);
        if (painting.result != null && painting.result.getImages() != null) {
            String image = painting.result.getImages().optString(0);
            // Only the text after the first comma is decoded, so "x,AAA" yields the Base64 of
            // "AAA"; with no comma indexOf is -1, the substring starts at 0 and the whole string
            // is decoded.
            byte[] png = Base64.decode(image.substring(image.indexOf(',') + 1), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
            File file = new File("target/start/ai-painting.png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(png);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            painting.saved = bitmap.getWidth() + "x" + bitmap.getHeight() + " PNG saved as " + file;
        }
        return painting;
    }

    /** The first answer of an SDK call. */
    private static final class Answer implements AISdkApiCallback {
        /**
         * Volatile because the SDK may call back on another thread while await() polls this field.
         */
        volatile String text;

        @Override
        public void onAiResult(int code, String msg, int apiType, ApiStat apiStat, Object... results) {
            // Later callbacks are ignored, so text keeps the first answer. For example code 0, msg
            // "ok" and results {r} give "0 ok r"; with no results it is just "0 ok".
            if (text == null) {
                text = code + " " + msg + (results == null || results.length == 0 ? "" : " " + results[0]);
            }
        }

        String await() throws InterruptedException {
            AiHosts.await("the answer", () -> text != null);
            return text;
        }
    }

    /** What a painting task reported: its polls, then the done result or an error. */
    private static final class Painting implements AIPaintingListener {
        final StringBuilder polls = new StringBuilder();
        volatile AIPaintingResult result;
        volatile String error;
        String saved;

        @Override
        public void onResult(AIPaintingResult result) {
            // Statuses are joined with commas in arrival order; three polls with 0, 1 and 2 give
            // "0, 1, 2".
            polls.append(polls.length() == 0 ? "" : ", ").append(result.getStatus());
            this.result = result;
        }

        @Override
        public void onError(int code, String message) {
            error = "onError " + code + " " + message;
        }

        @Override
        public String toString() {
            // An error takes precedence over any polls or result collected before it.
            return error != null ? error : "statuses polled " + polls + "; " + result + "; image " + saved;
        }
    }
}
