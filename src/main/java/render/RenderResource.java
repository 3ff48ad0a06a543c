/*
 * Base for a renderer's texture store: textures maps int keys to TextureBitmaps that groups draw
 * and that BaseRender.uploadTextures uploads. The optional hooks here return null or false, and
 * setNeedUpload only logs.
 */
package render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.SparseArray;

import app.lockwallpaper.BitmapUtils;

import com.vivo.welravex.WallpaperWelravexApplication;

public abstract class RenderResource {
    public SparseArray<TextureBitmap> textures;
    public SparseArray<TextureBitmap> bitmaps;
    public Context context;
    public int lastKey;

    public RenderResource() {
        // Both maps start with room for five entries and grow as needed.
        this.textures = new SparseArray(5);
        this.bitmaps = new SparseArray(5);
        this.lastKey = -1;
    }

    public PointF getOffset() {
        return null;
    }

    public void onReset() {
    }

    public boolean shouldUpload() {
        return false;
    }

    public static void setNeedUpload() {
        BitmapUtils.logDebug("BaseRes", "setNeedUpload true");
    }

    public Bitmap transformBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {
        return null;
    }

    public abstract void load(WallpaperWelravexApplication application, int key);

    public abstract void releaseResources();

    public abstract Bitmap processBitmap(Bitmap base, int baseSize, int size, boolean isNeedMulti, boolean isFirst);
}
