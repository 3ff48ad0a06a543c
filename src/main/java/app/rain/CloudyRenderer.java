/*
 * Animates a cloudy-weather wallpaper scene: the constructor picks one of three cloud sets by
 * level, and each draw call moves the cloud layers and, when lockScreen is true, the pulsing
 * sunshine layers. draw turns the gap since lastFrameTime into per-layer pixel steps, and it
 * advances the fade-in, fade-out and stop timers that startFadeIn, startFadeOut and
 * startStopAnimation create. While fading, the level speeds are replaced by one shared fade speed
 * and every cloud is scaled by alpha; during a stop, the step is scaled by the stop timer's
 * progress. updateHomeRatio and updateLockRatio precompute the cloud scale and sun alpha that draw
 * chooses by displayMode, so they must rerun whenever lockScreen changes, as setLocked does. When
 * a fade-out ends, draw hands over to the controller, so setController must have been called
 * before a fade-out.
 */
package app.rain;

import android.content.Context;

import androidx.appcompat.widget.MergedRoles;

import com.vivo.welravex.R;

import animation.PaperScaleAnim;
import app.lockwallpaper.BitmapUtils;
import app.lockwallpaper.WeatherUtils;
import render.Canvas2;
import timer.ElapsedTimer;
import timer.RandomTimer;
import logging.BeanStringBuilder;
import wallpaper.texture.AlignedBitmapTexture;
import wallpaper.texture.CloudTexture;
import wallpaper.texture.RotatingBitmapTexture;

public final class CloudyRenderer extends DynamicRenderer {
    /**
     * Weather level from the constructor: 2 or less selects the slow set with six clouds, 3 to 9
     * the mid set and 10 or more the fast set, both with five; draw branches on it again to pick
     * each cloud's rate.
     */
    public final int level;
    public final CloudTexture cloud1Sprite;
    public final CloudTexture cloud2Sprite;
    public final CloudTexture cloud3Sprite;
    public final CloudTexture cloud4Sprite;
    public final CloudTexture cloud5Sprite;
    /**
     * Only the slow set loads a sixth cloud; in the other sets this stays null, and draw, destroy
     * and setSize skip it.
     */
    public final CloudTexture cloud6Sprite;
    /**
     * draw feeds it elapsedTime modulo a per-set cycle, and its value becomes sunshineAlpha.
     */
    public final RandomTimer sunshinePeriod;
    /**
     * draw feeds it elapsedTime modulo 6000 ms, and its value becomes flareAlpha, which only
     * sunshine5 uses.
     */
    public final RandomTimer cloudPeriod;
    public final AlignedBitmapTexture sunshine1;
    public final RotatingBitmapTexture sunshine2;
    public final RotatingBitmapTexture sunshine3;
    public final RotatingBitmapTexture sunshine4;
    public final RotatingBitmapTexture sunshine5;
    /**
     * Cloud fade factor, taken from whichever fade cloud animation ran last in a frame; when
     * steady it keeps its last value, but sceneScale uses 1 instead.
     */
    public float alpha = 1.0F;
    /**
     * Per-frame steps handed to each cloud's draw; they are recomputed every frame and never
     * summed here.
     */
    public float cloud1Offset = 0.0F;
    public float cloud2Offset = 0.0F;
    public float cloud3Offset = 0.0F;
    public float cloud4Offset = 0.0F;
    public float cloud5Offset = 0.0F;
    public float cloud6Offset = 0.0F;
    public PaperScaleAnim fadeInSunAnim = null;
    public ElapsedTimer fadeInCloudAnim = null;
    /**
     * Fade progress from the previous frame, so each fade speed comes from the change in progress
     * since then.
     */
    public float lastFadeInValue = 0.0F;
    public float fadeInSpeed = 0.0F;
    public float lastFadeOutValue = 0.0F;
    public float fadeOutSpeed = 0.0F;
    /**
     * In draw, 3 selects the home scale and alpha; any other value selects the lock pair.
     */
    public int displayMode = 1;
    public PaperScaleAnim fadeOutCloudAnim;
    public PaperScaleAnim fadeOutSunAnim;
    public MergedRoles controller;
    public boolean fadingOut = false;
    public boolean fadingIn = false;
    /**
     * elapsedTime in seconds, used as the phase input for the sunshine rotations.
     */
    public float elapsedSeconds = 0.0F;
    public float sunshineAlpha;
    public float flareAlpha;
    /**
     * Animation clock in ms. It advances only while dynamic change is enabled, nothing is fading
     * and no stop has run past 2000 ms, so the sunshine cycles freeze at all other times.
     */
    public long elapsedTime = 0L;
    /**
     * speedBase and speed2 to speed6 hold the last frame's elapsed milliseconds, scaled during a
     * stop, and 0 while disabled or fading. Past 2000 ms of a stop they keep the old value, so the
     * clouds keep stepping by that amount.
     */
    public long speedBase = 0L;
    public long speed2 = 0L;
    public long speed3 = 0L;
    public long speed4 = 0L;
    public long speed5 = 0L;
    public long speed6 = 0L;
    /**
     * fadeOutElapsed sums the clamped frame deltas, while draw measures fadeInElapsed as wall time
     * since fadeInStart.
     */
    public int fadeOutElapsed = 0;
    public int fadeInElapsed = 0;
    /**
     * 0, 1 or 2 for the slow, mid or fast set; draw uses it to pick the sunshine cycle length.
     */
    public int levelIndex = 1;
    /**
     * Created once by startStopAnimation and reused. stopElapsed sums frame deltas since the stop
     * began, and stopScale holds the timer progress read at that point.
     */
    public ElapsedTimer stopTimer = null;
    public int stopElapsed = 0;
    public boolean stopping = false;
    public float stopScale = 1.0F;
    /**
     * 1 when steady, otherwise alpha; it multiplies every cloud's scale.
     */
    public float sceneScale = 1.0F;
    public long fadeInStart = 0L;
    /**
     * Set by updateHomeRatio and updateLockRatio from the screen-size mode and lockScreen; draw
     * uses the home pair when displayMode is 3.
     */
    public float homeScale = 1.0F;
    public float lockScale = 1.0F;
    public float homeAlpha = 1.0F;
    public float lockAlpha = 1.0F;

