/*
 * Draws the wallpaper texture and animates it between a lock-screen crop and the full image. The
 * constructor computes the lock crop, srcLock, from the face point and lock size, plus a slightly
 * inset copy, srcAnimLock. setViewport builds the matching screen rectangles, and calculateRect
 * blends source and destination between the inset lock pair and the full pair. setAlpha arms or
 * stops the fold, fade and restore animations for each render state, and draw reads them each
 * frame, tilting the canvas by up to 4.5 degrees. Temporary or locked textures also get a fading
 * alpha.
 */
package app.effect;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.animation.PathInterpolator;

import animation.PaperScaleAnim;
import animation.ScaleAnim;
import render.Canvas2;
import app.compat.CompatUtils;
import app.lockwallpaper.BitmapUtils;
import app.lockwallpaper.SystemProperties;
import logging.BeanStringBuilder;
import app.wallpaper2.LayoutConstants;
import app.wallpaper2.LightResource;
import render.TextureAnimation;
import render.TextureBitmap;

public final class PaperAnim extends TextureAnimation
{

	//缩放角度为4.5度
	public final float maxAngle = 4.5f;

	public boolean tempTexture = false;
	public boolean locked = false;
	public final int inset = 2;
	/**
	 * This is the alpha for temporary or locked textures; it carries over between frames, so it
	 * holds the last fade value once no fade is running.
	 */
	public float alpha2 = 1f;
	/**
	 * Set by onVisibleChanged; when false, draw uses the fixed pose without the fold animation.
	 */
	public boolean animEnabled = true;

	public final ScaleAnim fadeInAnim;
	public final PaperScaleAnim fadeOutAnim;
	public final PaperScaleAnim foldAnim;
	public final PaperScaleAnim restoreAnim;

	public final RectF srcFull;
	public final RectF srcLock;
	/**
	 * This is srcLock shrunk on every side by inset screen pixels, converted to image pixels.
	 */
	public final RectF srcAnimLock;

	public RectF dstFull;
	public RectF dstLock;
	public RectF dstAnimLock;

	public PaperAnim(TextureBitmap texture, PointF facePoint,
							boolean tempTexture
	)
	{


		super();
		setTexture(texture);
		foldAnim = new PaperScaleAnim(5);
		fadeInAnim = new ScaleAnim(0);
		fadeOutAnim = new PaperScaleAnim(4);
		restoreAnim = new PaperScaleAnim(
				new PathInterpolator(0.15f, 0.21f,
						0.25f, 1
				)
		);

		srcFull = new RectF(0, 0, imageWidth, imageHeight);
		locked = false;
		BitmapUtils.logDebug("PaperTextureAnim", "init mSrcFull = " + srcFull.toShortString() +
				" facePoint = " + (facePoint == null ? "null " : facePoint.toString()) +
				" sLockSizeW = " + LightResource.lockSizeW +
				" sLockSizeH = " + LightResource.lockSizeH);

		this.tempTexture = tempTexture;
		{
			// computeLockRect returns a new RectF on each call, so LayoutConstants.bounds equals
			// srcLock in value but is a separate object.
			LayoutConstants.bounds = computeLockRect(facePoint,
					LightResource.lockSizeW, LightResource.lockSizeH,
					imageWidth, imageHeight
			);
		}

		srcLock = computeLockRect(facePoint,
				LightResource.lockSizeW, LightResource.lockSizeH,
				imageWidth, imageHeight
		);


		BitmapUtils.logDebug("PaperTextureAnim", "init mSrcLock = " + srcLock.toShortString());


		dstLock = new RectF();
		srcAnimLock = new RectF(srcLock);

		// Converts the inset from screen to image pixels using the crop scale; a crop 900 wide
		// shown 1080 wide gives 900 × 2 / 1080 ≈ 1.67.
		float inset = srcLock.width() * this.inset /
				LightResource.lockSizeW;

		RectF animLock = srcAnimLock;
		animLock.left += inset;
		animLock.top += inset;
		animLock.right -= inset;
		animLock.bottom -= inset;


		BitmapUtils.logDebug("PaperTextureAnim", " isSwitch = " + false +
				" mIsTempTexture = " + tempTexture);
	}


