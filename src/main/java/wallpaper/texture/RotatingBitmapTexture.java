/*
 * Draws a bitmap rotated about an anchor placed near the top of the viewport. layout sets center
 * from the viewport extent, rotationMode and rightDirection. Each draw translates to center,
 * rotates by the angle and then shifts by a mode-specific offset built from the unrotated bitmap
 * size. layout has to run before drawing, or center stays at (0, 0).
 */
package wallpaper.texture;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import render.Canvas2;
import render.Texture;

public final class RotatingBitmapTexture extends Texture {
    public final int bitmapWidth;
    public final int bitmapHeight;
    public final PointF center;
    /**
     * bounds always spans the whole bitmap and goes first to drawTexture; destRect is the drawn
     * size and differs from it only inside drawScaled.
     */
    public final RectF bounds = new RectF();
    public final RectF destRect = new RectF();

    public int rotationMode = 0;
    public int rightDirection = 3;

    /**
     * Mode 0, with the default rightDirection 3, which only mode 1 reads.
     */
    public RotatingBitmapTexture(Bitmap bitmap) {
        super(bitmap);
        center = new PointF();

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        bounds.set(0f, 0f, bitmapWidth, bitmapHeight);
        destRect.set(0f, 0f, bitmapWidth, bitmapHeight);
    }

    public RotatingBitmapTexture(Bitmap bitmap, int rightDirection, int type) {
        super(bitmap);
        center = new PointF();

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        bounds.set(0f, 0f, bitmapWidth, bitmapHeight);
        destRect.set(0f, 0f, bitmapWidth, bitmapHeight);

        rotationMode = 1;
        this.rightDirection = rightDirection;
    }

    /**
     * Any int is taken as the mode. Every value other than 0 and 2 uses the mode-1 draw path, and
     * values outside 0 to 2 leave center unset in layout.
     */
    public RotatingBitmapTexture(Bitmap bitmap, int leftToRight) {
        super(bitmap);
        center = new PointF();

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        bounds.set(0f, 0f, bitmapWidth, bitmapHeight);
        destRect.set(0f, 0f, bitmapWidth, bitmapHeight);

        rotationMode = leftToRight;
    }

    /**
     * Alpha is clamped to 0..1. At angle 0 the offsets reduce to (-w/2, h/2) for mode 0, (w/2,
     * h/2) for mode 2 and (0, h/2) otherwise. The h/2 cancels the -h/2 that layout puts in
     * center.y, so the bitmap's top edge sits at y 0.
     */
    public final void draw(Canvas2 canvas, float angle, float alpha) {
        if (alpha >= 1.0f) {
            alpha = 1.0f;
        } else if (alpha <= 0f) {
            alpha = 0f;
        }
        canvas.save(3);
        canvas.setAlpha(alpha);
        // 将画布平移到屏幕外中间，坐标系初始为0
        if (rotationMode == 0) {
            // 将画布平移到屏幕外中间，坐标系初始为0
            canvas.translate(center.x, center.y);

            // 逆时针旋转
            canvas.rotate(-1 * angle);

            // 根据旋转角度计算bitmap移动到0的相对坐标值
            float x_ = 0 - (float) (bitmapHeight * Math.sin(Math.toRadians(angle)) / 2);
            float _x = x_ - (float) (bitmapWidth / 2f * Math.cos(Math.toRadians(angle)));
            float y_ = (float) (bitmapHeight * Math.cos(Math.toRadians(angle)) / 2);
            float _y = y_ - (float) (bitmapWidth / 2f * Math.sin(Math.toRadians(angle)));

            // 让图片左上角坐标向负方向移动
            canvas.translate(_x, _y);
        } else if (rotationMode == 2) {
            // 将画布平移到屏幕外中间，坐标系初始为0
            canvas.translate(center.x, center.y);

            // 顺时针旋转
            canvas.rotate(angle);

            // 根据旋转角度计算bitmap移动到0的相对坐标值
            float x_ = (float) (bitmapHeight * Math.sin(Math.toRadians(angle)) / 2);
            float _x = x_ + (float) (bitmapWidth / 2f * Math.cos(Math.toRadians(angle)));
            float y_ = (float) (bitmapHeight * Math.cos(Math.toRadians(angle)) / 2);
            float _y = y_ - (float) (bitmapWidth / 2f * Math.sin(Math.toRadians(angle)));

            // 让图片左上角坐标向负方向移动
            canvas.translate(_x, _y);
        } else {
            canvas.translate(center.x, center.y);
            canvas.rotate(angle);
            int offsetY = bitmapHeight;
            canvas.translate((float) (offsetY * Math.sin(Math.toRadians(angle)) / 2), (float) (offsetY * Math.cos(Math.toRadians(angle)) / 2));
        }

        canvas.drawTexture(bounds, destRect, this);
        canvas.restore();
    }

