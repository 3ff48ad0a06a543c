/*
 * Draws a two-layer fog effect by drawing a near and a far cloud texture each frame, each with an
 * offset and an alpha scaled by a screen-size ratio. Every draw measures the time since the
 * previous frame and advances whichever fade-in, fade-out or stop timers are active. It then
 * derives the layer offsets and the alpha from those timers. When no fade runs and dynamic weather
 * is on, a drift timer cycling over 6000 ms sets the alpha instead. The start methods only set up
 * timers and flags, and draw does all the stepping. When the fade-out timer finishes, draw hands
 * off to the controller through swapView and draws nothing.
 */
package app.rain;

import android.content.Context;

import androidx.appcompat.widget.MergedRoles;

import com.vivo.welravex.R;

import animation.PaperScaleAnim;
import app.lockwallpaper.BitmapUtils;
import app.lockwallpaper.WeatherUtils;
import render.Canvas2;
import wallpaper.texture.CloudTexture;
import timer.ElapsedTimer;
import timer.WallpaperTimer;

/**
 * All animation state sits in public fields that draw reads and rewrites every frame, so the other
 * methods take effect on the next draw.
 */
public final class FogRenderer extends DynamicRenderer {

    /**
     * Its progress drives the fade-out offset, and once it stops running while fadingOut is set,
     * draw calls swapView instead of drawing.
     */
    public PaperScaleAnim fadeOutAlphaAnim;
    /**
     * Its progress becomes cloudAlpha during a fade-out, sampled at the same elapsed time as
     * fadeOutAlphaAnim.
     */
    public PaperScaleAnim fadeOutScaleAnim;
    public MergedRoles callback;
    public float cloudAlpha;
    /**
     * Milliseconds of drift for the far layer this frame; zero when dynamic weather is off or a
     * fade runs, and scaled down while stopping.
     */
    public long farDelta;
    public float farOffset;
    public float fadeInOffset;
    public float fadeOutOffset;
    /**
     * fadeInElapsed is wall-clock time since startFadeIn, while fadeOutElapsed sums the clamped
     * frame deltas.
     */
    public int fadeInElapsed;
    public int fadeOutElapsed;
    public PaperScaleAnim fadeInScaleAnim;
    public ElapsedTimer fadeInAlphaAnim;
    /**
     * The previous progress is kept so that each frame's offset uses only the change since the
     * last draw.
     */
    public float lastFadeInValue;
    public float lastFadeOutValue;
    /**
     * Accumulated drift time in ms that feeds driftAnim; it stops growing once a stop passes 2000
     * ms.
     */
    public int frameTime;
    public final WallpaperTimer driftAnim;
    public int mode;
    public long nearDelta;
    public float nearOffset;
    public final CloudTexture nearCloudSprite;
    public final CloudTexture farCloudSprite;
    /**
     * The stop timer's progress, multiplied into the frame delta while stopping.
     */
    public float cloudScaleFactor;
    public boolean fadingOut;
    public boolean fadingIn;
    public ElapsedTimer stopAnim;
    public int stopElapsed;
    public boolean stopping;
    public long startTime;
    /**
     * Alpha multipliers: mode 3 uses homeRatio, and any other mode uses lockRatio.
     */
    public float homeRatio;
    public float lockRatio;

    public FogRenderer(Context context) {
        super(context);
        cloudAlpha = 1.0F;
        nearOffset = 0.0F;
        farOffset = 0.0F;
        fadeInScaleAnim = null;
        fadeInAlphaAnim = null;
        lastFadeInValue = 0.0F;
        fadeInOffset = 0.0F;
        lastFadeOutValue = 0.0F;
        fadeOutOffset = 0.0F;
        mode = 1;
        fadingOut = false;
        fadingIn = false;
        frameTime = 0;
        nearDelta = farDelta = 0L;
        fadeOutElapsed = 0;
        fadeInElapsed = 0;
        stopAnim = null;
        stopElapsed = 0;
        stopping = false;
        cloudScaleFactor = 1.0F;
        startTime = 0L;
        homeRatio = 1.0F;
        lockRatio = 1.0F;
        // The near texture is offset at 12 dp per second of delta and the far one at 24 dp.
        nearCloudSprite = new CloudTexture(context, loadBitmap(R.drawable.fog_modify_cloud1));
        farCloudSprite = new CloudTexture(context, loadBitmap(R.drawable.fog_modify_cloud6));
        driftAnim = new WallpaperTimer();
        driftAnim.startTime = -1L;
        // Both ratios depend on lockScreen, and setLocked recomputes them when it changes.
        updateHomeRatio();
        updateLockRatio();
        // Seeds the frame clock so the first delta is the time since construction; the now passed
        // to draw must come from this same millisecond clock.
        lastFrameTime = System.currentTimeMillis();
    }