	// 按锁屏比例裁剪图片，有人脸位置时尽量把人脸包含在内
	public static RectF computeLockRect(PointF facePoint, float lockWidth, float lockHeight, float imageWidth, float imageHeight)
	{
		// Comparing cross products compares aspect ratios without dividing: when the lock is
		// relatively wider than the image, full width is kept and the height is cropped to the
		// lock aspect.
		float widthProduct = lockWidth * imageHeight;
		float heightProduct = lockHeight * imageWidth;
		if (widthProduct >= heightProduct)
		{
			float cropHeight = heightProduct / lockWidth;
			// A face coordinate of zero or below counts as no face.
			if (facePoint != null && facePoint.x > 0.0F && facePoint.y > 0.0F)
			{
				// The face lands one third of the way down the crop, and the crop is clamped to
				// the top or bottom edge when it would leave the image.
				float top = facePoint.y - cropHeight / 3.0F;
				if (top <= 0.0F)
				{
					return new RectF(0.0F, 0.0F, imageWidth, cropHeight);
				}
				else
				{
					float bottom = top + cropHeight;
					return bottom <= imageHeight ? new RectF(0.0F, top, imageWidth, bottom) : new RectF(0.0F, imageHeight - cropHeight, imageWidth, imageHeight);
				}
			}
			else
			{
				// Without a face, the spare height splits one third above and two thirds below.
				return new RectF(0.0F, (imageHeight - cropHeight) / 3.0F, imageWidth, (imageHeight + cropHeight * 2.0F) / 3.0F);
			}
		}
		else
		{
			// For example, a 1080×2400 lock on a 2000×2000 image gives 2,160,000 < 4,800,000, so
			// cropWidth = 2,160,000 / 2400 = 900.
			float cropWidth = widthProduct / lockHeight;
			if (facePoint != null && facePoint.x > 0.0F && facePoint.y > 0.0F)
			{
				// The face is centred horizontally; in that example a face at x 300 puts left at
				// −150, so the crop becomes 0 to 900.
				float left = facePoint.x - cropWidth / 2.0F;
				if (left <= 0.0F)
				{
					return new RectF(0.0F, 0.0F, cropWidth, imageHeight);
				}
				else
				{
					float right = left + cropWidth;
					return right <= imageWidth ? new RectF(left, 0.0F, right, imageHeight) : new RectF(imageWidth - cropWidth, 0.0F, imageWidth, imageHeight);
				}
			}
			else
			{
				// Without a face, the same example crops from 550 to 1450.
				return new RectF((imageWidth - cropWidth) / 2.0F, 0.0F, (imageWidth + cropWidth) / 2.0F, imageHeight);
			}
		}
	}