    public CloudyRenderer(Context context, int level) {
        super(context);
        this.level = level;
        BitmapUtils.logDebug("CloudyRenderer", "init");
        if (level <= 2) {
            this.levelIndex = 0;
            this.cloud1Sprite = new CloudTexture(context, this.loadBitmap(R.drawable.cloudy_cloud1_slow), 263, 65);
            this.cloud2Sprite = new CloudTexture(context, this.loadBitmap(R.drawable.cloudy_cloud2_slow), 150, 0);
            this.cloud3Sprite = new CloudTexture(context, this.loadBitmap(R.drawable.cloudy_cloud3_slow), 266, 18);
            this.cloud4Sprite = new CloudTexture(context, this.loadBitmap(R.drawable.cloudy_cloud4_slow), -163, 0);
            this.cloud5Sprite = new CloudTexture(context, this.loadBitmap(R.drawable.cloudy_cloud5_slow), -350, 0);
            this.cloud6Sprite = new CloudTexture(context, this.loadBitmap(R.drawable.cloudy_cloud6_slow), -380, 83);
            // RandomTimer arguments differ per set: (5000, 5500) here, (4500, 5000) for mid and
            // (500, 4000) for fast, inside sunshine cycles of 13500, 12500 and 7500 ms.
            this.sunshinePeriod = new RandomTimer(5000, 5500);
        } else if (level <= 9) {
            this.levelIndex = 1;
            this.cloud1Sprite = new CloudTexture(context, this.loadBitmap(R.drawable.cloudy_cloud1_mid), -173, 20);
            this.cloud2Sprite = new CloudTexture(context, this.loadBitmap(R.drawable.cloudy_cloud2_mid), -391, 0);
            this.cloud3Sprite = new CloudTexture(context, this.loadBitmap(R.drawable.cloudy_cloud3_mid), 203, 80);
            this.cloud4Sprite = new CloudTexture(context, this.loadBitmap(R.drawable.cloudy_cloud4_mid), -120, 0);
            this.cloud5Sprite = new CloudTexture(context, this.loadBitmap(R.drawable.cloudy_cloud5_mid), -400, 83);
            this.cloud6Sprite = null;
            this.sunshinePeriod = new RandomTimer(4500, 5000);
        } else {
            this.levelIndex = 2;
            this.cloud1Sprite = new CloudTexture(context, this.loadBitmap(R.drawable.cloudy_cloud1_fast), -216, 0);
            this.cloud2Sprite = new CloudTexture(context, this.loadBitmap(R.drawable.cloudy_cloud2_fast), -60, 133);
            this.cloud3Sprite = new CloudTexture(context, this.loadBitmap(R.drawable.cloudy_cloud3_fast), 33, 0);
            this.cloud4Sprite = new CloudTexture(context, this.loadBitmap(R.drawable.cloudy_cloud4_fast), -166, 59);
            this.cloud5Sprite = new CloudTexture(context, this.loadBitmap(R.drawable.cloudy_cloud5_fast), 116, 48);
            this.cloud6Sprite = null;
            this.sunshinePeriod = new RandomTimer(500, 4000);
        }

        this.cloudPeriod = new RandomTimer(1000, 2000);
        this.sunshine1 = new AlignedBitmapTexture(this.loadBitmap(R.drawable.cloudy_sunshine1), 2);
        this.sunshine2 = new RotatingBitmapTexture(this.loadBitmap(R.drawable.cloudy_sunshine2), 2);
        this.sunshine3 = new RotatingBitmapTexture(this.loadBitmap(R.drawable.cloudy_sunshine3), 2);
        this.sunshine4 = new RotatingBitmapTexture(this.loadBitmap(R.drawable.cloudy_sunshine4), 2);
        this.sunshine5 = new RotatingBitmapTexture(this.loadBitmap(R.drawable.cloudy_sunshine5), 2);
        // Every timer and animation in this class gets startTime -1 right after creation, before
        // its first update or setFrame.
        this.sunshinePeriod.startTime = -1L;
        this.cloudPeriod.startTime = -1L;
        // Set to now so the first draw measures its delta from construction.
        this.lastFrameTime = System.currentTimeMillis();
        // lockScreen starts as the day-time check at this moment and must be set before the two
        // ratio updates below, because both branch on it; draw paints sunshine only when it is
        // true.
        this.lockScreen = WeatherUtils.getInstance(context).isDayTime(this.lastFrameTime);
        this.updateHomeRatio();
        this.updateLockRatio();
    }

