/*
 * A TextureBitmap built from a Bitmap that carries a separately assigned bounds rectangle.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.RectF;

import render.TextureBitmap;

public final class RectTexture extends TextureBitmap
{
	public RectF bounds;
	public RectTexture(Bitmap bitmap)
	{
		super(bitmap);
	}
}
