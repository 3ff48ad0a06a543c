/*
 * Handles the wallpaper's timed and UI work on the thread that owns this Handler: two toasts, a
 * first-frame request and a redraw loop that schedules itself again. The engine and its service
 * send these codes. surfaceView is set by the engine's onCreate, and the redraw case reads engine
 * directly, so both must be set before those messages arrive.
 */
package app.wallpaper;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import app.lockwallpaper.BitmapUtils;
import app.weather.WeatherRenderer;

import com.vivo.welravex.R;

public final class WallpaperHandler
        extends Handler
{
    /**
     * Sent by maybeShowTip.
     */
    private static final int MSG_SHOW_TOAST = 1001;
    /**
     * Sent by notifyRender for a visible weather render, and sent again by the handler itself
     * while the loop runs.
     */
    private static final int MSG_CHECK_DRAW_TIME = 1002;
    /**
     * Sent when a surface is created for a weather render and when a light render is hidden.
     */
    private static final int MSG_REQUEST_FIRST_RENDER = 1003;
    /**
     * Sent for bus message 9 and from onCreate when the render is a light render.
     */
    private static final int MSG_SHOW_LIGHT_EFFECT_TIP = 1004;

    public WallpaperEngine engine;
    public GLSurfaceView surfaceView;

    @Override
    public final void handleMessage(Message message) {
        switch (message.what)
        {
            // Toasts use the view's application context; nothing is shown when the view or its
            // context is missing.
            case MSG_SHOW_TOAST:
                if ((surfaceView != null) && (surfaceView.getContext() != null))
                {
                    BitmapUtils.logDebug("LiveWallpaperHandler", "show toast");
                    Toast.makeText(surfaceView.getContext().getApplicationContext(), R.string.toast_message, Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case MSG_SHOW_LIGHT_EFFECT_TIP:
                if ((surfaceView != null) && (surfaceView.getContext() != null))
                {
                    Toast.makeText(surfaceView.getContext().getApplicationContext(), R.string.light_msg_v2, Toast.LENGTH_SHORT).show();
                    break;
                }

                break;
            case MSG_CHECK_DRAW_TIME:
                // Keeps redrawing about every 22 ms while a visible weather render is animating
                if (engine.visible && (engine.service.paperRecord instanceof WeatherRenderer)
                        && ((WeatherRenderer) engine.service.paperRecord).visible
                        && !((WeatherRenderer) engine.service.paperRecord).weatherGroup.shouldRender())
                {
                    if (surfaceView != null)
                        surfaceView.requestRender();
                    // Removing earlier copies first leaves at most one 1002 queued, so repeated
                    // notifyRender calls do not start parallel loops. The loop ends as soon as any
                    // condition above fails.
                    removeMessages(1002);
                    message = obtainMessage(1002);
                    // An asynchronous message is not held back by sync barriers in the message
                    // queue.
                    message.setAsynchronous(true);
                    sendMessageAtTime(message, SystemClock.uptimeMillis() + 22L);
                }
                break;
            case MSG_REQUEST_FIRST_RENDER:
                if (surfaceView != null)
                {
                    BitmapUtils.logDebug("LiveWallpaperHandler", "handle BaseRenderState MSG_REQUEST_FIRST_RENDER");
                    surfaceView.requestRender();
                }
                break;
        }

    }
}