    /**
     * Each call builds fresh fade-in animations and records fadeInStart. fadingIn stays true until
     * a draw finds fadeInSunAnim absent or no longer running.
     */
    @Override
    public final void startFadeIn() {
        BitmapUtils.logDebug("CloudyRenderer", "fade in");
        this.fadeInCloudAnim = new ElapsedTimer(0);
        this.fadeInCloudAnim.startTime = -1L;
        this.fadeInSunAnim = new PaperScaleAnim(11);
        this.fadeInSunAnim.startTime = -1L;
        this.fadingIn = true;
        this.fadeInElapsed = 0;
        this.fadeInStart = System.currentTimeMillis();
    }

    /**
     * Builds new fade-out animations and zeroes fadeOutElapsed; draw advances them by clamped
     * frame deltas and calls controller.swapView once fadeOutSunAnim stops running.
     */
    @Override
    public final void startFadeOut() {
        BitmapUtils.logDebug("CloudyRenderer", "fade out");
        this.fadeOutCloudAnim = new PaperScaleAnim(8);
        this.fadeOutCloudAnim.startTime = -1L;
        this.fadeOutSunAnim = new PaperScaleAnim(12);
        this.fadeOutSunAnim.startTime = -1L;
        this.fadingOut = true;
        this.fadeOutElapsed = 0;
    }

    /**
     * Stops the sun fade-out and hands over to the controller at once, if one is set.
     */
    @Override
    public final void stopAnimations() {
        if (this.fadeOutSunAnim != null) {
            this.fadeOutSunAnim.forceStop();
        }

        if (this.controller != null) {
            this.controller.swapView();
        }
    }

    @Override
    public final boolean isFadingOut() {
        return this.fadingOut;
    }

    /**
     * True once a started stop's timer is no longer running and nothing is fading; false before
     * startStopAnimation and after resetStop.
     */
    @Override
    public final boolean isStopAnimating() {
        return this.stopping && this.stopTimer != null && !this.stopTimer.isRunning() && !this.fadingIn && !this.fadingOut;
    }

    @Override
    public final boolean isSteady() {
        return !this.fadingIn && !this.fadingOut;
    }

