/*
 * Paper-style background group that builds animations at keys 4, 1 and 6 and draws them in that
 * stacking order. Layer 1 is always drawn, layer 4 only in states 5, 6 and 3, and layer 6 last, on
 * top. As in the other groups, onInit fills a slot only when the texture exists and the slot is
 * empty. Once no drawn layer needs more frames, renderGroup switches the render state to 4.
 */
package caldalin;

import android.util.SparseArray;
import android.view.animation.PathInterpolator;

import app.lockwallpaper.BitmapUtils;

import animation.PaperScaleAnim;
import animation.ValueAnim;

import app.effect.BitmapTexture;
import app.effect.DesktopCaldaLin;
import app.effect.PaperAnim;

import render.Canvas2;

import render.RenderGroup;
import render.RenderResource;
import render.TextureAnimation;
import render.TextureBitmap;

public final class LightSwitchBGGroup extends RenderGroup {
   @Override
   public final boolean renderGroup(Canvas2 canvas, long previewTime) {
      boolean renderTexture = this.renderAnimation(1, previewTime, canvas);
      int state = this.state;
      if (5 == state || 6 == state || 3 == state) {
         // Layer 4 is drawn between layers 1 and 6, so it covers layer 1 and is covered by layer
         // 6.
         renderTexture |= this.renderAnimation(4, previewTime, canvas);
      }

      renderTexture = renderTexture | this.renderAnimation(6, previewTime, canvas);
      BitmapUtils.logDebug("LightSwitchBGGroup", "needMore = " + renderTexture);
      // After every drawn layer has finished, the group falls back to render state 4.
      if (!renderTexture) {
         this.setRenderState(4);
      }

      return renderTexture;
   }

   @Override
   public final void onInit() {
      RenderResource baseTexture = this.resource;
      if (baseTexture == null) {
         return;
      }
      SparseArray<TextureBitmap> boarderMap = baseTexture.textures;
      SparseArray<TextureAnimation> effectMap = this.animations;
      TextureBitmap paperBitmap = boarderMap.get(4);
      TextureAnimation textureAnim = effectMap.get(4);
      TextureBitmap bitmap;
      PaperAnim paperAnim;
      if (paperBitmap != null && textureAnim == null) {
         // Key 4 passes true to PaperAnim and key 1 passes false; both take the resource's offset.
         paperAnim = new PaperAnim(paperBitmap, this.resource.getOffset(), true);
         effectMap.put(4, paperAnim);
      }

      bitmap = boarderMap.get(1);
      textureAnim = effectMap.get(1);
      if (bitmap != null && textureAnim == null) {
         paperAnim = new PaperAnim(bitmap, this.resource.getOffset(), false);
         effectMap.put(1, paperAnim);
      }

      bitmap = boarderMap.get(6);
      // Key 6 is built only when its texture is a BitmapTexture.
      if (bitmap != null && bitmap instanceof BitmapTexture) {
         textureAnim = effectMap.get(6);
         if (textureAnim == null) {
            DesktopCaldaLin caldaLin = new DesktopCaldaLin();
            caldaLin.effectEnhance = true;
            caldaLin.prevState = 4;
            caldaLin.setTexture(bitmap);
            PaperScaleAnim scaleAnim = new PaperScaleAnim(1);
            caldaLin.lockAnim = scaleAnim;
            ValueAnim valueAnim = new ValueAnim();
            // This rotation runs from 5 back down to 0 over a duration of 1500, the opposite
            // direction to the 0-to-±5 offset in LightLockUnlockGroup.
            valueAnim.targetValue = 0.0F;
            valueAnim.startValue = 5.0F;
            valueAnim.value = 0.0F;
            valueAnim.interpolator = new PathInterpolator(0.18F, 0.18F, 0.67F, 1.0F);
            valueAnim.duration = 1500;
            caldaLin.rotateAnim = valueAnim;
            // The exit scale is built from a custom easing curve, while the lock scale is built
            // from an int argument.
            scaleAnim = new PaperScaleAnim(new PathInterpolator(0.15F, 0.21F, 0.25F, 1.0F));
            caldaLin.exitAnim = scaleAnim;
            effectMap.put(6, caldaLin);
         }
      }

   }

   public LightSwitchBGGroup(RenderResource resource) {
      super(resource);
   }
}
