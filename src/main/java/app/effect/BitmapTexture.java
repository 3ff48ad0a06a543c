/*
 * Wraps an Android Bitmap as a TextureBitmap and adds nothing of its own.
 */
package app.effect;

import android.graphics.Bitmap;

import render.TextureBitmap;

public final class BitmapTexture extends TextureBitmap
{
	public BitmapTexture(Bitmap bitmap)
	{
		super(bitmap);
	}
}