    /**
     * Releases every texture, force-stops every fade and stop animation and stops both timers; the
     * null checks cover cloud6Sprite outside the slow set and animations that were never started.
     */
    @Override
    public final void destroy() {
        BitmapUtils.logDebug("CloudyRenderer", "onDestroyView");
        if (this.cloud1Sprite != null) {
            this.cloud1Sprite.release();
        }

        if (this.cloud2Sprite != null) {
            this.cloud2Sprite.release();
        }

        if (this.cloud3Sprite != null) {
            this.cloud3Sprite.release();
        }

        if (this.cloud4Sprite != null) {
            this.cloud4Sprite.release();
        }

        if (this.cloud5Sprite != null) {
            this.cloud5Sprite.release();
        }

        if (this.cloud6Sprite != null) {
            this.cloud6Sprite.release();
        }

        if (this.sunshine1 != null) {
            this.sunshine1.release();
        }

        if (this.sunshine2 != null) {
            this.sunshine2.release();
        }

        if (this.sunshine3 != null) {
            this.sunshine3.release();
        }

        if (this.sunshine4 != null) {
            this.sunshine4.release();
        }

        if (this.sunshine5 != null) {
            this.sunshine5.release();
        }

        if (this.fadeOutCloudAnim != null) {
            this.fadeOutCloudAnim.forceStop();
        }

        if (this.fadeOutSunAnim != null) {
            this.fadeOutSunAnim.forceStop();
        }

        if (this.fadeInCloudAnim != null) {
            this.fadeInCloudAnim.forceStop();
        }

        if (this.fadeInSunAnim != null) {
            this.fadeInSunAnim.forceStop();
        }

        if (this.stopTimer != null) {
            this.stopTimer.forceStop();
        }

        if (this.sunshinePeriod != null) {
            this.sunshinePeriod.stop();
        }

        if (this.cloudPeriod != null) {
            this.cloudPeriod.stop();
        }
    }

