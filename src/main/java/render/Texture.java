package render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A bitmap that is uploaded to a GL texture on the GL thread. textureId 0 means not uploaded;
 * state 1 means loaded. release frees the GL texture and drops the bitmap; recycle also recycles
 * the bitmap, for textures whose bitmap nothing else holds.
 */
public class Texture {
    public Bitmap bitmap;
    public int textureId;
    public int state;
    public boolean uploaded;
    /** Size of the uploaded image, the unit of the source rects in Canvas2.drawTexture. */
    public int texWidth;
    public int texHeight;

    public Texture(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** A new bitmap is uploaded into the same texture at the next upload or draw. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.uploaded = false;
    }

    /** Must run on the GL thread. Does nothing when there is no bitmap to upload. */
    public void upload(Canvas2 canvas) {
        Bitmap bitmap = this.bitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (textureId == 0) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            textureId = ids[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        Canvas2.checkGlError();
        texWidth = bitmap.getWidth();
        texHeight = bitmap.getHeight();
        state = 1;
        uploaded = true;
    }

    /** Frees the GL texture (deleted on the GL thread at the next draw or flush). */
    public void release() {
        if (textureId != 0) {
            Canvas2.deleteLater(textureId);
            textureId = 0;
        }
        state = 0;
        uploaded = false;
        bitmap = null;
    }

    public void recycle() {
        Bitmap bitmap = this.bitmap;
        release();
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