	@Override
	public final boolean draw(
			Canvas2 canvas, TextureBitmap texture, long time
	)
	{
		boolean needsMore = false;
		// Only temporary or locked textures fade, and the first running animation of fade-in,
		// fade-out and restore, checked in that order, drives alpha2.
		if (tempTexture || locked)
		{
			if (fadeInAnim.isRunning())
			{
				fadeInAnim.updateTime(time);
				alpha2 = fadeInAnim.getScale();
				needsMore = fadeInAnim.isRunning();

			}
			else if (fadeOutAnim.isRunning())
			{
				fadeOutAnim.updateTime(time);
				alpha2 = fadeOutAnim.getProgress();
				needsMore = fadeOutAnim.isRunning();
			}
			else if (restoreAnim.isRunning())
			{
				restoreAnim.updateTime(time);
				alpha2 = 1f - restoreAnim.getProgress();
				needsMore = restoreAnim.isRunning();
			}

			BitmapUtils.logDebug("PaperTextureAnim", "[drawPaperTexture] alpha = " + alpha2);
			// Returning before save keeps save and restore balanced, and the negated test also
			// skips a NaN alpha.
			if (!(alpha2 > 0))
			{
				return needsMore;
			}

			canvas.save(3);
			canvas.setAlpha(alpha2);
		}
		else
		{
			BitmapUtils.logDebug("PaperTextureAnim", "[drawPaperTexture]");
			canvas.save(2);
		}


		float angle = maxAngle;
		if (animEnabled)
		{

			BitmapUtils.logDebug("PaperTextureAnim", "[drawWithAnim] " + CompatUtils.getStateName(alpha) +
					", time = " + time);

			float centerX = imageWidth / 2f;
			float centerY = imageHeight / 2f;
			canvas.translate(centerX, centerY);

			// State 1 gets the full tilt, and in state 2 the tilt shrinks with fold progress, so
			// progress 0.5 turns the canvas 2.25 degrees; other states are not rotated.
			switch (alpha)
			{
				case 1:
				{
					canvas.rotate(angle);
				}
				break;
				case 2:
				{
					foldAnim.updateTime(time);
					canvas.rotate((1f - foldAnim
							.getProgress()) * angle);
				}
				break;
			}

			canvas.translate(-centerX, -centerY);

			// State 1 shows the lock crop through a negative progress, states 3 to 5 show the full
			// image, and state 2 and unlisted states follow the fold, so progress 0.5 sets every
			// edge between the inset lock and full rectangles.
			switch (alpha)
			{
				case 1:
				{
					calculateRect(-1f);
				}
				break;
				case 4:
				case 5:
				case 3:
				{
					calculateRect(1f);
				}
				break;
				case 2:
				{
					calculateRect(foldAnim.getProgress());
					needsMore |= foldAnim.isRunning();
				}
				break;
				default:
				{
					calculateRect(foldAnim.getProgress());
					needsMore |= foldAnim.isRunning();
				}
				break;
			}

		}
		else
		{
			BitmapUtils.logDebug("PaperTextureAnim", "[drawNoAnim]");

			float centerX = imageWidth / 2f;
			float centerY = imageHeight / 2f;

			canvas.translate(centerX, centerY);

			// Without animation, only state 1 is tilted and cropped to the lock; every other state
			// shows the full image.
			if (alpha == 1)
			{
				canvas.rotate(angle);
			}
			  
			canvas.translate(-centerX, -centerY);

			if (alpha == 1)
			{
				calculateRect(-1);
			}
			else
			{
				calculateRect(1);
			}
		}
		super.draw(canvas, texture, time);

		canvas.restore();

		return needsMore;
	}

	@Override
	public final void prepare()
	{
		BitmapUtils.logDebug("PaperTextureAnim", "[forceStopAnim]");
		// Only fold and fade-in are stopped, while fade-out and restore keep their state.
		foldAnim.forceStop();
		fadeInAnim.forceStop();
	}

	@Override
	public final void onVisibleChanged(boolean visible)
	{
		animEnabled = visible;
		BitmapUtils.logDebug("PaperTextureAnim", "setEffectEnhance enhance = "+visible);
	}

	@Override
	public final void setViewport(int w, int h)
	{
		String productModel = SystemProperties.get("ro.vivo.product.model", null);
		// On one product model the lock destination is widened by fixed offsets on each side;
		// otherwise it is the lock size centred in the viewport.
		if((productModel != null) && productModel.contains("PD2256")){
			dstLock = new RectF((w - LightResource.lockSizeW) / 2f - 10f, (h - LightResource.lockSizeH) / 2f - 12f,
					(w + LightResource.lockSizeW) / 2f + 6f, (h + LightResource.lockSizeH) / 2f + 10f);
		}else{
			dstLock = new RectF((w - LightResource.lockSizeW) / 2f, (h - LightResource.lockSizeH) / 2f,
					(w + LightResource.lockSizeW) / 2f, (h + LightResource.lockSizeH) / 2f);
		}

		float size = dstLock.width();
		size = srcLock.width();

		RectF lock = dstLock;
		RectF animLock = dstAnimLock = new RectF(lock);

		// The destination inset uses the raw 2 pixels, the screen counterpart of the scaled source
		// inset computed in the constructor.
		float offset = inset;

		animLock.left += offset;
		animLock.top += offset;
		animLock.right -= offset;
		animLock.bottom -= offset;

		size = srcFull.width();
		size = srcFull.height();
		// The full destination covers the whole viewport.
		dstFull = new RectF(0f, 0f, w, h);
	}