    /**
     * Renders one frame at frameTime in ms. The steps run in order: fade progress, speeds,
     * sunshine cycles, each cloud's step and draw, then sunshine. lastFrameTime is updated only at
     * the end, so the early return and a null canvas both leave it unchanged.
     */
    @Override
    public final void draw(Canvas2 canvas, long frameTime) {
        if (canvas != null) {
            long delta = frameTime - this.lastFrameTime;
            long elapsed;
            // If the clock steps backward, the delta is 0 instead of negative, so no layer moves
            // backward.
            if (delta < 0L) {
                elapsed = 0L;
            } else {
                elapsed = delta;
            }

            Context context = this.context;
            boolean enabled = WeatherUtils.getInstance(context.getApplicationContext()).mIsWeatherDynamicChange;
            float progress;
            if (this.fadeInSunAnim != null && this.fadeInSunAnim.isRunning()) {
                // Example: fadeInStart 1000 and frameTime 1250 give fadeInElapsed 250, however
                // many frames were drawn in between.
                this.fadeInElapsed = (int)(frameTime - this.fadeInStart);
                this.fadeInSunAnim.setFrame(this.fadeInElapsed);
                progress = this.fadeInSunAnim.getProgress();
                // The progress change since the last frame goes through dipToPx and is then
                // multiplied by total fade time in seconds; for example, a change of 0.1 at 250 ms
                // gives dipToPx(context, 0.1) × 0.25.
                this.fadeInSpeed = WeatherUtils.dipToPx(context, progress - this.lastFadeInValue) * (float)this.fadeInElapsed / 1000.0F;
                // With dynamic change enabled, a zero step is raised to 1 so clouds still move
                // during the fade-in; the fade-out branch below does this whether or not it is
                // enabled.
                if (enabled && this.fadeInSpeed == 0.0F) {
                    this.fadeInSpeed = 1.0F;
                }

                this.lastFadeInValue = progress;
            } else {
                // fadingIn ends on the first frame where the sun fade-in animation is absent or no
                // longer running.
                this.fadingIn = false;
            }

            if (this.fadeOutSunAnim != null && this.fadeOutSunAnim.isRunning()) {
                this.fadeOutElapsed = (int)((long)this.fadeOutElapsed + elapsed);
                this.fadeOutSunAnim.setFrame(this.fadeOutElapsed);
                progress = this.fadeOutSunAnim.getProgress();
                this.fadeOutSpeed = WeatherUtils.dipToPx(context, progress - this.lastFadeOutValue) * (float)this.fadeOutElapsed / 1000.0F;
                if (this.fadeOutSpeed == 0.0F) {
                    this.fadeOutSpeed = 1.0F;
                }

                this.lastFadeOutValue = progress;
            } else if (this.fadingOut) {
                this.controller.swapView();
                return;
            }

            // Cloud alpha is set after the sun step so the same elapsed values drive both; if both
            // fades ran, the fade-in value below is assigned last and wins.
            if (this.fadeOutCloudAnim != null && this.fadeOutCloudAnim.isRunning()) {
                this.fadeOutCloudAnim.setFrame(this.fadeOutElapsed);
                this.alpha = this.fadeOutCloudAnim.getProgress();
            }

            if (this.fadeInCloudAnim != null && this.fadeInCloudAnim.isRunning()) {
                this.fadeInCloudAnim.setFrame(this.fadeInElapsed);
                this.alpha = this.fadeInCloudAnim.getProgress();
            }

            long scaledElapsed;
            // Speeds are zero whenever dynamic change is off or a fade runs; during fades the
            // clouds move by fade speeds instead.
            if (enabled && !this.fadingOut && !this.fadingIn) {
                if (this.stopping && this.stopTimer != null) {
                    this.stopElapsed = (int)((long)this.stopElapsed + elapsed);
                    this.stopTimer.setFrame(this.stopElapsed);
                    this.stopScale = this.stopTimer.getProgress();
                }

                // Normal run: every layer steps by the full clamped delta.
                if (!this.stopping) {
                    this.elapsedTime += elapsed;
                    this.speedBase = elapsed;
                    this.speed6 = elapsed;
                    this.speed5 = elapsed;
                    this.speed4 = elapsed;
                    this.speed3 = elapsed;
                    this.speed2 = elapsed;
                } else if (this.stopElapsed <= 2000) {
                    // Slow the clouds down while the stop animation runs
                    this.elapsedTime += elapsed;
                    // Example: a 16 ms frame with stopScale 0.5 gives 8, and with 0.3 gives 4.8,
                    // truncated to 4.
                    scaledElapsed = (long)((float)elapsed * this.stopScale);
                    this.speedBase = scaledElapsed;
                    this.speed6 = scaledElapsed;
                    this.speed5 = scaledElapsed;
                    this.speed4 = scaledElapsed;
                    this.speed3 = scaledElapsed;
                    this.speed2 = scaledElapsed;
                }
            } else {
                this.speedBase = 0L;
                this.speed6 = 0L;
                this.speed5 = 0L;
                this.speed4 = 0L;
                this.speed3 = 0L;
                this.speed2 = 0L;
            }

            float cloudScale;
            float sunAlpha;
            if (this.displayMode == 3) {
                cloudScale = this.homeScale;
                sunAlpha = this.homeAlpha;
            } else {
                cloudScale = this.lockScale;
                sunAlpha = this.lockAlpha;
            }

            this.elapsedSeconds = (float)this.elapsedTime / 1000.0F;
            // Sunshine and flare values refresh only when steady; during fades they keep their
            // last values.
            if (!this.fadingOut && !this.fadingIn) {
                if (this.levelIndex == 0) {
                    // Example: elapsedTime 20000 passes 20000 % 13500 = 6500 to the timer.
                    this.sunshinePeriod.update(this.elapsedTime % 13500L);
                } else if (this.levelIndex == 1) {
                    this.sunshinePeriod.update(this.elapsedTime % 12500L);
                } else {
                    this.sunshinePeriod.update(this.elapsedTime % 7500L);
                }

                this.sunshineAlpha = this.sunshinePeriod.value;
                this.cloudPeriod.update(this.elapsedTime % 6000L);
                this.flareAlpha = this.cloudPeriod.value;
            }

            if (!this.fadingOut && !this.fadingIn) {
                this.sceneScale = 1.0F;
            } else {
                this.sceneScale = this.alpha;
            }

            int level = this.level;
            // Every cloud's step uses the same precedence: fade-out speed, then fade-in speed,
            // then a per-set rate passed to dipToPx and scaled by that layer's speed field in ms /
            // 1000.
            if (this.fadingOut) {
                this.cloud1Offset = this.fadeOutSpeed;
            } else if (this.fadingIn) {
                this.cloud1Offset = this.fadeInSpeed;
            } else if (level <= 2) {
                // Example: speedBase 16 gives dipToPx(context, 2.2) × 0.016 for this frame.
                this.cloud1Offset = WeatherUtils.dipToPx(context, 2.2F) * (float)this.speedBase / 1000.0F;
            } else if (level <= 9) {
                this.cloud1Offset = WeatherUtils.dipToPx(context, 11.2F) * (float)this.speedBase / 1000.0F;
            } else {
                this.cloud1Offset = WeatherUtils.dipToPx(context, 18.0F) * (float)this.speedBase / 1000.0F;
            }

            if (this.cloud1Sprite != null) {
                this.cloud1Sprite.draw(canvas, this.cloud1Offset, cloudScale * this.sceneScale);
            }

            if (this.fadingOut) {
                this.cloud2Offset = this.fadeOutSpeed;
            } else if (this.fadingIn) {
                this.cloud2Offset = this.fadeInSpeed;
            } else if (level <= 2) {
                // Each layer has its own rate per set, so layers drift at different speeds; here
                // cloud2 uses 4.0, 2.7 or 6.0.
                this.cloud2Offset = WeatherUtils.dipToPx(context, 4.0F) * (float)this.speed2 / 1000.0F;
            } else if (level <= 9) {
                this.cloud2Offset = WeatherUtils.dipToPx(context, 2.7F) * (float)this.speed2 / 1000.0F;
            } else {
                this.cloud2Offset = WeatherUtils.dipToPx(context, 6.0F) * (float)this.speed2 / 1000.0F;
            }

            if (this.cloud2Sprite != null) {
                this.cloud2Sprite.draw(canvas, this.cloud2Offset, cloudScale * this.sceneScale);
            }

            if (this.fadingOut) {
                this.cloud3Offset = this.fadeOutSpeed;
            } else if (this.fadingIn) {
                this.cloud3Offset = this.fadeInSpeed;
            } else if (level <= 2) {
                this.cloud3Offset = WeatherUtils.dipToPx(context, 3.1F) * (float)this.speed3 / 1000.0F;
            } else if (level <= 9) {
                this.cloud3Offset = WeatherUtils.dipToPx(context, 8.0F) * (float)this.speed3 / 1000.0F;
            } else {
                this.cloud3Offset = WeatherUtils.dipToPx(context, 5.0F) * (float)this.speed3 / 1000.0F;
            }

            if (this.cloud3Sprite != null) {
                this.cloud3Sprite.draw(canvas, this.cloud3Offset, cloudScale * this.sceneScale);
            }

            if (this.fadingOut) {
                this.cloud4Offset = this.fadeOutSpeed;
            } else if (this.fadingIn) {
                this.cloud4Offset = this.fadeInSpeed;
            } else if (level <= 2) {
                this.cloud4Offset = WeatherUtils.dipToPx(context, 4.3F) * (float)this.speed4 / 1000.0F;
            } else if (level <= 9) {
                this.cloud4Offset = WeatherUtils.dipToPx(context, 15.0F) * (float)this.speed4 / 1000.0F;
            } else {
                this.cloud4Offset = WeatherUtils.dipToPx(context, 10.0F) * (float)this.speed4 / 1000.0F;
            }

            if (this.cloud4Sprite != null) {
                this.cloud4Sprite.draw(canvas, this.cloud4Offset, cloudScale * this.sceneScale);
            }

            if (this.fadingOut) {
                this.cloud5Offset = this.fadeOutSpeed;
            } else if (this.fadingIn) {
                this.cloud5Offset = this.fadeInSpeed;
            } else if (level <= 2) {
                this.cloud5Offset = WeatherUtils.dipToPx(context, 3.3F) * (float)this.speed5 / 1000.0F;
            } else if (level <= 9) {
                this.cloud5Offset = WeatherUtils.dipToPx(context, 4.0F) * (float)this.speed5 / 1000.0F;
            } else {
                this.cloud5Offset = WeatherUtils.dipToPx(context, 8.0F) * (float)this.speed5 / 1000.0F;
            }

            if (this.cloud5Sprite != null) {
                this.cloud5Sprite.draw(canvas, this.cloud5Offset, cloudScale * this.sceneScale);
            }

            // Only the slow set gets here. cloud6 has a single rate of 1.1 and is scaled by
            // sceneScale alone, without the home or lock cloudScale.
            if (this.cloud6Sprite != null) {
                if (this.fadingOut) {
                    this.cloud6Offset = this.fadeOutSpeed;
                } else if (this.fadingIn) {
                    this.cloud6Offset = this.fadeInSpeed;
                } else {
                    this.cloud6Offset = WeatherUtils.dipToPx(context, 1.1F) * (float)this.speed6 / 1000.0F;
                }

                this.cloud6Sprite.draw(canvas, this.cloud6Offset, this.sceneScale);
            }

            if (this.lockScreen) {
                if (this.fadingOut) {
                    // The products are stored back, and these fields are not refreshed while
                    // fading, so each fade-out frame multiplies the stored values by alpha again.
                    this.sunshineAlpha *= this.alpha;
                    this.flareAlpha *= this.alpha;
                }

                if (this.sunshine1 != null) {
                    this.sunshine1.draw(canvas, this.sunshineAlpha * sunAlpha);
                }

                if (this.sunshine2 != null) {
                    // sunshine2 and sunshine3 use elapsedSeconds times π as their phase, while
                    // sunshine4 and sunshine5 use elapsedSeconds directly, each with its own
                    // coefficients.
                    float angle = (float)BeanStringBuilder.oscillate((double)this.elapsedSeconds * 3.141592653589793, 0.15D, 9.0D);
                    float wave = (float)BeanStringBuilder.oscillateRatio((double)this.elapsedSeconds * 3.141592653589793, 0.15D, 50.0D, 50.0D, 100.0D);
                    this.sunshine2.draw(canvas, angle, wave * this.sunshineAlpha * sunAlpha);
                }

                if (this.sunshine3 != null) {
                    float angle = (float)BeanStringBuilder.oscillate((double)this.elapsedSeconds * 3.141592653589793, 0.125D, -7.0D);
                    float wave = (float)BeanStringBuilder.oscillateRatio((double)this.elapsedSeconds * 3.141592653589793, 0.125D, 50.0D, 50.0D, 100.0D);
                    this.sunshine3.draw(canvas, angle, wave * this.sunshineAlpha * sunAlpha);
                }

                if (this.sunshine4 != null) {
                    float angle = (float)BeanStringBuilder.oscillate((double)this.elapsedSeconds, 0.2D, 10.0D);
                    float wave = (float)BeanStringBuilder.oscillateRatio((double)this.elapsedSeconds, 0.5D, 50.0D, 50.0D, 100.0D);
                    this.sunshine4.draw(canvas, angle, wave * this.sunshineAlpha * sunAlpha);
                }

                if (this.sunshine5 != null) {
                    float angle = (float)BeanStringBuilder.oscillate((double)this.elapsedSeconds, 0.2D, 7.0D);
                    float wave = (float)BeanStringBuilder.oscillateRatio((double)this.elapsedSeconds, 0.3D, 50.0D, 50.0D, 100.0D);
                    // Only sunshine5 uses flareAlpha from cloudPeriod; the other sunshine layers
                    // use sunshineAlpha.
                    this.sunshine5.draw(canvas, angle, wave * this.flareAlpha * sunAlpha);
                }
            }

            this.lastFrameTime = frameTime;
        }
    }

