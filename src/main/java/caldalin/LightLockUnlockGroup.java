/*
 * Builds up to four texture animations, at keys 0 to 3, from the textures of the group's resource,
 * and draws them in an order chosen by the group state. onInit fills a slot only when the resource
 * has a texture for that key and the slot is still empty, so calling it again keeps the existing
 * animations and their progress. Key 2 needs a RectTexture and key 3 an EnhanceTexture; a texture
 * of another type leaves that slot empty. renderGroup combines the results of the layers it draws
 * into one "needs more frames" flag.
 */
package caldalin;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.animation.PathInterpolator;

import app.lockwallpaper.BitmapUtils;

import app.effect.EmptyAnim;
import app.effect.EnhanceTexture;
import app.effect.HighCaldaLin;
import app.effect.LightShadeAnim;
import app.effect.PaperAnim;
import app.effect.RectTexture;

import animation.OffsetAnim;
import animation.PaperScaleAnim;
import animation.ProgressAnim;
import animation.ScaleAnim;

import app.wallpaper2.LightResource;

import welravex.task.ResourcesManager;

import render.Canvas2;

import render.RenderGroup;
import render.RenderResource;
import render.TextureAnimation;
import render.TextureBitmap;

public final class LightLockUnlockGroup extends RenderGroup {
   @Override
   public final boolean renderGroup(Canvas2 canvas, long previewTime) {
      // Any state other than 1, 2 or 3 draws nothing and reports that no more frames are needed.
      boolean needMore = false;
      BitmapUtils.logDebug("LightLockUnlockGroup", "[renderTextures]");
      int state = this.state;
      // The drawing order of the layers depends on the state.
      if (state == 1) {
         // State 1 draws layer 1 before layer 0, so layer 0 lands on top; state 2 draws them the
         // other way round.
         boolean renderTexture = this.renderAnimation(1, previewTime, canvas);
         boolean renderTexture2 = this.renderAnimation(0, previewTime, canvas);
         boolean renderTexture3 = this.renderAnimation(3, previewTime, canvas);
         boolean renderTexture4 = this.renderAnimation(2, previewTime, canvas);
         // The non-short-circuit | keeps every layer drawn in this frame; with || the later layers
         // would be skipped once an earlier one asked for more frames.
         needMore = (renderTexture | renderTexture2 | renderTexture3 | renderTexture4);
      } else if (state == 2) {
         boolean renderTexture5 = this.renderAnimation(0, previewTime, canvas);
         boolean renderTexture6 = this.renderAnimation(1, previewTime, canvas);
         boolean renderTexture7 = this.renderAnimation(3, previewTime, canvas);
         boolean renderTexture8 = this.renderAnimation(2, previewTime, canvas);
         needMore = (renderTexture5 | renderTexture6 | renderTexture7 | renderTexture8);
      } else if (state == 3) {
         boolean renderTexture9 = this.renderAnimation(0, previewTime, canvas);
         boolean renderTexture10 = this.renderAnimation(1, previewTime, canvas);
         needMore = (renderTexture9 | renderTexture10);
      }
      BitmapUtils.logDebug("LightLockUnlockGroup", "[renderTextures] needMore = " + needMore);
      return needMore;
   }

