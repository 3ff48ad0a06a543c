/*
 * A TextureBitmap built from a Bitmap that carries an extra enhanced flag.
 */
package app.effect;

import android.graphics.Bitmap;

import render.TextureBitmap;

public final class EnhanceTexture extends TextureBitmap
{
	public boolean enhanced;
	public EnhanceTexture(Bitmap bitmap)
	{
		super(bitmap);
	}
}