    @Override
    public final void setController(MergedRoles controller) {
        this.controller = controller;
    }

    /**
     * Reads the static sScreenMinSize mode. When lockScreen is true, mode 0 or 3 gives scale 0.8
     * and alpha 1, mode 2 gives 0.4 and 0.4, and any other mode gives 0.9 and 1. Otherwise, mode 2
     * gives scale 0.2, any other mode gives 0.4, and homeAlpha keeps its previous value.
     */
    @Override
    public final void updateHomeRatio() {
        BitmapUtils.logDebug("CloudyRenderer", "setHomeRatio");
        WeatherUtils.getInstance(this.context);
        int ratioMode = WeatherUtils.sScreenMinSize;
        if (this.lockScreen) {
            ratios: {
                if (ratioMode != 0 && ratioMode != 3) {
                    if (ratioMode == 2) {
                        this.homeScale = 0.4F;
                        this.homeAlpha = 0.4F;
                        // Leaves the labelled block so homeAlpha is not reset to 1 below.
                        break ratios;
                    }

                    this.homeScale = 0.9F;
                } else {
                    this.homeScale = 0.8F;
                }

                this.homeAlpha = 1.0F;
            }
        } else if (ratioMode != 0 && ratioMode != 3) {
            if (ratioMode == 2) {
                this.homeScale = 0.2F;
            } else {
                this.homeScale = 0.4F;
            }
        } else {
            this.homeScale = 0.4F;
        }
    }

