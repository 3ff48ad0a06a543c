/*
 * Places a fixed-size bitmap inside a viewport and draws it with a given alpha. The constructor
 * fixes two alignment flags and a gravity. layout turns them and the viewport size into srcRect,
 * while destRect always covers the whole bitmap. draw hands both rectangles to the canvas, so
 * layout must run before draw.
 */
package wallpaper.texture;

import android.graphics.Bitmap;
import android.graphics.RectF;

import render.Canvas2;
import render.Texture;

public final class AlignedBitmapTexture extends Texture {
    public final int mBitmapHeight;
    public final int mBitmapWidth;
    public final RectF destRect = new RectF();
    public final boolean mAlignToBottom;
    public final boolean mAlignToRight;
    public final RectF srcRect = new RectF();
    public int mGravity = 0;

    public AlignedBitmapTexture(Bitmap bitmap, int gravity) {
        super(bitmap);
        mAlignToRight = false;
        mAlignToBottom = false;
        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();
        mGravity = gravity;
    }

    /**
     * Only this constructor sets mAlignToBottom, which widens the gravity-3 and fallback
     * placements to the full viewport width.
     */
    public AlignedBitmapTexture(Bitmap bitmap, int gravity, int action) {
        super(bitmap);
        mAlignToRight = false;
        mAlignToBottom = true;
        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();
        mGravity = gravity;
    }

    /**
     * Only this constructor sets mAlignToRight; gravity stays 0, so layout spreads srcRect over
     * the whole viewport.
     */
    public AlignedBitmapTexture(Bitmap bitmap, Object widthHeight) {
        super(bitmap);
        mAlignToBottom = false;
        mAlignToRight = true;
        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();
    }


    public AlignedBitmapTexture(Bitmap bitmap) {
        super(bitmap);
        mAlignToRight = false;
        mAlignToBottom = false;
        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();
    }

    public final void draw(Canvas2 canvas, float alpha) {
        canvas.save(3);
        canvas.setAlpha(alpha);
        canvas.drawTexture(destRect, srcRect, this);
        canvas.restore();
    }

    /**
     * Gravity 0 without a flag puts the bitmap top-right: width 1080 and a 400x300 bitmap give
     * (680, 0, 1080, 300). Gravity 2 pins it top-left, 3 to the bottom edge and any other value to
     * the top edge. Unless mAlignToBottom is set, those last two centre it, e.g. 400 wide in 1080
     * spans x 340 to 740.
     */
    public final void layout(int width, int height) {
        destRect.set(0f, 0f, mBitmapWidth, mBitmapHeight);
        final int gravity = mGravity;
        if (gravity == 0) {
            if (mAlignToRight) {
                srcRect.set(0f, 0f, width, height);
            } else {
                srcRect.set(width - mBitmapWidth, 0f, width, mBitmapHeight);
            }
        } else if (gravity == 2) {
            srcRect.set(0f, 0f, mBitmapWidth, mBitmapHeight);
        } else if (gravity == 3) {
            if (mAlignToBottom) {
                srcRect.set(0f, (float) height - (float) (int) mBitmapHeight, width, height);
            } else {
                float centerX = width / 2f;
                srcRect.set(centerX - mBitmapWidth / 2f, height - mBitmapHeight, mBitmapWidth / 2f + centerX, height);
            }
        } else if (mAlignToBottom) {
            srcRect.set(0f, 0f, width, mBitmapHeight);
        } else {
            float centerX = width / 2f;
            srcRect.set(centerX - mBitmapWidth / 2f, 0f, mBitmapWidth / 2f + centerX, mBitmapHeight);
        }
    }
}
