/*
 * Draws one texture from a source rectangle into a destination rectangle on Canvas2. setTexture
 * sizes the source to the whole image and setViewport sizes the destination to the whole viewport,
 * so the image is stretched to fill it. The remaining hooks are no-ops for subclasses.
 */
package render;

import android.graphics.RectF;
import android.opengl.GLES20;

import app.lockwallpaper.BitmapUtils;


public abstract class TextureAnimation {
    public final RectF srcRect;
    public RectF dstRect;
    /**
     * Starts at 1; RenderGroup.setRenderState stores the render state number here.
     */
    public int alpha;
    public int imageWidth;
    public int imageHeight;

    public TextureAnimation() {
        this.srcRect = new RectF();
        this.dstRect = new RectF();
        this.alpha = 1;
    }

    public final void setTexture(TextureBitmap texture) {
        imageWidth = texture.width;
        imageHeight = texture.height;

        srcRect.set(0, 0, imageWidth, imageHeight);
    }

    public boolean updateProgress(float progress) {
        return false;
    }

    public float getProgress() {
        return 0.0F;
    }

    public void onVisibleChanged(boolean visible) {
    }

    public void setViewport(int width, int height) {
        dstRect.set(0, 0, width, height);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void onHide() {
    }

    public void prepare() {
    }

    public boolean draw(Canvas2 canvas, TextureBitmap texture, long time) {
        if (texture != null) {
            // Only a texture in state 1 that is also uploaded is drawn; otherwise the frame is
            // cleared to opaque black. A null texture neither draws nor clears.
            boolean isValid = texture.state == 1 && texture.uploaded;
            if (isValid) {
                RectF src = srcRect;
                BitmapUtils.logDebug("BaseTextureAnim", "drawPaperTexture texture src = " + src + " dst = " + dstRect);
                canvas.drawTexture(src, dstRect, texture);
            } else {
                GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
                Canvas2.checkGlError();
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                Canvas2.checkGlError();
                BitmapUtils.logError("BaseTextureAnim", "drawPaperTexture texture invalid");
            }
        }
        // Returns false whether or not anything was drawn.
        return false;
    }
}