   @Override
   public final void onInit() {
      RenderResource baseTexture = this.resource;
      // With no resource, onInit leaves the animation map unchanged.
      if (baseTexture == null) {
         return;
      }
      SparseArray<TextureBitmap> boarderMap = baseTexture.textures;
      TextureBitmap baseBitmap = boarderMap.get(0);
      SparseArray<TextureAnimation> effectMap = this.animations;
      TextureAnimation textureAnim = effectMap.get(0);
      TextureBitmap bitmap;
      // The animation at key 0 just shows the base texture.
      if (baseBitmap != null && textureAnim == null) {
         textureAnim = new EmptyAnim();
         textureAnim.setTexture(baseBitmap);
         effectMap.put(0, textureAnim);
      }

      bitmap = boarderMap.get(1);
      textureAnim = effectMap.get(1);
      if (bitmap != null && textureAnim == null) {
         PointF offset = baseTexture.getOffset();
         // The false flag here differs from the true used for the key 4 paper layer in
         // LightSwitchBGGroup.
         PaperAnim paperAnim = new PaperAnim(bitmap, offset, false);

         effectMap.put(1, paperAnim);
      }

      bitmap = boarderMap.get(2);
      if (bitmap != null && bitmap instanceof RectTexture) {
         textureAnim = effectMap.get(2);
         if (textureAnim == null) {
            RectTexture rectTexture = (RectTexture) bitmap;
            HighCaldaLin highCaldaLin = new HighCaldaLin();
            highCaldaLin.effectEnhance = true;
            highCaldaLin.setTexture(bitmap);
            // The enter and exit animations are both PaperScaleAnim, built with different int
            // arguments.
            PaperScaleAnim scaleAnim = new PaperScaleAnim(2);
            highCaldaLin.enterAnim = scaleAnim;
            scaleAnim = new PaperScaleAnim(5);
            highCaldaLin.exitAnim = scaleAnim;
            float left = highCaldaLin.imageWidth;
            float top = highCaldaLin.imageHeight;
            // lockRect covers the whole image, starting at the origin.
            highCaldaLin.lockRect = new RectF(0.0F, 0.0F, left, top);
            highCaldaLin.fullRect = rectTexture.bounds;
            float imageWidth = highCaldaLin.imageWidth;
            float imageHeight = highCaldaLin.imageHeight;
            // centerRect is a lockSizeW by lockSizeH box centred in the image; for example,
            // imageWidth 1000 with lockSizeW 200 gives left 400 and right 600.
            highCaldaLin.centerRect = new RectF((imageWidth - LightResource.lockSizeW) / 2.0F, (imageHeight - LightResource.lockSizeH) / 2.0F, (imageWidth + LightResource.lockSizeW) / 2.0F, (imageHeight + LightResource.lockSizeH) / 2.0F);
            left = ((highCaldaLin.imageWidth - highCaldaLin.lockRect.width()) / 2.0F);
            top = ((highCaldaLin.imageHeight - highCaldaLin.lockRect.height()) / 2.0F);
            float right = ((highCaldaLin.imageWidth + highCaldaLin.lockRect.width()) / 2.0F);
            float bottom = ((highCaldaLin.imageHeight + highCaldaLin.lockRect.height()) / 2.0F);
            new RectF(left, top, right, bottom);
            effectMap.put(2, highCaldaLin);
         }
      }
      bitmap = boarderMap.get(3);
      if (bitmap != null && bitmap instanceof EnhanceTexture) {
         textureAnim = effectMap.get(3);
         if (textureAnim == null) {
            int shortSide = ResourcesManager.screenShortSide;
            int longSide = ResourcesManager.screenLongSide;
            EnhanceTexture enhanceTexture = (EnhanceTexture) bitmap;
            LightShadeAnim shadeAnim = new LightShadeAnim();
            PointF facePoint = new PointF();
            shadeAnim.facePoint = facePoint;
            PointF scaledOffset = new PointF();
            shadeAnim.effectEnhance = true;
            shadeAnim.setTexture(bitmap);
            OffsetAnim offsetAnim = new OffsetAnim();
            offsetAnim.targetValue = 5.0F;
            offsetAnim.value = 0.0F;
            // The rotation offset eases from 0 toward targetValue over a duration of 1500, along a
            // cubic curve with control points (0.17, 0.17) and (0.25, 1).
            offsetAnim.interpolator = new PathInterpolator(0.17F, 0.17F, 0.25F, 1.0F);
            offsetAnim.duration = 1500;
            shadeAnim.rotateAnim = offsetAnim;
            ProgressAnim progressAnim = new ProgressAnim();
            // The alpha progress starts at 1 and is started at once, while the rotation and fade
            // animations are only assigned here.
            progressAnim.progress = 1.0F;
            progressAnim.start();
            shadeAnim.alphaAnim = progressAnim;
            ScaleAnim scaleAnim = new ScaleAnim(2);
            shadeAnim.fadeAnim = scaleAnim;
            // The enhanced flag sets the rotation direction (+5 or -5) and which top corner of a
            // screen-sized box centred in the image becomes facePoint.
            if (enhanceTexture.enhanced) {
               offsetAnim.targetValue = 5.0F;
               // For example, imageWidth 1400 and shortSide 1080 give x = 1240 here or 160 in the
               // else branch; imageHeight 2600 and longSide 2340 give y = 130.
               facePoint.set(((shadeAnim.imageWidth + shortSide) / 2.0F), ((shadeAnim.imageHeight - longSide) / 2.0F));
            } else {
               offsetAnim.targetValue = (float) -5;
               facePoint.set(((shadeAnim.imageWidth - shortSide) / 2.0F), ((shadeAnim.imageHeight - longSide) / 2.0F));
            }

            scaledOffset.set(((shadeAnim.imageWidth - shortSide) / 2.0F / (float) shortSide), ((shadeAnim.imageHeight - longSide) / 2.0F / (float) longSide));
            // The source rect spans the full image.
            shadeAnim.srcRect.set(0.0F, 0.0F, shadeAnim.imageWidth, shadeAnim.imageHeight);


            effectMap.put(3, shadeAnim);
         }
      }

   }

   public LightLockUnlockGroup(RenderResource texture) {
      super(texture);
   }
}
