package caldalin;

import app.lockwallpaper.BitmapUtils;

import animation.ScaleAnim;

import render.Canvas2;

import render.RenderGroup;
import render.RenderLayer;
import render.TimedAnimation;

/**
 * Layer that draws its group inside a saved canvas state and drives one scale effect.
 */
public final class LightLockUnlockAnim extends RenderLayer {
   public ScaleAnim effect;

   @Override
   public final boolean render(Canvas2 canvas, RenderGroup renderGroup, long previewTime) {
      BitmapUtils.logDebug("LightLockUnlockAnim", "[drawPaperTexture]");
      // This save is matched by the restore below. While the effect runs, the group is scaled
      // about the centre.
      canvas.save(2);
      float offsetX = (float) (this.width / 2);
      float offsetY = (float) (this.height / 2);
      canvas.translate(offsetX, offsetY);
      ScaleAnim effect = this.effect;
      boolean effectRunning = effect.isRunning();
      if (effectRunning) {
         effect.updateTime(previewTime);
         canvas.scale(effect.getScale(), effect.getScale());
      }
      canvas.translate(-offsetX, -offsetY);
      // True while the effect or the group still needs more frames.
      boolean needMore = (effectRunning | renderGroup.renderGroup(canvas, previewTime));
      canvas.restore();
      return needMore;
   }

   @Override
   public final void reset() {
      this.effect.forceStop();
   }

   @Override
   public final void onSizeChanged(int width, int height) {
      this.width = width;
      this.height = height;
   }

   @Override
   public final void setState(int pState) {
      this.state = pState;
      // Every state except 2 force-stops the effect.
      switch (pState) {
         case 0:
         default: {
            this.reset();
            break;
         }
         case 1: {
            this.reset();
            break;
         }
         case 2: {
            // Restart the effect only when it is not already running.
            TimedAnimation effect = this.effect;
            if (!effect.isRunning()) {
               effect.startTime = -1L;
            }
            break;
         }
         case 3: {
            this.reset();
            break;
         }
      }
   }

}
