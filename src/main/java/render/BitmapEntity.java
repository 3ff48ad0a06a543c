package render;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * One layer of a merged bitmap (BitmapUtils.mergeBitmaps): the part srcRect of bitmap is drawn
 * into dstRect with alpha (0..255), rotated by rotation degrees about the output's centre.
 */
public final class BitmapEntity {
    public final Bitmap bitmap;
    public final Rect srcRect;
    public final Rect dstRect;
    public final int alpha;
    public final float rotation;

    public BitmapEntity(Bitmap bitmap, Rect srcRect, Rect dstRect, int alpha, float rotation) {
        this.bitmap = bitmap;
        this.srcRect = srcRect;
        this.dstRect = dstRect;
        this.alpha = alpha;
        this.rotation = rotation;
    }
}
