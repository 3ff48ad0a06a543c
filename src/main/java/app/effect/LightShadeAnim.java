/*
 * Draws the lock screen outer highlight, fading it and rotating it about facePoint. On state 1,
 * setAlpha starts the fade-in and the rotation. On state 2 it builds a fade-out that continues
 * from wherever the fade-in had reached. draw samples these animations each frame and returns true
 * while any of them still runs. When the effect is not enhanced, the texture is drawn at a fixed 5
 * degree tilt with no animation.
 */
package app.effect;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.animation.PathInterpolator;

import animation.OffsetAnim;
import animation.ProgressAnim;
import animation.ScaleAnim;
import render.Canvas2;
import app.compat.CompatUtils;
import app.lockwallpaper.BitmapUtils;
import render.TextureAnimation;
import render.TextureBitmap;

public final class LightShadeAnim extends TextureAnimation
{

	private static final String TAG = "LightShadeTextureAnim";
	public OffsetAnim rotateAnim;
	public ProgressAnim alphaAnim;
	public ScaleAnim fadeAnim;

	public PointF facePoint;

	public boolean effectEnhance;

	@Override
	public final boolean draw(
			Canvas2 canvas, TextureBitmap texture,
			long time
	)
	{

		boolean needsMore = false;

		if (effectEnhance)
		{
			// State 4 draws nothing, and states other than 1 and 2 draw at alpha 0 because mAlpha
			// keeps its initial value.
			if (alpha != 4)
			{
				canvas.save(3);
				float mAlpha = 0;
				if (alpha == 2)
				{
					fadeAnim.updateTime(time);
					mAlpha = fadeAnim.getScale();
					needsMore = fadeAnim.isRunning();
				}

				if (alpha == 1)
				{
					alphaAnim.updateTime(time);
					mAlpha = alphaAnim.progress;
					needsMore |= alphaAnim.isRunning();
				}

				canvas.setAlpha(mAlpha);
				BitmapUtils.logDebug(TAG, "[drawWithAnim] alpha = " + mAlpha);

				rotateAnim.updateTime(time);

				// Rotation is applied only while rotateAnim runs; after it ends, the texture draws
				// upright and no longer requests frames on its account.
				if (rotateAnim.isRunning())
				{
					float centerX = facePoint.x;
					float centerY = facePoint.y;
					canvas.translate(centerX, centerY);
					canvas.rotate(rotateAnim.value);
					canvas.translate(-centerX, -centerY);
					BitmapUtils.logDebug(TAG, "[drawWithAnim] rotate = " + rotateAnim.value);
					needsMore = true;
				}

				super.draw(canvas, texture, time);

				BitmapUtils.logDebug(TAG, "[drawWithAnim] needMore = " + needsMore);

				canvas.restore();
			}

			return needsMore;
		}
		else
		{
			canvas.save(2);
			float centerX = facePoint.x;
			float centerY = facePoint.y;
			canvas.translate(centerX, centerY);

			canvas.rotate(5f);

			canvas.translate(-centerX, -centerY);
			// draw
			super.draw(canvas, texture, time);

			canvas.restore();
			return false;
		}
	}


	@Override
	public final void onVisibleChanged(boolean v)
	{
		effectEnhance = v;
		BitmapUtils.logDebug(TAG, "setEffectEnhance enhance = "+v);
	}

	@Override
	public final void setViewport(int w, int h)
	{
		RectF src = srcRect;
		RectF dst = CompatUtils.computeRotationCoverRect(w, h, src.width(), src.height());
		dstRect = dst;
		BitmapUtils.logDebug(TAG, "mSrc:" + src + "\n" + "mDst" +
				dst);
	}

	@Override
	public final void setAlpha(int alpha)
	{

		BitmapUtils.logDebug(TAG, "[setRenderState] " + CompatUtils.getStateName(alpha));

		this.alpha = alpha;

		switch (alpha)
		{
			case 1:
			{
				// When the effect is not enhanced, these animations are never started here.
				if (effectEnhance)
				{
					rotateAnim.startTime = -1;
					alphaAnim.start();

					alphaAnim.startTime = -1;
				}
			}
			break;
			case 2:
			{
				if (alphaAnim.isRunning())
				{
					BitmapUtils.logDebug(TAG, "解锁时透明动画还未完成\n" + alphaAnim.progress);
					// 从当前透明度继续淡出
					fadeAnim.peakScale = alphaAnim.progress;
					// The remaining fade time scales with the unfinished fade-in: progress 0.6
					// leaves (1 − 0.6) × 1500 = 600 ms, which is used for both durations.
					int remainD = (int) ((1 - alphaAnim.progress) * 1500f);

					fadeAnim.duration2 = remainD;
					fadeAnim.interpolator = new PathInterpolator(
							0.25f, 0.1f,
							0.25f, 1f
					);

					fadeAnim.duration = remainD;
					// 强制stop
					alphaAnim.forceStop();
				}
				else
				{
					// A fade-in that has already finished fades out from full opacity.
					fadeAnim.peakScale = 1.0f;
					fadeAnim.duration2 = 650;
					BitmapUtils.logDebug(TAG, "解锁时透明动画已经完成\n" + alphaAnim.progress);
				}

				// 重新刷新
				fadeAnim.startTime = -1;
			}
			break;
		}
	}

}
