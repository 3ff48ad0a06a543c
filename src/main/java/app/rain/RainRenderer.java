/*
 * Draws rain as a backdrop texture plus up to six streak layers, with the number of layers chosen
 * by level. Every draw measures the frame delta and steps the fade-in, fade-out and stop timers.
 * It then draws the backdrop with the fade alpha during a fade, or with full alpha otherwise.
 * Next, each streak layer draws itself, given the stopping flag, a screen-size ratio and the
 * fade-in flag. Fades and stops are armed by the start methods and advanced only inside draw. When
 * the fade-out timer stops while fadingOut is set, draw calls swapView and draws nothing.
 */
package app.rain;

import android.content.Context;

import androidx.appcompat.widget.MergedRoles;

import com.vivo.welravex.R;

import animation.PaperScaleAnim;
import app.lockwallpaper.BitmapUtils;
import app.lockwallpaper.WeatherUtils;
import render.Canvas2;
import wallpaper.texture.AlignedBitmapTexture;
import timer.ElapsedTimer;

public final class RainRenderer extends DynamicRenderer {

    public MergedRoles callback;
    public float cloudAlpha;
    public int fadeOutElapsed;
    public int fadeInElapsed;
    /**
     * fadeInScaleAnim only times the fade-in and decides when fadingIn clears; fadeInAlphaAnim
     * supplies the backdrop alpha.
     */
    public PaperScaleAnim fadeInScaleAnim;
    public ElapsedTimer fadeInAlphaAnim;
    /**
     * fadeOutAlphaAnim only times the fade-out and triggers swapView when it stops;
     * fadeOutScaleAnim supplies the backdrop alpha.
     */
    public PaperScaleAnim fadeOutAlphaAnim;
    public PaperScaleAnim fadeOutScaleAnim;
    public boolean fadingOut;
    public boolean fadingIn;
    public int mode;
    /**
     * The backdrop under the streaks changes alpha only during fades and ignores the ratio.
     */
    public final AlignedBitmapTexture mantle;
    /**
     * Layers left null are skipped in draw, destroy and disableFlowLayers; which layers are set
     * depends on level.
     */
    public RainStreakSprite flowLayer1;
    public RainStreakSprite flowLayer2;
    public RainStreakSprite flowLayer3;
    public RainStreakSprite flowLayer4;
    public RainStreakSprite flowLayer5;
    public RainStreakSprite flowLayer6;
    public ElapsedTimer stopAnim;
    public int stopElapsed;
    public boolean stopping;
    public long startTime;
    public float homeRatio;
    public float lockRatio;

    public RainRenderer(Context context, int level) {
        super(context);
        cloudAlpha = 1.0F;
        fadeOutElapsed = 0;
        fadeInElapsed = 0;
        fadeInScaleAnim = null;
        fadeInAlphaAnim = null;
        fadeOutAlphaAnim = null;
        fadeOutScaleAnim = null;
        fadingOut = false;
        fadingIn = false;
        mode = 1;
        stopAnim = null;
        stopElapsed = 0;
        stopping = false;
        startTime = 0L;
        // These starting values are replaced by updateHomeRatio and updateLockRatio at the end of
        // the constructor.
        homeRatio = 0.9F;
        lockRatio = 0.9F;
        BitmapUtils.logDebug("RainRenderer", "init");
        int mantleRes;
        // Level 0 builds layers 1 and 5, level 1 builds layers 1, 2, 4, 5 and 6, and level 2
        // builds all six. Any other level gets the small backdrop and no layers. The last two
        // numbers are each layer's frame delay and hold threshold.
        switch (level) {
            case 0:
                mantleRes = R.drawable.rain_mantle_small;
                // With delay 45 and threshold 45, a layer restarts right after its last frame.
                // With a threshold of 500, it skips 11 draws first, because 12 × 45 = 540 is the
                // first sum at or above 500.
                flowLayer1 = new RainStreakSprite(context, R.array.rain_flow_res1, 45, 45, false);
                flowLayer2 = null;
                flowLayer3 = null;
                flowLayer4 = null;
                flowLayer5 = new RainStreakSprite(context, R.array.rain_flow_res3, 45, 500, false);
                flowLayer6 = null;
                break;
            case 1:
                mantleRes = R.drawable.rain_mantle_medium;
                flowLayer1 = new RainStreakSprite(context, R.array.rain_flow_res1, 45, 45, false);
                flowLayer2 = new RainStreakSprite(context, R.array.rain_flow_res1, 45, 500, false);
                flowLayer3 = null;
                flowLayer4 = new RainStreakSprite(context, R.array.rain_flow_res2, 45, 1000, false);
                flowLayer5 = new RainStreakSprite(context, R.array.rain_flow_res3, 45, 45, false);
                flowLayer6 = new RainStreakSprite(context, R.array.rain_flow_res3, 45, 1000, false);
                break;
            case 2:
                mantleRes = R.drawable.rain_mantle_large;
                flowLayer1 = new RainStreakSprite(context, R.array.rain_flow_res1, 45, 45, false);
                flowLayer2 = new RainStreakSprite(context, R.array.rain_flow_res1, 45, 500, false);
                flowLayer3 = new RainStreakSprite(context, R.array.rain_flow_res1, 45, 1000, false);
                flowLayer4 = new RainStreakSprite(context, R.array.rain_flow_res2, 45, 45, false);
                flowLayer5 = new RainStreakSprite(context, R.array.rain_flow_res3, 45, 45, false);
                flowLayer6 = new RainStreakSprite(context, R.array.rain_flow_res3, 45, 500, false);
                break;
            default:
                // The streak fields are never assigned here, so they stay null.
                mantleRes = R.drawable.rain_mantle_small;
        }
        mantle = new AlignedBitmapTexture(loadBitmap(mantleRes), null);
        updateHomeRatio();
        updateLockRatio();
        // Seeds the frame clock so the first delta is the time since construction.
        lastFrameTime = System.currentTimeMillis();
    }