    /**
     * Placed like draw, but destRect grows by scaleFactor for this one draw and is then reset to
     * the bitmap size, so draw stays unscaled; 200x100 at 1.5 draws into 300x150. The offsets
     * still use the unscaled size, so the image grows from the same corner.
     */
    public final void drawScaled(Canvas2 canvas, float angle, float alpha, float scaleFactor) {
        if (alpha >= 1.0f) {
            alpha = 1.0f;
        } else if (alpha <= 0f) {
            alpha = 0f;
        }
        canvas.save(3);
        canvas.setAlpha(alpha);

        // 将画布平移到屏幕外中间，坐标系初始为0
        if (rotationMode == 0) {
            // 将画布平移到屏幕外中间，坐标系初始为0
            canvas.translate(center.x, center.y);

            // 逆时针旋转
            canvas.rotate(-1 * angle);

            // 根据旋转角度计算bitmap移动到0的相对坐标值
            float x_ = 0 - (float) (bitmapHeight * Math.sin(Math.toRadians(angle)) / 2);
            float _x = x_ - (float) (bitmapWidth / 2f * Math.cos(Math.toRadians(angle)));
            float y_ = (float) (bitmapHeight * Math.cos(Math.toRadians(angle)) / 2);
            float _y = y_ - (float) (bitmapWidth / 2f * Math.sin(Math.toRadians(angle)));

            // 让图片左上角坐标向负方向移动
            canvas.translate(_x, _y);
        } else if (rotationMode == 2) {
            // 将画布平移到屏幕外中间，坐标系初始为0
            canvas.translate(center.x, center.y);

            // 顺时针旋转
            canvas.rotate(angle);

            // 根据旋转角度计算bitmap移动到0的相对坐标值
            float x_ = (float) (bitmapHeight * Math.sin(Math.toRadians(angle)) / 2);
            float _x = x_ + (float) (bitmapWidth / 2f * Math.cos(Math.toRadians(angle)));
            float y_ = (float) (bitmapHeight * Math.cos(Math.toRadians(angle)) / 2);
            float _y = y_ - (float) (bitmapWidth / 2f * Math.sin(Math.toRadians(angle)));

            // 让图片左上角坐标向负方向移动
            canvas.translate(_x, _y);
        } else {
            canvas.translate(center.x, center.y);

            canvas.rotate(angle);
            int offsetY = bitmapHeight;
            canvas.translate((float) (offsetY * Math.sin(Math.toRadians(angle)) / 2), (float) (offsetY * Math.cos(Math.toRadians(angle)) / 2));
        }

        // 图片放大
        destRect.set(0f, 0f, bitmapWidth * scaleFactor, bitmapHeight * scaleFactor);

        canvas.drawTexture(bounds, destRect, this);
        destRect.set(0f, 0f, bitmapWidth, bitmapHeight);
        canvas.restore();
    }

    /**
     * The first argument serves as the horizontal extent. At angle 0, mode 0 puts the bitmap's
     * right edge at that extent and mode 2 its left edge at x 0. Mode 1 centres it for
     * rightDirection 3, starts it at the middle for 5 and ends it at the middle for any other
     * value. Extent 1080 and width 200 put mode 1 with direction 3 at x 440 to 640.
     */
    public final void layout(int height, int adwStateCount) {

        int bitmapWidth = this.bitmapWidth;
        int bitmapHeight = this.bitmapHeight;

        if (this.rotationMode == 0) {
            // 右上角
            this.center.set(height - bitmapWidth / 2.0f, (float) (0 - bitmapHeight) / 2);
        } else if (rotationMode == 2) {

            // 左上角
            center.set(-(float) (int)bitmapWidth/2.0f, (float) (0 - bitmapHeight) / 2);
        } else if (rotationMode == 1) {
            if (this.rightDirection == 3) {
                // 正上方
                float x_ = (float) height / 2 - bitmapWidth / 2.0f;
                this.center.set(x_, (float) (0 - bitmapHeight) / 2);
            } else if (this.rightDirection == 5) {
                this.center.set((float) height / 2, (float) (0 - bitmapHeight) / 2);
            } else {
                center.set((float) height / 2 - (float) (int) bitmapWidth, (float) (0 - bitmapHeight) / 2);
            }
        }
    }


}