    /**
     * Clears the stop, so the next frame steps by full deltas and the next startStopAnimation
     * counts from 0 ms again; draw reassigns stopScale before using it during a stop.
     */
    @Override
    public final void resetStop() {
        if (this.stopTimer != null) {
            this.stopTimer.forceStop();
        }

        this.stopping = false;
        this.stopElapsed = 0;
    }

    /**
     * Unlike the base version, this also recomputes both ratio pairs, because they depend on
     * lockScreen.
     */
    @Override
    public final void setLocked(boolean locked) {
        this.lockScreen = locked;
        this.updateHomeRatio();
        this.updateLockRatio();
    }

    /**
     * Same scheme as updateHomeRatio but reads sScreenMaxSize; with lockScreen true, mode 0 or 3
     * gives scale 0.9 instead of 0.8.
     */
    @Override
    public final void updateLockRatio() {
        BitmapUtils.logDebug("CloudyRenderer", "setLockRatio");
        WeatherUtils.getInstance(this.context);
        int ratioMode = WeatherUtils.sScreenMaxSize;
        if (this.lockScreen) {
            ratios: {
                if (ratioMode != 0 && ratioMode != 3) {
                    if (ratioMode == 2) {
                        this.lockScale = 0.4F;
                        this.lockAlpha = 0.4F;
                        break ratios;
                    }

                    this.lockScale = 0.9F;
                } else {
                    this.lockScale = 0.9F;
                }

                this.lockAlpha = 1.0F;
            }
        } else if (ratioMode != 0 && ratioMode != 3) {
            if (ratioMode == 2) {
                this.lockScale = 0.2F;
            } else {
                this.lockScale = 0.4F;
            }
        } else {
            this.lockScale = 0.4F;
        }
    }

