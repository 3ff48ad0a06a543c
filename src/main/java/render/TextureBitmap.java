/*
 * Texture over a Bitmap that records the bitmap's pixel width and height, which
 * TextureAnimation.setTexture uses for its source rectangle.
 */
package render;

import android.graphics.Bitmap;


public class TextureBitmap extends Texture {
    public final int width;
    public final int height;

    public TextureBitmap(Bitmap bitmap) {
        super(bitmap);
        int width = bitmap.getWidth();
        this.width = width;
        int height = bitmap.getHeight();
        this.height = height;
    }
}
