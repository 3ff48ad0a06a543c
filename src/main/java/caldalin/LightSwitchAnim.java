/*
 * Layer that advances one of two PaperScaleAnim timers according to the state and reports that
 * more frames are needed while that timer runs or the group still needs frames. setState arms the
 * secondary timer for state 4 and the primary timer for states 5 and 6, and force-stops whichever
 * timer is not armed. render only reads whether the timer is running and never applies a scale to
 * the canvas.
 */
package caldalin;

import app.wallpaper2.LightResource;

import animation.PaperScaleAnim;

import render.Canvas2;

import render.RenderGroup;
import render.RenderLayer;
import render.TimedAnimation;

public final class LightSwitchAnim extends RenderLayer {
   public PaperScaleAnim primaryAnim;
   public PaperScaleAnim secondaryAnim;

   @Override
   public final boolean render(Canvas2 canvas, RenderGroup renderGroup, long previewTime) {
      canvas.save(2);
      boolean needMore;
      int state = this.state;
      // State 4 drives the secondary timer; every other state, 5 included, drives the primary
      // timer in the same way.
      if (state == 4) {
         TimedAnimation secondary = this.secondaryAnim;
         // The time is updated before isRunning is read, so the flag reflects this frame.
         secondary.updateTime(previewTime);
         boolean secondaryRunning = secondary.isRunning();

         needMore = (secondaryRunning | renderGroup.renderGroup(canvas, previewTime));
      } else {
         boolean primaryRunning;
         TimedAnimation primary = this.primaryAnim;
         if (state == 5) {
            primary.updateTime(previewTime);
            primaryRunning = primary.isRunning();

            needMore = (primaryRunning | renderGroup.renderGroup(canvas, previewTime));
         } else {
            primary.updateTime(previewTime);
            primaryRunning = primary.isRunning();

            needMore = (primaryRunning | renderGroup.renderGroup(canvas, previewTime));
         }
      }

      canvas.restore();
      return needMore;
   }

   @Override
   public final void reset() {
      this.primaryAnim.forceStop();
      this.secondaryAnim.forceStop();
   }

   @Override
   public final void onSizeChanged(int width, int height) {
      float lockSizeW = LightResource.lockSizeW;
      this.width = width;
      this.height = height;
   }

   @Override
   public final void setState(int newState) {
      this.state = newState;
      // A start time of -1 restarts the animation on its next update.
      PaperScaleAnim anim = this.secondaryAnim;
      if (newState == 4) {
         anim.startTime = -1L;
      } else {
         anim.forceStop();
      }

      int currentState = this.state;
      anim = this.primaryAnim;
      // In any state other than 5 or 6 the primary timer is stopped, so render then reports it as
      // not running.
      if (currentState == 5 || currentState == 6) {
         anim.startTime = -1L;
      } else {
         anim.forceStop();
      }

   }

}