	@Override
	public final void setAlpha(int alpha)
	{
		BitmapUtils.logDebug("PaperTextureAnim", "[setRenderState] " + CompatUtils.getStateName(alpha));

		this.alpha = alpha;

		switch (alpha)
		{
			case 1:
			{
				fadeInAnim.forceStop();
				foldAnim.forceStop();
				fadeOutAnim.forceStop();
			}
			break;

			case 2:
			{
				foldAnim.startTime = -1;
				fadeInAnim.forceStop();
				fadeOutAnim.forceStop();
			}
			break;
			case 3:
			case 5:
			{
				foldAnim.forceStop();
				fadeInAnim.forceStop();

				//需要退出时的透明动画
				if (tempTexture)
				{
					// Only temporary textures fade out on entering state 3 or 5.
					fadeOutAnim.startTime = -1;
				}
			}
			break;
			case 6:
			{
				// The other three are stopped before restore is armed, because draw gives fade-in
				// and fade-out precedence over restore.
				foldAnim.forceStop();
				fadeInAnim.forceStop();
				fadeOutAnim.forceStop();

				restoreAnim.
						startTime = -1;
			}
			break;
		}
	}

	/**
	 * This needs setViewport to have run first: dstAnimLock and dstFull are created only there,
	 * and dstLock stays empty until then.
	 */
	public final void calculateRect(float progress)
	{

		BitmapUtils.logDebug("PaperTextureAnim", "[calculateRect] progress = " + progress);
		RectF src = srcRect;

		// Exactly 0 or 1 copies a stored pair. Values in between, and any value above 1,
		// interpolate each edge. Any negative value selects the lock pair without the inset.
		if (progress == 0f)
		{
			src.set(srcAnimLock);

			dstRect.
					set(dstAnimLock);
		}
		else if (progress == 1f)
		{
			src.set(srcFull);

			dstRect.set(dstFull);
		}
		else if (progress > 0f)
		{
			float srcLeft;
			float left = srcAnimLock.left;

			// Each edge is interpolated between the full and inset-lock rectangles by progress,
			// and srcRect and dstRect are written in place.
			srcLeft = BeanStringBuilder.lerp(srcFull.left, left, progress, left);

			float top = srcAnimLock.top;

			float srcTop = BeanStringBuilder.lerp(srcFull.top, top, progress, top);

			float right = srcAnimLock.right;

			float srcRight = BeanStringBuilder.lerp(srcFull.right, right, progress, right);

			float bottom = srcAnimLock.bottom;

			float srcBottom = BeanStringBuilder.lerp(srcFull.bottom, bottom, progress, bottom);
			src.set(srcLeft, srcTop, srcRight, srcBottom);

			float dstLeftStart = dstAnimLock.left;

			float dstLeft = BeanStringBuilder.lerp(dstFull.left, dstLeftStart, progress, dstLeftStart);
			float dstTopStart = dstAnimLock.top;

			float dstTop = BeanStringBuilder.lerp(dstFull.top, dstTopStart, progress, dstTopStart);

			float dstRightStart = dstAnimLock.right;

			float dstRight = BeanStringBuilder.lerp(dstFull.right, dstRightStart, progress, dstRightStart);

			float dstBottomStart = dstAnimLock.bottom;

			float dstBottom = BeanStringBuilder.lerp(dstFull.bottom, dstBottomStart, progress, dstBottomStart);

			dstRect.set(dstLeft, dstTop, dstRight, dstBottom);
		}
		else
		{
			// p less zero
			src.set(srcLock);

			dstRect.set(dstLock);
		}

		BitmapUtils.logDebug("PaperTextureAnim", "progress: " + progress + "\n" +
				" mSrcAnimLock: " + srcAnimLock + "\n" +
				" mDstAnimLock: " + dstAnimLock + "\n" +
				" mSrcLock:" + srcLock + "\n" +
				" :mDstFull:" + dstFull + "\n" +
				"mSrc:" + src + "\n" +
				" mDst:" + dstRect);
	}
}
