/*
 * Draws the desktop light texture rotated about the image centre and faded by the current light
 * brightness, with animated enter and exit when the effect is enhanced. setAlpha records each
 * render state and compares it with the previous one to decide whether to restart the rotate and
 * lock animations. draw then samples those animations on each frame. onVisibleChanged switches
 * between this animated drawing and a static pose taken straight from LightResource, and draw
 * returns true only while an animation it drives is still running.
 */
package app.effect;

import android.graphics.RectF;

import animation.PaperScaleAnim;
import animation.ValueAnim;
import render.Canvas2;
import app.compat.CompatUtils;
import app.lockwallpaper.BitmapUtils;
import app.wallpaper2.LightResource;
import welravex.task.ResourcesManager;
import render.TextureAnimation;
import render.TextureBitmap;

// 桌面的动效(灯光效果)
public final class DesktopCaldaLin extends TextureAnimation
{

	private static final String TAG = "DesktopLightTextureAnim";
	public PaperScaleAnim lockAnim;
	public ValueAnim rotateAnim;
	public PaperScaleAnim exitAnim;
	/**
	 * Holds the state from the previous setAlpha call; whether entering state 3, 4 or 5 restarts
	 * the animations depends on it.
	 */
	public int prevState;

	public boolean effectEnhance;

	@Override
	public final boolean draw(
			Canvas2 canvas, TextureBitmap texture,
			long time
	)
	{

		if (effectEnhance)
		{
			boolean animationContinue = false;
			float centerX = imageWidth / 2f;
			float centerY = imageHeight / 2f;
			// One save covers every state, so the restore after super.draw stays balanced; states
			// outside 3 to 6 draw the texture without any extra transform.
			canvas.save(3);
			switch (alpha)
			{
				case 6:
				{
					canvas.translate(centerX, centerY);

					exitAnim.updateTime(time);

					canvas.rotate(LightResource.currentLightValue);

					BitmapUtils.logDebug(TAG, "exit rotate:" + rotateAnim.value + "\n alpha:" + exitAnim.getProgress());

					canvas.translate(-centerX, -centerY);

					// The exit fade scales brightness by the remaining progress: brightness 80 at
					// progress 0.25 gives 0.8 × 0.75 = 0.6.
					float alpha = 1f - exitAnim.getProgress();

					canvas.setAlpha(LightResource.currentBrightness / 100f * alpha);

					animationContinue = exitAnim.isRunning();
				}
				break;

				case 5:
				case 3:
				case 4:
				{
					canvas.translate(centerX, centerY);

					rotateAnim.updateTime(time);

					canvas.rotate(rotateAnim.value);

					lockAnim.updateTime(time);

					canvas.translate(-centerX, -centerY);

					// alpha 发生两次变化
					float percent = lockAnim.getProgress();

					// Alpha climbs to brightness plus 20 over the first half, then settles back to
					// brightness; with brightness 60, progress 0.25 gives 40, 0.5 gives 80 and 1
					// gives 60, each divided by 100 below.
					float progressj = percent <= 0.5f ? percent * 2f * (LightResource.currentBrightness + 20f) :
							LightResource.currentBrightness + 20f - (20f * (percent * 2f - 1));

					canvas.setAlpha(progressj / 100f);

					animationContinue = lockAnim.isRunning();
					BitmapUtils.logDebug(TAG, " enter rotate:" + rotateAnim.value + "\n" + " alpha:" + lockAnim.getProgress());
				}
				break;

			}
			super.draw(canvas, texture, time);

			canvas.restore();

			BitmapUtils.logDebug(TAG, "needMore = " + animationContinue);
			return animationContinue;
		}
		else
		{
			float centerX = imageWidth / 2f;
			float centerY = imageHeight / 2f;
			// The static path draws only in states 3, 4 and 5 and never asks for another frame.
			switch (alpha)
			{
				case 5:
				case 3:
				case 4:
				{
					canvas.save(3);

					canvas.translate(centerX, centerY);
					canvas.rotate(LightResource.currentLightValue);
					canvas.translate(-centerX, -centerY);

					canvas.setAlpha(LightResource.currentBrightness / 100f);

					// draw
					super.draw(canvas, texture, time);

					canvas.restore();
				}
				break;

			}

			return false;
		}
	}

	@Override
	public final void prepare()
	{
		lockAnim.forceStop();
		rotateAnim.startTime = -2;
	}

	@Override
	public final void onVisibleChanged(boolean v)
	{
		effectEnhance = v;
		BitmapUtils.logDebug("DesktopLightTextureAnim", "setEffectEnhance enhance = "+v);
	}

	@Override
	public final void setViewport(int w, int h)
	{
		RectF src = srcRect;
		float srcWidth = src.width();
		float srcHeight = src.height();

		// dstRect is replaced by a new object rather than written into, so an older reference to
		// it stops tracking the viewport.
		RectF dst = CompatUtils.computeRotationCoverRect(w, h, srcWidth, srcHeight);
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
			case 5:
			case 3:
			{
				// The light paper setting gates only the move from 4 into 3 or 5; moving from 2
				// into 4 resets without checking it.
				if (prevState == 4)
				{
					if (ResourcesManager.getInstance().enableLightPaper())
					{
						exitAnim.forceStop();
						resetAnimState();
					}
				}
			}
			break;
			case 4:
			{
				if (prevState == 2)
				{
					exitAnim.forceStop();
					resetAnimState();
				}
			}
			break;
			case 6:
			{
				// prepare stops the lock animation before the exit fade is armed.
				prepare();
				exitAnim.startTime = -1;
			}
			break;
		}

		prevState = alpha;
	}

	public final void resetAnimState()
	{
		int value = LightResource.currentLightValue;
		// With no light value the rotation still swings from -5 to 0 degrees; otherwise it turns
		// from 0 to the light value.
		if (value == 0)
		{
			rotateAnim.startValue = -5f;
			rotateAnim.targetValue = 0;
		}
		else
		{
			rotateAnim.startValue = 0f;
			rotateAnim.targetValue = value;
		}


		rotateAnim.startTime = -1;
		lockAnim.startTime = -1;
	}
}