    @Override
    public final void startFadeIn() {
        BitmapUtils.logDebug("RainRenderer", "fade in");
        // Fresh timers restart the fade-in from zero; unlike the fog renderer, fadingOut is left
        // as it is.
        fadeInAlphaAnim = new ElapsedTimer(0);
        fadeInAlphaAnim.startTime = -1L;
        fadeInScaleAnim = new PaperScaleAnim(11);
        fadeInScaleAnim.startTime = -1L;
        fadingIn = true;
        fadeInElapsed = 0;
        startTime = System.currentTimeMillis();
    }

    @Override
    public final void startFadeOut() {
        BitmapUtils.logDebug("RainRenderer", "fade out");
        // Both fade-out timers are sampled at fadeOutElapsed, which restarts at zero here.
        fadeOutScaleAnim = new PaperScaleAnim(8);
        fadeOutScaleAnim.startTime = -1L;
        fadeOutAlphaAnim = new PaperScaleAnim(12);
        fadeOutAlphaAnim.startTime = -1L;
        fadingOut = true;
        fadeOutElapsed = 0;
    }

    @Override
    public final void stopAnimations() {
        // Ends the fade-out timer and hands over at once through swapView, without waiting for
        // draw.
        if (fadeOutAlphaAnim != null) {
            fadeOutAlphaAnim.forceStop();
        }
        if (callback != null) {
            callback.swapView();
        }
    }

    @Override
    public final boolean isFadingOut() {
        return fadingOut;
    }

    @Override
    public final boolean isStopAnimating() {
        // True only when a stop was requested, its timer reports not running, and neither fade is
        // active.
        return stopping && stopAnim != null && !stopAnim.isRunning() && !fadingIn && !fadingOut;
    }

    @Override
    public final boolean isSteady() {
        return !fadingIn && !fadingOut;
    }

    @Override
    public final void destroy() {
        BitmapUtils.logDebug("RainRenderer", "onDestroyView");
        // Frees the backdrop, every created timer and every non-null streak layer.
        if (mantle != null) {
            mantle.release();
        }
        if (fadeOutScaleAnim != null) {
            fadeOutScaleAnim.forceStop();
        }
        if (fadeOutAlphaAnim != null) {
            fadeOutAlphaAnim.forceStop();
        }
        if (fadeInAlphaAnim != null) {
            fadeInAlphaAnim.forceStop();
        }
        if (fadeInScaleAnim != null) {
            fadeInScaleAnim.forceStop();
        }
        if (stopAnim != null) {
            stopAnim.forceStop();
        }
        if (flowLayer1 != null) {
            flowLayer1.release();
        }
        if (flowLayer2 != null) {
            flowLayer2.release();
        }
        if (flowLayer3 != null) {
            flowLayer3.release();
        }
        if (flowLayer4 != null) {
            flowLayer4.release();
        }
        if (flowLayer5 != null) {
            flowLayer5.release();
        }
        if (flowLayer6 != null) {
            flowLayer6.release();
        }
    }

