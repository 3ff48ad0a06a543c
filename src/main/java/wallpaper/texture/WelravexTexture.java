/*
 * Texture animation that shows a horizontal window of a wide image and, while its timer runs, uses
 * a looping timer value as alpha when it is below 1. updateProgress moves the window to offsetX
 * and setViewport sizes it. setAlpha(1) starts or stops the timer by day level, onHide restarts
 * it, and prepare or onVisibleChanged(false) stop it. draw returns whether the timer was running,
 * so the caller knows to draw again.
 */
package wallpaper.texture;

import com.vivo.welravex.WallpaperWelravexApplication;

import app.lockwallpaper.WeatherUtils;

import render.TextureAnimation;
import render.TextureBitmap;
import render.TimedAnimation;

import render.Canvas2;

import timer.WallpaperTimer;

public final class WelravexTexture extends TextureAnimation {
    public final boolean initialized;
    public final WallpaperTimer timer;
    public float mScale = 1f;
    public float offsetX;

    public WelravexTexture(TextureBitmap textureBitmap) {
        setTexture(textureBitmap);
        initialized = true;

        timer = new WallpaperTimer();
        timer.startTime = -1L;
        offsetX = 0f;
    }

    /**
     * 绘制动画,返回一个是否需要再次绘制的boolean
     *
     * @param canvas  画布
     * @param bitmap  图片
     * @param millSec 时间
     * @return 返回是否需要再次绘制的boolean
     */
    @Override
    public final boolean draw(Canvas2 canvas, TextureBitmap bitmap, long millSec) {
        boolean wasRunning = false;
        if (timer.isRunning()) {
            TimedAnimation timer = this.timer;
            // Elapsed time wraps every 6000 ms, so 7500 ms after startTime gives frame 1500.
            // startTime comes from System.currentTimeMillis, so millSec must be on that clock.
            timer.setFrame(((int) (millSec - timer.startTime)) % 6000);
            mScale = this.timer.getValue();
            wasRunning = true;
        }

        // mScale keeps its last value once the timer stops, so a value below 1 keeps dimming until
        // prepare sets it back to 1.
        if (mScale < 1f) {
            canvas.save(1);
            canvas.setAlpha(mScale);
            super.draw(canvas, bitmap, millSec);
            canvas.restore();
        } else {
            super.draw(canvas, bitmap, millSec);
        }

        return wasRunning;
    }

    @Override
    public final void prepare() {
        mScale = 1f;
        timer.stop();
    }

    @Override
    public final float getProgress() {
        return offsetX;
    }


    @Override
    public final void onHide() {
        if (initialized) {
            timer.startTime = System.currentTimeMillis();
        }
    }

    @Override
    public final void onVisibleChanged(boolean isFreeze) {
        if (!isFreeze) {
            timer.stop();
        }
    }





    @Override
    public final void setViewport(int width, int height) {
        super.setViewport(width, height);
        // A window of viewport width from offsetX, clipped at the image edge: image 2000, width
        // 1080, offsetX 1200 gives 1200 to 2000.
        if (imageWidth > width) {
            float leftOffset = offsetX;
            srcRect.set(leftOffset, 0f, (float) imageWidth > leftOffset + (float) width ? leftOffset + width : imageWidth, imageHeight);
        } else {
            srcRect.set(0f, 0f, imageWidth, imageHeight);
        }
    }

    @Override
    public final void setAlpha(int alpha) {
        this.alpha = alpha;
        if (alpha == 1) {
            WeatherUtils weatherUtils = WeatherUtils.getInstance(WallpaperWelravexApplication.instance);
            if (weatherUtils.mDayLevel == 3) {
                timer.startTime = System.currentTimeMillis();
            } else {
                timer.stop();
            }
        }
    }


    @Override
    public final boolean updateProgress(float progress) {

        if (imageWidth <= dstRect.width()) {
            return false;
        }

        // The sign is dropped, so -300 and 300 give the same window; an unchanged offset returns
        // false without touching srcRect.
        float leftOffset = Math.abs(progress);
        if (offsetX == leftOffset) {
            return false;
        }
        offsetX = leftOffset;
        srcRect.set(offsetX, 0f, (float) imageWidth > offsetX + dstRect.width() ? offsetX + dstRect.width() : imageWidth, imageHeight);
        return true;
    }
}
