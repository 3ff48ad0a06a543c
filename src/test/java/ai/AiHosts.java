package ai;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import aicloud.AiCloudServer;

import app.wallpaper.EngineHost;
import app.util.AppUtils;

import com.vivo.aisdk.cv.CVFrame;

import java.io.IOException;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Shared by the AI tests and the start: made pictures, waiting for the work that the app, the
 * SDK and the stand-in service do on their threads, and the reset of the process-wide AI state.
 */
public final class AiHosts {
    /**
     * The one app id the stand-in cloud is started with. The app's own appId is a placeholder
     * that no server knows; a caller with an id of its own passes it to the SDK's init.
     */
    public static final String CLOUD_APP_ID = "stand-in-client-1";
    private static final long WAIT_MS = 20000;

    private AiHosts() {
    }

    /**
     * Runs the main looper until the condition holds; fails after 20 s.
     */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(5);
        }
    }

    /**
     * Waits until the app's task pool has run everything queued on it, main-looper posts included.
     */
    public static void awaitTasks() {
        EngineHost.awaitIdle();
    }

    /**
     * A picture as a user would set it: a sky over green ground and a warm-coloured box, the
     * subject, at (0.55, 0.2)-(0.85, 0.37) of the picture.
     */
    public static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(70, 130, 200));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(60, 120, 60));
        canvas.drawRect(0, height * 0.75f, width, height, paint);
        paint.setColor(Color.rgb(250, 210, 60));
        canvas.drawRect(width * 0.55f, height * 0.2f, width * 0.85f, height * 0.37f, paint);
        return bitmap;
    }

    /** A photo of a white page, at 0.25..0.75 of it, with text lines, on a wooden table. */
    public static Bitmap page() {
        Bitmap photo = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(110, 70, 40));
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(100, 150, 300, 450, paint);
        paint.setColor(Color.BLACK);
        for (int y = 200; y < 420; y += 40) {
            canvas.drawRect(120, y, 280, y + 8, paint);
        }
        return photo;
    }

    /**
     * Starts the stand-in cloud on 127.0.0.1 and points the SDK's vision and painting hosts at it
     * through the SDK's domain preferences, the setting DomainHelper reads.
     */
    public static AiCloudServer startCloud(Context context, long paintMillis) throws IOException {
        AiCloudServer server = new AiCloudServer(Collections.singleton(CLOUD_APP_ID), paintMillis);
        String url = server.start();
        context.getSharedPreferences("com.vivo.aisdk.domain", Context.MODE_PRIVATE).edit()
                .putString("AISDK_jovision_key", url).putString("AISDK_aigc_key", url).commit();
        return server;
    }

    /**
     * A new process as far as the AI parts go: no AiUtil tasks, no cached prefs, no binding.
     */
    public static void reset() {
        CVFrame.unbindService();
        AiUtil.sInstance = null;
        AppUtils.Companion.setPrefs(null);
    }
}