    @Override
    public final void draw(Canvas2 canvas, long now) {
        if (canvas == null) {
            return;
        }
        long delta = now - lastFrameTime;
        // A clock step backwards would give a negative delta, so it is clamped to zero.
        if (delta < 0L) {
            delta = 0L;
        }
        if (fadeInScaleAnim != null && fadeInScaleAnim.isRunning()) {
            // Fade-in time comes from startTime rather than summed deltas.
            fadeInElapsed = (int)(now - startTime);
            fadeInScaleAnim.setFrame(fadeInElapsed);
        } else {
            // fadingIn clears as soon as the fade-in scale timer stops running.
            fadingIn = false;
        }
        if (fadeOutAlphaAnim != null && fadeOutAlphaAnim.isRunning()) {
            fadeOutElapsed = (int)(fadeOutElapsed + delta);
            fadeOutAlphaAnim.setFrame(fadeOutElapsed);
        } else if (fadingOut) {
            // Needs setController to have been called first. Nothing in this class clears
            // fadingOut, so each later draw repeats this hand-off without drawing.
            callback.swapView();
            return;
        }
        if (fadeOutScaleAnim != null && fadeOutScaleAnim.isRunning()) {
            // If both run, the fade-in alpha below overrides this one.
            fadeOutScaleAnim.setFrame(fadeOutElapsed);
            cloudAlpha = fadeOutScaleAnim.getProgress();
        }
        if (fadeInAlphaAnim != null && fadeInAlphaAnim.isRunning()) {
            fadeInAlphaAnim.setFrame(fadeInElapsed);
            // Unlike the fog renderer, the fade-in alpha is not scaled down.
            cloudAlpha = fadeInAlphaAnim.getProgress();
        }
        // Stop time accrues only outside fades; the streak layers learn of the stop through the
        // stopping flag passed below.
        if (!fadingOut && !fadingIn && stopping && stopAnim != null) {
            stopElapsed = (int)(stopElapsed + delta);
            stopAnim.setFrame(stopElapsed);
        }
        if (mantle != null) {
            // cloudAlpha counts only during a fade; in the steady state, the backdrop is drawn at
            // full alpha.
            if (fadingOut || fadingIn) {
                mantle.draw(canvas, cloudAlpha);
            } else {
                mantle.draw(canvas, 1.0F);
            }
        }
        float ratio;
        // Mode 3 uses homeRatio, and any other mode uses lockRatio; the ratio reaches only the
        // streaks.
        if (mode == 3) {
            ratio = homeRatio;
        } else {
            ratio = lockRatio;
        }
        if (flowLayer1 != null) {
            // While stopping, each layer that reaches its last frame returns without drawing, so
            // the streaks end once their current sequence finishes.
            flowLayer1.draw(canvas, stopping, ratio, fadingIn);
        }
        if (flowLayer2 != null) {
            flowLayer2.draw(canvas, stopping, ratio, fadingIn);
        }
        if (flowLayer3 != null) {
            flowLayer3.draw(canvas, stopping, ratio, fadingIn);
        }
        if (flowLayer4 != null) {
            flowLayer4.draw(canvas, stopping, ratio, fadingIn);
        }
        if (flowLayer5 != null) {
            flowLayer5.draw(canvas, stopping, ratio, fadingIn);
        }
        if (flowLayer6 != null) {
            flowLayer6.draw(canvas, stopping, ratio, fadingIn);
        }
        // Reached only when the frame drew; the swapView return leaves this value unchanged.
        lastFrameTime = now;
    }

    @Override
    public final void setController(MergedRoles c) {
        callback = c;
    }

    @Override
    public final void updateHomeRatio() {
        BitmapUtils.logDebug("RainRenderer", "setHomeRatio");
        WeatherUtils.getInstance(context).getClass();
        // Keyed on sScreenMaxSize, with lockScreen ignored: size 0 or 3 gives 0.9, size 2 gives
        // 0.8, and anything else gives 1.0.
        int size = WeatherUtils.sScreenMaxSize;
        if (size == 0 || size == 3) {
            homeRatio = 0.9F;
        } else if (size == 2) {
            homeRatio = 0.8F;
        } else {
            homeRatio = 1.0F;
        }
    }

    @Override
    public final void resetStop() {
        if (stopAnim != null) {
            stopAnim.forceStop();
        }
        stopping = false;
        stopElapsed = 0;
    }

    @Override
    public final void updateLockRatio() {
        BitmapUtils.logDebug("RainRenderer", "setLockRatio");
        WeatherUtils.getInstance(context).getClass();
        // Same table and key as updateHomeRatio, so both ratios get the same value for the same
        // size.
        int size = WeatherUtils.sScreenMaxSize;
        if (size == 0 || size == 3) {
            lockRatio = 0.9F;
        } else if (size == 2) {
            lockRatio = 0.8F;
        } else {
            lockRatio = 1.0F;
        }
    }

    @Override
    public final void setSize(int width, int height) {
        if (mantle != null) {
            // Only the backdrop takes the size; the streak layers fix their position range from
            // the screen's short side when they are built.
            mantle.layout(width, height);
        }
    }

    @Override
    public final void setMode(int i) {
        mode = i;
        // Every mode clears bright on all layers, so the branch has no effect; mode itself only
        // picks the ratio in draw.
        if (i == 1) {
            disableFlowLayers();
        } else {
            disableFlowLayers();
        }
    }

    @Override
    public final void startStopAnimation() {
        // The timer is created once; a call while already stopping does nothing until resetStop
        // clears the flag.
        if (stopAnim == null) {
            stopAnim = new ElapsedTimer(1);
        }
        if (!stopping) {
            stopAnim.startTime = -1L;
            stopping = true;
        }
    }

    /**
     * With bright false, each new streak takes an alpha from 51 to 127 instead of the brighter
     * ranges.
     */
    public final void disableFlowLayers() {
        if (flowLayer1 != null) {
            flowLayer1.bright = false;
        }
        if (flowLayer2 != null) {
            flowLayer2.bright = false;
        }
        if (flowLayer3 != null) {
            flowLayer3.bright = false;
        }
        if (flowLayer4 != null) {
            flowLayer4.bright = false;
        }
        if (flowLayer5 != null) {
            flowLayer5.bright = false;
        }
        if (flowLayer6 != null) {
            flowLayer6.bright = false;
        }
    }
}
