/*
 * Bitmap texture with a movable top-left position, drawn with alpha and scaled toward its
 * bottom-right corner. Only the three-argument constructor creates bounds and records the bitmap
 * size. The one-argument form leaves bounds null and both sizes 0, so setPosition and draw need
 * the other constructor.
 */
package wallpaper.texture;

import android.graphics.Bitmap;
import android.graphics.RectF;

import render.Canvas2;
import render.Texture;

public final class PositionedBitmapTexture extends Texture {
    public RectF bounds;
    public int bitmapWidth;
    public int bitmapHeight;


    public PositionedBitmapTexture(Bitmap bitmap) {
        super(bitmap);
    }

    public PositionedBitmapTexture(Bitmap bitmap, int left, int top) {
        super(bitmap);
        bounds = new RectF();
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        bounds.left = left;
        bounds.top = top;
        bounds.bottom = bounds.top + bitmap.getHeight();
        bounds.right = bounds.left + bitmap.getWidth();
    }

    public void setPosition(int left, int top) {
        bounds.left = left;
        bounds.top = top;
        bounds.right = left + bitmapWidth;
        bounds.bottom = top + bitmapHeight;
    }

    /**
     * With these centre offsets the drawn image ends at bounds.right and bounds.bottom for every
     * scale, up to int truncation: 200 wide at scale 0.5 spans left + 100 to left + 200.
     */
    public void draw(Canvas2 canvas, float scale, float alpha) {
        float sideScale = 1 - scale;
        canvas.save(3);
        canvas.setAlpha(alpha);
        // drawTexture takes the centre: width 200 at scale 0.5 draws 100 px wide centred on
        // bounds.left + 100 + 50 = left + 150. The height works the same way.
        canvas.drawTexture(this, (int) (bitmapWidth * sideScale + ((bitmapWidth * scale) / 2 + bounds.left)), (int) (bitmapHeight * sideScale + ((bitmapHeight * scale) / 2 + bounds.top)), (int) (bitmapWidth * scale), (int) (bitmapHeight * scale));
        canvas.restore();

    }
}
