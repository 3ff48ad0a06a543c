/*
 * Draws a highlight texture cropped to fullRect and placed in a lock-sized rectangle centred in
 * the view, tilted 4.5 degrees about the view centre. setViewport must run first to size
 * centerRect, and fullRect must be assigned before drawing, because updateRects copies both into
 * the base rectangles. When enhanced, state 2 fades the texture out as enterAnim progresses. draw
 * returns false on every path.
 */
package app.effect;

import android.graphics.RectF;

import animation.PaperScaleAnim;
import render.Canvas2;
import app.lockwallpaper.BitmapUtils;
import app.wallpaper2.LightResource;
import render.TextureAnimation;
import render.TextureBitmap;

public final class HighCaldaLin extends TextureAnimation
{

	public PaperScaleAnim enterAnim;
	public PaperScaleAnim exitAnim;
	public RectF fullRect;
	public RectF lockRect;
	public RectF centerRect;

	public int viewWidth;
	public int viewHeight;

	public boolean effectEnhance;

	@Override
	public final boolean draw(
			Canvas2 canvas, TextureBitmap texture,
			long time
	)
	{
		boolean state = false;
		if (effectEnhance)
		{
			// State 2 does not call updateRects, so it draws with whatever rectangles the last
			// state 1 frame set.
			switch (alpha)
			{
				case 2:
				{
					enterAnim.updateTime(time);
					canvas.save(3);

					canvas.setAlpha(1f - enterAnim.getProgress());

					super.draw(canvas, texture, time);
					canvas.restore();
				}
				break;

				case 1:
				{
					canvas.save(2);

					updateRects();

					// The pivot is the view centre stored by setViewport, not the image centre.
					float centerX = viewWidth / 2f;
					float centerY = viewHeight / 2f;
					canvas.translate(centerX, centerY);

					canvas.rotate(4.5f);

					canvas.translate(-centerX, -centerY);

					super.draw(canvas, texture, time);

					canvas.restore();
				}
				break;
			}
		}
		else
		{
			if (alpha == 1)
			{
				canvas.save(2);

				float centerX = viewWidth / 2f;
				float centerY = viewHeight / 2f;
				canvas.translate(centerX, centerY);

				canvas.rotate(4.5f);

				canvas.translate(-centerX, -centerY);

				updateRects();

				// draw
				super.draw(canvas, texture, time);

				canvas.restore();
			}
		}

		return state;
	}

	@Override
	public final void prepare()
	{
		enterAnim.forceStop();
	}

	@Override
	public final void onVisibleChanged(boolean v)
	{
		effectEnhance = v;
		BitmapUtils.logDebug("HighLightTextureAnim", "setEffectEnhance enhance = "+v);
	}

	@Override
	public final void setViewport(int w, int h)
	{
		super.setViewport(w, h);

		// The stored size is the rotation pivot for draw, and centerRect centres the lock size in
		// it; a 1080×2400 view with a 900×2000 lock gives 90, 200, 990, 2200.
		this.viewWidth = w;
		this.viewHeight = h;

		// 目标的矩形
		centerRect = new RectF((w - LightResource.lockSizeW) / 2f, (h - LightResource.lockSizeH) / 2f,
				(w + LightResource.lockSizeW) / 2f, (h + LightResource.lockSizeH) / 2f);

		new RectF((w - lockRect.width()) / 2f,
				(h - lockRect.height()) / 2f, (w + lockRect.width()) / 2f,
				(h + lockRect.height()) / 2f);
	}

	@Override
	public final void setAlpha(int alpha)
	{
		this.alpha = alpha;

		// State 1 stops both animations, while states 2, 5 and 6 rearm both in the same way.
		switch (alpha)
		{
			case 1:
			{
				enterAnim.forceStop();
				exitAnim.forceStop();
			}
			break;

			case 6:
			{
				enterAnim.startTime = -1;
				exitAnim.startTime = -1;
			}
			break;

			case 5:
			{
				enterAnim.startTime = -1;
				exitAnim.startTime = -1;
			}
			break;

			case 2:
			{
				enterAnim.startTime = -1;
				exitAnim.startTime = -1;
			}
			break;
		}
	}

	public final void updateRects()
	{
		// set copies the values into the existing rectangles, so srcRect and dstRect must already
		// exist.
		srcRect.set(fullRect);

		dstRect.set(centerRect);
	}
}


// 锁屏外层高光。