    @Override
    public final void startFadeIn() {
        BitmapUtils.logDebug("FogRenderer", "fade in");
        // Fresh timers mean a repeated call restarts the fade-in from zero, and clearing fadingOut
        // stops draw from treating the renderer as fading out.
        fadeInAlphaAnim = new ElapsedTimer(0);
        fadeInAlphaAnim.startTime = -1L;
        fadeInScaleAnim = new PaperScaleAnim(11);
        fadeInScaleAnim.startTime = -1L;
        fadingIn = true;
        fadingOut = false;
        fadeInElapsed = 0;
        // Reference point that draw subtracts from now to get fadeInElapsed.
        startTime = System.currentTimeMillis();
    }

    @Override
    public final void startFadeOut() {
        BitmapUtils.logDebug("FogRenderer", "fade out");
        // Draw samples both timers at fadeOutElapsed, which restarts at zero here.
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
        BitmapUtils.logDebug("FogRenderer", "onDestroyView");
        // Null checks skip any texture or timer that was never created.
        if (nearCloudSprite != null) {
            nearCloudSprite.release();
        }
        if (farCloudSprite != null) {
            farCloudSprite.release();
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
        if (driftAnim != null) {
            driftAnim.stop();
        }
    }

    @Override
    public final void draw(Canvas2 canvas, long now) {
        if (canvas == null) {
            return;
        }
        // A clock step backwards would give a negative delta, so it is clamped to zero to keep the
        // timers from running backwards.
        long delta = now - lastFrameTime;
        boolean weatherEnabled;
        float ratio;
        float progress;
        float offset;
        if (delta < 0L) {
            delta = 0L;
        }
        // Read on every frame, so toggling dynamic weather takes effect on the next draw.
        weatherEnabled = WeatherUtils.getInstance(context.getApplicationContext()).mIsWeatherDynamicChange;
        if (fadeInScaleAnim != null && fadeInScaleAnim.isRunning()) {
            // Fade-in time comes from startTime rather than summed deltas, so a slow frame does
            // not stretch the fade.
            fadeInElapsed = (int)(now - startTime);
            fadeInScaleAnim.setFrame(fadeInElapsed);
            progress = fadeInScaleAnim.getProgress();
            // Converts only this frame's change in progress and scales it by elapsed seconds; for
            // example, a change that converts to 2 at 500 ms gives 2 × 500 / 1000 = 1.0.
            offset = WeatherUtils.dipToPx(context, progress - lastFadeInValue) * fadeInElapsed / 1000F;
            fadeInOffset = offset;
            // When the change converts to zero, the offset is raised to 1.0 while dynamic weather
            // is on, so the layers never get a zero offset during a fade-in.
            if (weatherEnabled && offset == 0.0F) {
                fadeInOffset = 1.0F;
            }
            lastFadeInValue = progress;
        } else {
            // fadingIn clears as soon as the scale timer stops running.
            fadingIn = false;
        }
        if (fadeOutAlphaAnim != null && fadeOutAlphaAnim.isRunning()) {
            fadeOutElapsed = (int)(fadeOutElapsed + delta);
            fadeOutAlphaAnim.setFrame(fadeOutElapsed);
            progress = fadeOutAlphaAnim.getProgress();
            offset = WeatherUtils.dipToPx(context, progress - lastFadeOutValue) * fadeOutElapsed / 1000F;
            fadeOutOffset = offset;
            // Unlike the fade-in case, a zero fade-out offset becomes 1.0 whatever the weather
            // setting is.
            if (offset == 0.0F) {
                fadeOutOffset = 1.0F;
            }
            lastFadeOutValue = progress;
        } else if (fadingOut && callback != null) {
            callback.swapView();
            return;
        }
        if (fadeOutScaleAnim != null && fadeOutScaleAnim.isRunning()) {
            // The order matters: if both run, the fade-in alpha below overrides this one, and in
            // the steady state the drift alpha overrides both.
            fadeOutScaleAnim.setFrame(fadeOutElapsed);
            cloudAlpha = fadeOutScaleAnim.getProgress();
        }
        if (fadeInAlphaAnim != null && fadeInAlphaAnim.isRunning()) {
            fadeInAlphaAnim.setFrame(fadeInElapsed);
            // The fade-in alpha tops out at three quarters of the timer's progress.
            cloudAlpha = fadeInAlphaAnim.getProgress() * 0.75F;
        }
        if (weatherEnabled && !fadingOut && !fadingIn) {
            if (stopping && stopAnim != null) {
                stopElapsed = (int)(stopElapsed + delta);
                stopAnim.setFrame(stopElapsed);
                cloudScaleFactor = stopAnim.getProgress();
            }
            // Past 2000 ms of stopping, neither branch runs, so frameTime freezes and nearDelta
            // and farDelta keep the previous frame's values.
            if (!stopping) {
                // Normal drift gives both layers the full frame delta.
                frameTime = (int)(frameTime + delta);
                farDelta = delta;
                nearDelta = delta;
            } else if (stopElapsed <= 2000) {
                // While stopping, the drift slows down for the first two seconds
                frameTime = (int)(frameTime + delta);
                nearDelta = (long)((float)delta * cloudScaleFactor);
                farDelta = (long)((float)delta * cloudScaleFactor);
            }
        } else {
            // With dynamic weather off or a fade running, the steady offsets are zero; the fade
            // offsets are used below instead.
            nearDelta = farDelta = 0L;
        }
        if (mode == 3) {
            ratio = homeRatio;
        } else {
            ratio = lockRatio;
        }
        if (fadingOut) {
            nearOffset = fadeOutOffset;
        } else if (fadingIn) {
            nearOffset = fadeInOffset;
        } else {
            // For example, if dipToPx(12F) gives 36 and nearDelta is 16 ms, the offset is 36 × 16
            // / 1000 = 0.576.
            nearOffset = WeatherUtils.dipToPx(context, 12F) * nearDelta / 1000F;
        }
        if (weatherEnabled && !fadingOut && !fadingIn) {
            // The drift alpha repeats every 6000 ms; a frameTime of 13500 samples frame 1500.
            driftAnim.setFrame(frameTime % 6000);
            cloudAlpha = driftAnim.getValue();
        }
        if (nearCloudSprite != null) {
            nearCloudSprite.draw(canvas, nearOffset, cloudAlpha * ratio);
        }
        if (fadingOut) {
            farOffset = fadeOutOffset;
        } else if (fadingIn) {
            farOffset = fadeInOffset;
        } else {
            // 24 dp against the near layer's 12 dp, so with equal deltas the far offset is double
            // the near one.
            farOffset = WeatherUtils.dipToPx(context, 24F) * farDelta / 1000F;
        }
        if (farCloudSprite != null) {
            farCloudSprite.draw(canvas, farOffset, cloudAlpha * ratio);
        }
        // Reached only when the frame drew; the swapView return above leaves this value unchanged.
        lastFrameTime = now;
    }

    @Override
    public final void setController(MergedRoles c) {
        callback = c;
    }

    @Override
    public final void updateHomeRatio() {
        BitmapUtils.logDebug("FogRenderer", "setHomeRatio");
        WeatherUtils.getInstance(context).getClass();
        // Keyed on sScreenMinSize. On the lock screen, size 2 gives 0.3 and any other value gives
        // 1.0; elsewhere, size 2 gives 0.21 and any other value gives 0.5. The 0 or 3 branches
        // match the default.
        int size = WeatherUtils.sScreenMinSize;
        if (lockScreen) {
            if (size == 0 || size == 3) {
                homeRatio = 1.0F;
            } else if (size == 2) {
                homeRatio = 0.3F;
            } else {
                homeRatio = 1.0F;
            }
        } else if (size == 0 || size == 3) {
            homeRatio = 0.5F;
        } else if (size == 2) {
            homeRatio = 0.21F;
        } else {
            homeRatio = 0.5F;
        }
    }

    @Override
    public final void resetStop() {
        // Lets a later startStopAnimation begin a new stop; cloudScaleFactor keeps its last value
        // but is read only while stopping.
        if (stopAnim != null) {
            stopAnim.forceStop();
        }
        stopping = false;
        stopElapsed = 0;
    }

    @Override
    public final void setLocked(boolean locked) {
        // Both ratios depend on lockScreen, so both are recomputed.
        lockScreen = locked;
        updateHomeRatio();
        updateLockRatio();
    }

    @Override
    public final void updateLockRatio() {
        BitmapUtils.logDebug("FogRenderer", "setLockRatio");
        WeatherUtils.getInstance(context).getClass();
        int size = WeatherUtils.sScreenMaxSize;
        if (lockScreen) {
            if (size == 0 || size == 3) {
                lockRatio = 1.0F;
            } else if (size == 2) {
                lockRatio = 0.3F;
            } else {
                lockRatio = 1.0F;
            }
        } else if (size == 0 || size == 3) {
            lockRatio = 0.5F;
        } else if (size == 2) {
            lockRatio = 0.21F;
        } else {
            lockRatio = 0.5F;
        }
    }

    @Override
    public final void setSize(int width, int height) {
        if (nearCloudSprite != null) {
            // Writes the new size straight into both textures; nothing else here is updated.
            nearCloudSprite.mScreenWidth = width;
            nearCloudSprite.mScreenHeight = height;
        }
        if (farCloudSprite != null) {
            farCloudSprite.mScreenWidth = width;
            farCloudSprite.mScreenHeight = height;
        }
    }

    @Override
    public final void setMode(int i) {
        // In this class, mode only chooses between homeRatio and lockRatio in draw.
        mode = i;
    }

    @Override
    public final void startStopAnimation() {
        // The timer is created once and reused; a call while already stopping does nothing, so the
        // stop is not restarted until resetStop clears the flag.
        if (stopAnim == null) {
            stopAnim = new ElapsedTimer(1);
        }
        if (!stopping) {
            BitmapUtils.logDebug("FogRenderer", "stop Animation");
            stopAnim.startTime = -1L;
            stopping = true;
        }
    }
}
