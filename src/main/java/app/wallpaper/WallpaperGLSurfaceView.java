package app.wallpaper;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import app.lockwallpaper.BitmapUtils;

import com.vivo.welravex.OriginalPaperService;

public final class WallpaperGLSurfaceView
    extends GLSurfaceView
{
    public final WallpaperEngine engine;

    public WallpaperGLSurfaceView(WallpaperEngine engine, OriginalPaperService context)
    {
        super(context);
        this.engine = engine;
        // GLSurfaceView's constructor registers the view on getHolder() before engine is set, so
        // it is registered on the engine's surface here.
        engine.getSurfaceHolder().addCallback(this);
    }

    // Draws into the wallpaper engine's surface instead of a view surface
    @Override
    public final SurfaceHolder getHolder() {
        return engine == null ? super.getHolder() : engine.getSurfaceHolder();
    }

    /**
     * This view is never attached to a window, so the detach callback is called by hand to stop
     * its GL thread. A failure is only logged, so engine teardown still continues.
     */
    public final void onWallpaperDestroy() {
        try {
            onDetachedFromWindow();
        } catch (Exception exception) {
            BitmapUtils.logErrorWithException("OriginalPaperService", "[onWallpaperDestroy]", exception);
        }
        BitmapUtils.logDebug("OriginalPaperService", "[onWallpaperDestroy]");
    }
}