    /**
     * Clouds take the size directly into their screen fields, and sunshine layers get it through
     * layout; they keep these values until the next call.
     */
    @Override
    public final void setSize(int width, int height) {
        if (this.cloud1Sprite != null) {
            this.cloud1Sprite.mScreenWidth = width;
            this.cloud1Sprite.mScreenHeight = height;
        }

        if (this.cloud2Sprite != null) {
            this.cloud2Sprite.mScreenWidth = width;
            this.cloud2Sprite.mScreenHeight = height;
        }

        if (this.cloud3Sprite != null) {
            this.cloud3Sprite.mScreenWidth = width;
            this.cloud3Sprite.mScreenHeight = height;
        }

        if (this.cloud4Sprite != null) {
            this.cloud4Sprite.mScreenWidth = width;
            this.cloud4Sprite.mScreenHeight = height;
        }

        if (this.cloud5Sprite != null) {
            this.cloud5Sprite.mScreenWidth = width;
            this.cloud5Sprite.mScreenHeight = height;
        }

        if (this.cloud6Sprite != null) {
            this.cloud6Sprite.mScreenWidth = width;
            this.cloud6Sprite.mScreenHeight = height;
        }

        if (this.sunshine1 != null) {
            this.sunshine1.layout(width, height);
        }

        if (this.sunshine2 != null) {
            this.sunshine2.layout(width, height);
        }

        if (this.sunshine3 != null) {
            this.sunshine3.layout(width, height);
        }

        if (this.sunshine4 != null) {
            this.sunshine4.layout(width, height);
        }

        if (this.sunshine5 != null) {
            this.sunshine5.layout(width, height);
        }
    }

    @Override
    public final void setMode(int mode) {
        this.displayMode = mode;
    }

    /**
     * Calls made while already stopping do nothing, so the timer is not restarted; after
     * resetStop, the same timer restarts with startTime -1 and stopElapsed counting from 0.
     */
    @Override
    public final void startStopAnimation() {
        if (this.stopTimer == null) {
            this.stopTimer = new ElapsedTimer(1);
        }

        if (!this.stopping) {
            BitmapUtils.logDebug("CloudyRenderer", "stop Animation");
            this.stopTimer.startTime = -1L;
            this.stopping = true;
        }
    }
}
