/*
 * Renders up to three texture switch animations, kept under keys 1, 2 and 3 in the resource's
 * textures and in animations. onInit adds animations for keys 1 and 2 only where a texture exists
 * and none is stored. It always rebuilds key 3 when its texture exists, starting from key 1's
 * progress, or 0 if key 1 has no animation. renderGroup draws key 2 alone in state 1 and keys 1
 * and 3 otherwise.
 */
package render2;

import android.util.SparseArray;

import render.Canvas2;

import logging.BeanStringBuilder;

import render.RenderGroup;
import render.RenderResource;
import render.TextureAnimation;
import render.TextureBitmap;

import app.ui.texture.TextureSwitchAnim;

public final class DecolorBlurRenderGroup extends RenderGroup {
  public DecolorBlurRenderGroup(RenderResource resource) {
    super(resource);
  }

  @Override
  public final boolean renderGroup(Canvas2 canvas2, long nativePtr) {
    BeanStringBuilder.appendAndLog(new StringBuilder("renderTextures mRenderState = "), state,
        "DecolorBlurRenderGroup");
    boolean isDone;
    if (state == 1) {
      isDone = renderAnimation(2, nativePtr, canvas2);
    } else {
      boolean isAnimDone = renderAnimation(1, nativePtr, canvas2);
      // both animations are rendered, no short-circuit
      isDone = renderAnimation(3, nativePtr, canvas2) | isAnimDone;
    }

    // If no drawn animation returns true, texture 3 is removed.
    if (!isDone) {
      removeTexture(3);
    }
    return isDone;
  }

  @Override
  public final void onInit() {
    SparseArray textures = resource.textures;
    TextureBitmap decolorTexture = (TextureBitmap) textures.get(2);
    TextureAnimation animation = (TextureAnimation) animations.get(2);
    if (decolorTexture != null && animation == null) {
      TextureSwitchAnim decolorTextureAnimation =
          new TextureSwitchAnim(decolorTexture, 0.0f, false);
      animations.put(2, decolorTextureAnimation);
    }

    float progress = 0.0f;
    TextureBitmap textureBitmap = (TextureBitmap) textures.get(1);
    animation = (TextureAnimation) animations.get(1);
    if (textureBitmap != null && animation == null) {
      animation = new TextureSwitchAnim(textureBitmap, 0.0f, false);
      animations.put(1, animation);
    }

    if (animation != null) {
      progress = animation.getProgress();
    }

    TextureBitmap blurTexture = (TextureBitmap) textures.get(3);
    if (blurTexture != null) {
      // The final true argument differs from the false passed for keys 1 and 2.
      TextureSwitchAnim blurTextureAnimation =
          new TextureSwitchAnim(blurTexture, progress, true);
      animations.put(3, blurTextureAnimation);
    }
  }
}
