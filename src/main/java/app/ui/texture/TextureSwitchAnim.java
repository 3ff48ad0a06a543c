/*
 * Draws a bitmap texture that can scroll horizontally within its viewport and fade in through a
 * switch timer. updateProgress and setViewport move the source window through updateSrc. Draw
 * advances the timer and, while its scale is below 1, draws into a layer with that alpha. When
 * switching is set, the timer's start time is set to -1 at construction and on hide.
 */
package app.ui.texture;

import app.lockwallpaper.BitmapUtils;

import render.TextureBitmap;
import render.TextureAnimation;

import animation.ScaleAnim;

import render.Canvas2;

public final class TextureSwitchAnim extends TextureAnimation {

    public final boolean switching;

    public final ScaleAnim switchTimer;

    /**
     * Holds the last scale read from the timer. It starts at 1, so drawing skips the layer until a
     * running timer lowers it.
     */
    public float progress = 1f;
    /**
     * The horizontal offset in bitmap pixels where the source window starts; getProgress reports
     * it.
     */
    public float curLeft;

    public TextureSwitchAnim(TextureBitmap texture, float left, boolean switching) {

        setTexture(texture);
        this.switching = switching;

        switchTimer = new ScaleAnim(0);
        if (switching) {
            switchTimer.startTime = -1L;
            BitmapUtils.logDebug("SimpleTextureAnim", "mSwitchAnim start 1");
        }
        curLeft = left;
    }

    @Override
    public final void prepare() {
        switchTimer.forceStop();
    }

    @Override
    public final float getProgress() {
        return curLeft;
    }

    @Override
    public final void onHide() {
        if (switching) {
            switchTimer.startTime = -1L;
            BitmapUtils.logDebug("SimpleTextureAnim", "mSwitchAnim start 2");
        }
    }

    @Override
    public final void setViewport(int width, int height) {
        super.setViewport(width, height);
        // a bitmap wider than the viewport scrolls horizontally
        if (imageWidth > width) {
            updateSrc();
        } else {
            // the bitmap fits: show it whole
            srcRect.set(0, 0, imageWidth, imageHeight);
        }
        BitmapUtils.logInfo("SimpleTextureAnim", "[setRenderSize] mSrc=" + srcRect);
    }

    @Override
    public final void setAlpha(int alpha) {
        this.alpha = alpha;
        // An alpha of exactly 1 force-stops the switch timer, and progress keeps its last value.
        if (alpha == 1) {
            switchTimer.forceStop();
        }
    }

    @Override
    public final boolean draw(Canvas2 canvas, TextureBitmap src, long time) {
        boolean drawLayer = false;
        if (switchTimer.isRunning()) {
            switchTimer.updateTime(time);
            progress = switchTimer.getScale();
            drawLayer = true;
        }
        if (progress < 1f) {
            canvas.pushLayer(1);
            canvas.setLayerAlpha(progress);

            super.draw(canvas, src, time);

            canvas.popLayer();
        } else {
            super.draw(canvas, src, time);
        }

        // Returns true only when the timer was running for this frame.
        return drawLayer;
    }

    @Override
    public final boolean updateProgress(float progress) {
        if (imageWidth <= dstRect.width()) {
            return false;
        }
        // The sign is dropped, so -120 and 120 give the same offset. An unchanged offset returns
        // false without touching the source.
        float left = Math.abs(progress);
        if (curLeft == left) {
            return false;
        }
        curLeft = left;

        updateSrc();

        return true;
    }

    public final void updateSrc() {
        BitmapUtils.logInfo("SimpleTextureAnim", "[updateSrc] mDst=" + dstRect
                + ", mSrc=" + srcRect + ", mBmpW=" + imageWidth + ", mBmpH=" + imageHeight
                + ", mCurLeft=" + curLeft);
        // The window is as wide as dst and starts at curLeft, clamped to the right edge. With a
        // bitmap of 1000, dst 400 and offset 700, the window is 600 to 1000; offset 300 gives 300
        // to 700.
        if (imageWidth > curLeft + dstRect.width()) {
            srcRect.set(curLeft, 0, curLeft + dstRect.width(), dstRect.height());
        } else {
            srcRect.set(imageWidth - dstRect.width(), 0, imageWidth, dstRect.height());
        }
        BitmapUtils.logInfo("SimpleTextureAnim", "[updateSrc] mSrc=" + srcRect);
    }
}
