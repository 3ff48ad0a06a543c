/*
 * Keeps the desktop effect textures in the slot map inherited from RenderResource and refreshes
 * them as wallpaper bitmaps arrive. processBitmap builds a new map around the new home texture and
 * frees whatever was still fading, while transformBitmap swaps only the lock slot. Both flag the
 * upload, and releaseResources frees every texture and empties both maps.
 */
package desktop;

import android.graphics.Bitmap;
import android.util.SparseArray;

import app.lockwallpaper.BitmapUtils;

import com.vivo.welravex.WallpaperWelravexApplication;

import render.RenderResource;
import render.TextureBitmap;

import ui.wallpaper.WallpaperImageProcessor;

/**
 * Resource of the static desktop effects: de-colour (pair 0), blur (pair 2) and simple colour
 * (pair 8), all computed by WallpaperImageProcessor. Slot 1 holds the home wallpaper, slot 3 the
 * previous home wallpaper while it fades out, slot 2 the lock wallpaper.
 */
public final class DesktopRes extends RenderResource {

    @Override
    public final void load(WallpaperWelravexApplication application, int key) {
        // Only the context is kept, and both process methods pass it to WallpaperImageProcessor,
        // so load has to run before them.
        this.context = application.getApplicationContext();
    }

    @Override
    public final Bitmap processBitmap(Bitmap bitmap, int lastState, int nextState, boolean rotating, boolean isFirst) {
        BitmapUtils.logDebug("DesktopRes", "processBitmap nextState = " + nextState);
        // lastKey records the state the home texture was made for.
        this.lastKey = nextState;
        Bitmap processed = WallpaperImageProcessor.processImage(context, bitmap, nextState, null, true, 1);
        SparseArray<TextureBitmap> next = new SparseArray<>(5);
        TextureBitmap old = textures.get(1);
        if (old != null) {
            next.put(3, old);
        }
        next.put(1, new TextureBitmap(processed));
        TextureBitmap lock = textures.get(2);
        if (lock != null) {
            next.put(2, lock);
        }
        // An older fading texture that is dropped here is freed.
        TextureBitmap fading = textures.get(3);
        if (fading != null) {
            fading.release();
        }
        // The old map is replaced rather than changed, so the previous home texture stays in slot
        // 3 until the next processBitmap.
        textures = next;
        RenderResource.setNeedUpload();
        return processed;
    }

    @Override
    public final Bitmap transformBitmap(Bitmap bitmap, int lastState, int nextState) {
        BitmapUtils.logDebug("DesktopRes", "transformBitmap nextState = " + nextState);
        Bitmap processed = WallpaperImageProcessor.processImage(context, bitmap, nextState, null, true, 2);
        TextureBitmap old = textures.get(2);
        textures.put(2, new TextureBitmap(processed));
        // The old lock texture is freed only after the new one is in its slot.
        if (old != null) {
            old.release();
        }
        RenderResource.setNeedUpload();
        return processed;
    }

    @Override
    public final void releaseResources() {
        for (int i = 0; i < textures.size(); i++) {
            TextureBitmap texture = textures.valueAt(i);
            if (texture != null) {
                texture.release();
            }
        }
        textures.clear();
        bitmaps.clear();
    }
}
