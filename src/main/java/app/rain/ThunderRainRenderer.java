/*
 * Draws an animated thunderstorm layer on a Canvas2 each frame: a backdrop mantle, a drifting
 * cloud, two lightning flashes on a repeating timeline, and five rain-streak sprites. The
 * constructor picks cloud and flash bitmaps by screen style for a home set and a lock set, and the
 * ratio methods pick an opacity for each set from the same style and the lock flag. draw does most
 * of the work: it measures the time since the previous frame and advances the fade-in, fade-out
 * and stop animations begun by startFadeIn, startFadeOut and startStopAnimation. It turns their
 * progress into the alpha, cloud offset and rain speed used for drawing. When fade-out ends, draw
 * calls swapView on the controller passed to setController, and destroy recycles the textures and
 * stops the animations.
 */
package app.rain;

import android.content.Context;

import androidx.appcompat.widget.MergedRoles;

import animation.PaperScaleAnim;
import logging.BeanStringBuilder;
import render.Canvas2;
import render.Texture;
import app.lockwallpaper.BitmapUtils;
import app.lockwallpaper.WeatherUtils;
import timer.ElapsedTimer;
import com.vivo.welravex.R;
import render.TimedAnimation;
import wallpaper.texture.AlignedBitmapTexture;
import wallpaper.texture.CloudTexture;

/**
 * The home textures are used only when screenState is 3; every other state draws the lock set.
 */
public final class ThunderRainRenderer extends DynamicRenderer {
    public final CloudTexture cloud;
    public final CloudTexture cloudLock;
    public final RainStreakSprite rainFlowNear;
    public final RainStreakSprite rainFlowMid;
    public final RainStreakSprite rainFlowFar;
    public final RainStreakSprite rainFlowSide;
    public final RainStreakSprite rainFlowDeep;
    public MergedRoles listener;
    public PaperScaleAnim fadeOutEnd;
    public final CloudTexture flashlight1;
    public final CloudTexture flashlight2;
    public final CloudTexture flashlight1Lock;
    public final CloudTexture flashlight2Lock;
    public PaperScaleAnim fadeOutStart;
    public final AlignedBitmapTexture mantle;
    /**
     * Overall opacity in 0..1 applied to the mantle during fades and to the cloud, taken from
     * fadeOutStart or fadeInTimer progress while either runs.
     */
    public float alpha = 1.0f;
    /**
     * Frame delta in milliseconds that drives cloud drift, equal to the real delta unless a stop
     * animation is scaling it down; it is not a running total.
     */
    public long rainElapsed = 0L;
    /**
     * Position in milliseconds within the lightning cycle; draw wraps it to 0 once it passes 4900.
     */
    public long flashTime = 0L;
    /**
     * Fade-out clock in ms, built up frame by frame from deltas and shared by fadeOutStart and
     * fadeOutEnd.
     */
    public int fadeOutTime = 0;
    /**
     * Fade-in clock in ms, measured each frame from fadeInStart rather than summed, so a dropped
     * frame does not slow the fade.
     */
    public int fadeInTime = 0;
    public float cloudOffset = 0.0f;
    /**
     * Current flash brightness on a 0..255 scale, clamped at both ends and carried over between
     * lightning phases.
     */
    public int flashAlpha = 0;
    public PaperScaleAnim fadeInAnim = null;
    public ElapsedTimer fadeInTimer = null;
    public float lastFadeInProgress = 0.0f;
    public float fadeInOffset = 0.0f;
    public float lastFadeOutProgress = 0.0f;
    public float fadeOutOffset = 0.0f;
    public boolean fadingOut = false;
    public boolean fadingIn = false;
    public int homeBitmapStyle = 0;
    public int lockBitmapStyle = 0;
    /**
     * Display mode set through setMode; only the value 3 selects the home textures and ratio in
     * draw.
     */
    public int screenState = 1;
    public ElapsedTimer stopAnim = null;
    /**
     * Milliseconds since the stop animation began; rain keeps slowing only while this is at most
     * 2000.
     */
    public int stopElapsed = 0;
    public boolean stopping = false;
    /**
     * Rain speed multiplier taken from stopAnim progress and applied to rainElapsed while
     * stopping.
     */
    public float stopSpeed = 1.0f;
    public long fadeInStart = 0L;
    public float homeRatio = 1.0f;
    public float lockRatio = 1.0f;

    public ThunderRainRenderer(Context context) {
        super(context);
        BitmapUtils.logDebug("ThunderRainRenderer", "init");
        mantle = new AlignedBitmapTexture(loadBitmap(R.drawable.rain_mantle_large), null);
        // The home style comes from sScreenMinSize and the lock style from sScreenMaxSize; both
        // also feed the ratio methods below.
        homeBitmapStyle = WeatherUtils.getInstance(context.getApplicationContext()).sScreenMinSize;
        lockBitmapStyle = WeatherUtils.sScreenMaxSize;
        BeanStringBuilder.appendAndLog(new StringBuilder("mHomeBitmapStyle: ").append(homeBitmapStyle).append(", mLockBitmapStyle: "), lockBitmapStyle, "ThunderRainRenderer");
        // Style 1 picks the white set, 0 the light set, 3 an abnormal-white cloud with the light
        // flashes, and any other value the dark set.
        if (1 == homeBitmapStyle) {
            cloud = new CloudTexture(context, loadBitmap(R.drawable.rain_cloud_white), -630, 0);
            flashlight1 = new CloudTexture(context, loadBitmap(R.drawable.thunder_flashlight1_white), -630, 0);
            flashlight2 = new CloudTexture(context, loadBitmap(R.drawable.thunder_flashlight2_white), -630, 0);
        }else if(homeBitmapStyle == 0) {
            cloud = new CloudTexture(context, loadBitmap(R.drawable.rain_cloud_light), -630, 0);
            flashlight1 = new CloudTexture(context, loadBitmap(R.drawable.thunder_flashlight1_light), -630, 0);
            flashlight2 = new CloudTexture(context, loadBitmap(R.drawable.thunder_flashlight2_light), -630, 0);
        }else if(3 == homeBitmapStyle){
            cloud = new CloudTexture(context, loadBitmap(R.drawable.rain_cloud_abnormal_white), -630, 0);
            flashlight1 = new CloudTexture(context, loadBitmap(R.drawable.thunder_flashlight1_light), -630, 0);
            flashlight2 = new CloudTexture(context, loadBitmap(R.drawable.thunder_flashlight2_light), -630, 0);
        }else{
            cloud = new CloudTexture(context, loadBitmap(R.drawable.rain_cloud_dark), -630, 0);
            flashlight1 = new CloudTexture(context, loadBitmap(R.drawable.thunder_flashlight1_dark), -630, 0);
            flashlight2 = new CloudTexture(context, loadBitmap(R.drawable.thunder_flashlight2_dark), -630, 0);
        }
        // When both styles match, the lock fields point to the same instances as the home ones, so
        // a setSize or recycle on one also reaches the other.
        if(lockBitmapStyle == homeBitmapStyle){
            cloudLock =  cloud;
            flashlight1Lock =  flashlight1;
            flashlight2Lock =  flashlight2;
        }else {
            if(1 == lockBitmapStyle) {
                cloudLock = new CloudTexture(context, loadBitmap(R.drawable.rain_cloud_white), -630, 0);
                flashlight1Lock = new CloudTexture(context, loadBitmap(R.drawable.thunder_flashlight1_white), -630, 0);
                flashlight2Lock = new CloudTexture(context, loadBitmap(R.drawable.thunder_flashlight2_white), -630, 0);
            }else if(lockBitmapStyle == 0) {
                cloudLock = new CloudTexture(context, loadBitmap(R.drawable.rain_cloud_light), -630, 0);
                flashlight1Lock = new CloudTexture(context, loadBitmap(R.drawable.thunder_flashlight1_light), -630, 0);
                flashlight2Lock = new CloudTexture(context, loadBitmap(R.drawable.thunder_flashlight2_light), -630, 0);
            }else if(3 == lockBitmapStyle){
                cloudLock = new CloudTexture(context, loadBitmap(R.drawable.rain_cloud_abnormal_white), -630, 0);
                flashlight1Lock = new CloudTexture(context, loadBitmap(R.drawable.thunder_flashlight1_light), -630, 0);
                flashlight2Lock = new CloudTexture(context, loadBitmap(R.drawable.thunder_flashlight2_light), -630, 0);
            }else {
                cloudLock = new CloudTexture(context, loadBitmap(R.drawable.rain_cloud_dark), -630, 0);
                flashlight1Lock = new CloudTexture(context, loadBitmap(R.drawable.thunder_flashlight1_dark), -630, 0);
                flashlight2Lock = new CloudTexture(context, loadBitmap(R.drawable.thunder_flashlight2_dark), -630, 0);
            }
        }
        // Near and mid streaks share the first resource array, far uses the second, and side and
        // deep share the third.
        rainFlowNear = new RainStreakSprite(context, R.array.rain_flow_res1, 45, 45, true);
        rainFlowMid = new RainStreakSprite(context, R.array.rain_flow_res1, 45, 500, true);
        rainFlowFar = new RainStreakSprite(context, R.array.rain_flow_res2, 45, 1000, true);
        rainFlowSide = new RainStreakSprite(context, R.array.rain_flow_res3, 45, 45, true);
        rainFlowDeep = new RainStreakSprite(context, R.array.rain_flow_res3, 45, 1000, true);
        this.flashAlpha = 0;
        this.flashTime = 0L;
        // Ratios are computed here from the styles just read, and again whenever setLocked changes
        // the lock flag.
        this.updateHomeRatio();
        this.updateLockRatio();
        // Seeds the frame clock so that the first draw measures its delta from construction, not
        // from zero.
        this.lastFrameTime = System.currentTimeMillis();
    }

    @Override
    public final void startFadeIn() {
        BitmapUtils.logDebug("ThunderRainRenderer", "fade in");
        // Creates fresh fade-in animations each call, so a repeated fade-in starts over instead of
        // resuming.
        this.fadeInTimer = new ElapsedTimer(0);
        this.fadeInTimer.startTime = -1L;
        this.fadeInAnim = new PaperScaleAnim(11);
        this.fadeInAnim.startTime = -1L;
        this.fadingIn = true;
        this.fadeInTime = 0;
        // draw subtracts this wall-clock start from the frame time to get the fade-in frame, so
        // frameTime must use the same clock as System.currentTimeMillis.
        this.fadeInStart = System.currentTimeMillis();
    }

    @Override
    public final void startFadeOut() {
        BitmapUtils.logDebug("ThunderRainRenderer", "fade out");
        // Both fade-out animations are later stepped with the same fadeOutTime: fadeOutStart sets
        // alpha and fadeOutEnd sets the cloud offset and decides when the fade is over.
        this.fadeOutStart = new PaperScaleAnim(8);
        this.fadeOutStart.startTime = -1L;
        this.fadeOutEnd = new PaperScaleAnim(12);
        this.fadeOutEnd.startTime = -1L;
        this.fadingOut = true;
        // Resets the clock that draw adds frame deltas to, so each fade-out begins at frame 0.
        this.fadeOutTime = 0;
    }

    @Override
    public final void stopAnimations() {
        // Halts the end-of-fade animation and then calls swapView directly, the same hand-off draw
        // makes when fade-out ends.
        PaperScaleAnim anim = this.fadeOutEnd;
        if (anim != null) {
            anim.forceStop();
        }

        MergedRoles controller = this.listener;
        if (controller != null) {
            controller.swapView();
        }

    }

    @Override
    public final boolean isFadingOut() {
        return this.fadingOut;
    }

    @Override
    public final boolean isStopAnimating() {
        // True only once a stop was requested, the stop timer exists and has stopped running, and
        // neither fade is active.
        if (this.stopping) {
            TimedAnimation animation = this.stopAnim;
            if (animation != null && !animation.isRunning() && !this.fadingIn && !this.fadingOut) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final boolean isSteady() {
        return !this.fadingIn && !this.fadingOut;
    }

    @Override
    public final void destroy() {
        BitmapUtils.logDebug("ThunderRainRenderer", "onDestroyView");
        // Each texture is recycled and each animation force-stopped only if present; the rain
        // sprites are released last.
        Texture layer = this.cloud;
        if (layer != null) {
            layer.recycle();
        }

        layer = this.flashlight1;
        if (layer != null) {
            layer.recycle();
        }

        layer = this.flashlight2;
        if (layer != null) {
            layer.recycle();
        }

        layer = this.cloudLock;
        if (layer != null) {
            layer.recycle();
        }

        layer = this.flashlight1Lock;
        if (layer != null) {
            layer.recycle();
        }

        layer = this.flashlight2Lock;
        if (layer != null) {
            layer.recycle();
        }

        layer = this.mantle;
        if (layer != null) {
            layer.recycle();
        }

        PaperScaleAnim anim = this.fadeOutStart;
        if (anim != null) {
            anim.forceStop();
        }

        PaperScaleAnim endAnim = this.fadeOutEnd;
        if (endAnim != null) {
            endAnim.forceStop();
        }

        ElapsedTimer timer = this.fadeInTimer;
        if (timer != null) {
            timer.forceStop();
        }

        anim = this.fadeInAnim;
        if (anim != null) {
            anim.forceStop();
        }

        timer = this.stopAnim;
        if (timer != null) {
            timer.forceStop();
        }

        RainStreakSprite spr = this.rainFlowNear;
        if (spr != null) {
            spr.release();
        }

        spr = this.rainFlowMid;
        if (spr != null) {
            spr.release();
        }

        spr = this.rainFlowFar;
        if (spr != null) {
            spr.release();
        }

        spr = this.rainFlowSide;
        if (spr != null) {
            spr.release();
        }

        spr = this.rainFlowDeep;
        if (spr != null) {
            spr.release();
        }

    }

    @Override
    public final void draw(Canvas2 canvas, long frameTime) {
        if (canvas != null) {
            // A frame time earlier than the last one is clamped to a zero delta, so nothing moves
            // backwards.
            long elapsed = frameTime - this.lastFrameTime;
            if (elapsed < 0L) {
                elapsed = 0L;
            }

            WeatherUtils utils = WeatherUtils.getInstance(this.context.getApplicationContext());
            // When this flag is off, rain speed stays frozen and no lightning is drawn, but the
            // mantle, cloud and sprites are still drawn.
            boolean enabled = utils.mIsWeatherDynamicChange;
            TimedAnimation animation = this.fadeInAnim;
            float progress;
            // While the fade-in animation runs, the cloud offset is the frame's eased progress
            // delta in dp, converted to px and scaled by elapsed fade time in seconds; once it
            // stops, fadingIn is cleared here.
            if (animation != null && animation.isRunning()) {
                long fadeInElapsed = frameTime - this.fadeInStart;
                this.fadeInTime = (int) fadeInElapsed;
                this.fadeInAnim.setFrame((int) fadeInElapsed);
                progress = this.fadeInAnim.getProgress();
                this.fadeInOffset = (float) this.fadeInTime * WeatherUtils.dipToPx(this.context, progress - this.lastFadeInProgress) / 1000.0F;
                this.lastFadeInProgress = progress;
            } else {
                this.fadingIn = false;
            }

            animation = this.fadeOutEnd;
            // Fade-out time grows by frame deltas; when fadeOutEnd is no longer running while
            // fadingOut is still set, the controller swaps views and this frame draws nothing.
            if (animation != null && animation.isRunning()) {
                this.fadeOutTime = (int) ((long) this.fadeOutTime + elapsed);
                this.fadeOutEnd.setFrame(this.fadeOutTime);
                progress = this.fadeOutEnd.getProgress();
                this.fadeOutOffset = (float) this.fadeOutTime * WeatherUtils.dipToPx(this.context, progress - this.lastFadeOutProgress) / 1000.0F;
                this.lastFadeOutProgress = progress;
            } else if (this.fadingOut) {
                this.listener.swapView();
                // This early return skips the lastFrameTime update at the end of draw.
                return;
            }

            animation = this.fadeOutStart;
            if (animation != null && animation.isRunning()) {
                this.fadeOutStart.setFrame(this.fadeOutTime);
                this.alpha = this.fadeOutStart.getProgress();
            }

            // This runs after the fade-out alpha, so if both animations run in one frame, the
            // fade-in timer's value is the one used.
            animation = this.fadeInTimer;
            if (animation != null && animation.isRunning()) {
                this.fadeInTimer.setFrame(this.fadeInTime);
                this.alpha = this.fadeInTimer.getProgress();
            }

            int value;
            // Rain speed is only updated in steady state; during a fade rainElapsed keeps its last
            // value.
            if (enabled && !this.fadingOut && !this.fadingIn) {
                if (this.stopping) {
                    value = this.stopElapsed;
                    TimedAnimation stopAnimation = this.stopAnim;
                    if (stopAnimation != null) {
                        value = (int) ((long) value + elapsed);
                        this.stopElapsed = value;
                        stopAnimation.setFrame(value);
                        // The stop timer's progress becomes the speed factor, e.g. progress 0.5 on
                        // a 16 ms frame makes rainElapsed 8 ms.
                        this.stopSpeed = this.stopAnim.getProgress();
                    }
                }

                if (!this.stopping) {
                    this.rainElapsed = elapsed;
                } else if (this.stopElapsed <= 2000) {
                    this.rainElapsed = (long) ((float) elapsed * this.stopSpeed);
                }
            }

            // In steady state the mantle is drawn straight through its own source and destination
            // rects; during fades it goes through draw with the current alpha.
            if (!this.fadingOut && !this.fadingIn) {
                AlignedBitmapTexture mantleTexture = this.mantle;
                canvas.drawTexture(mantleTexture.destRect, mantleTexture.srcRect, mantleTexture);
            } else {
                this.mantle.draw(canvas, this.alpha);
            }

            float ratio;
            CloudTexture cloudTexture;
            CloudTexture flash1;
            CloudTexture flash2;
            // Screen state 3 uses the home ratio and textures, and any other state uses the lock ones.
            if (this.screenState == 3) {
                ratio = this.homeRatio;
                cloudTexture = this.cloud;
                flash1 = this.flashlight1;
                flash2 = this.flashlight2;
            } else {
                ratio = this.lockRatio;
                cloudTexture = this.cloudLock;
                flash1 = this.flashlight1Lock;
                flash2 = this.flashlight2Lock;
            }

            if (this.fadingOut) {
                this.cloudOffset = this.fadeOutOffset;
            } else if (this.fadingIn) {
                this.cloudOffset = this.fadeInOffset;
            } else {
                // Steady drift is rainElapsed times 3 dp in px per second, e.g. 16 ms with 3 dp
                // equal to 9 px gives an offset of 0.144.
                this.cloudOffset = (float) this.rainElapsed * WeatherUtils.dipToPx(this.context, 3.0F) / 1000.0F;
            }

            if (cloudTexture != null) {
                // Cloud opacity multiplies fade alpha by the per-style ratio, e.g. alpha 1.0 with
                // a home ratio of 0.5 draws the cloud at half opacity.
                cloudTexture.draw(canvas, this.cloudOffset, this.alpha * ratio);
            }

            // Lightning cycle: first flash fades in and out, short pause, second flash fades in and out, long pause.
            if (enabled && !this.stopping && !this.fadingIn && !this.fadingOut) {
                // The cycle lasts 4900 ms and only advances in steady, non-stopping state, so a
                // fade or stop freezes it and draws no flash.
                this.flashTime += elapsed;
                long flashElapsed = this.flashTime;
                if (flashElapsed <= 100L) {
                    // Brightness rises by 2.55 per ms, about 100 ms from 0 to 255; e.g. a 16 ms
                    // frame adds 16*255/100 = 40 after integer division.
                    value = (int) (elapsed * 255L / 100L + this.flashAlpha);
                    this.flashAlpha = value;
                    if (value > 255) {
                        this.flashAlpha = 255;
                    }

                    flash1.draw(canvas, this.cloudOffset, (float) this.flashAlpha / 255.0F);
                    // The idle flash is still drawn, at zero opacity, so both layers get a draw
                    // call in every phase.
                    flash2.draw(canvas, this.cloudOffset, 0.0F);
                } else if (flashElapsed <= 700L) {
                    // Falls at the same 2.55 per ms, so it reaches 0 long before 700 ms and then
                    // stays clamped there for the rest of the phase.
                    value = (int) (this.flashAlpha - elapsed * 255L / 100L);
                    this.flashAlpha = value;
                    if (value < 0) {
                        this.flashAlpha = 0;
                    }

                    flash1.draw(canvas, this.cloudOffset, (float) this.flashAlpha / 255.0F);
                    flash2.draw(canvas, this.cloudOffset, 0.0F);
                } else if (flashElapsed <= 1200L) {
                    flash1.draw(canvas, this.cloudOffset, 0.0F);
                    flash2.draw(canvas, this.cloudOffset, 0.0F);
                } else if (flashElapsed <= 1300L) {
                    // The second flash starts from the 0 left by the first fade, since that fade
                    // had about 600 ms to bottom out.
                    value = (int) (elapsed * 255L / 100L + this.flashAlpha);
                    this.flashAlpha = value;
                    if (value > 255) {
                        this.flashAlpha = 255;
                    }

                    flash1.draw(canvas, this.cloudOffset, 0.0F);
                    flash2.draw(canvas, this.cloudOffset, (float) this.flashAlpha / 255.0F);
                } else if (flashElapsed <= 1900L) {
                    value = (int) (this.flashAlpha - elapsed * 255L / 100L);
                    this.flashAlpha = value;
                    if (value < 0) {
                        this.flashAlpha = 0;
                    }

                    flash1.draw(canvas, this.cloudOffset, 0.0F);
                    flash2.draw(canvas, this.cloudOffset, (float) this.flashAlpha / 255.0F);
                } else if (flashElapsed <= 4900L) {
                    flash1.draw(canvas, this.cloudOffset, 0.0F);
                    flash2.draw(canvas, this.cloudOffset, 0.0F);
                } else {
                    // On wrap, flashTime resets and this frame draws neither flash; the next frame
                    // begins the first flash again.
                    this.flashTime = 0L;
                }
            }

            RainStreakSprite spr = this.rainFlowNear;
            if (spr != null) {
                // Every sprite gets the same stopping flag, factor 0.9 and fade-in flag, so they
                // stop and fade together.
                spr.draw(canvas, this.stopping, 0.9F, this.fadingIn);
            }

            spr = this.rainFlowMid;
            if (spr != null) {
                spr.draw(canvas, this.stopping, 0.9F, this.fadingIn);
            }

            spr = this.rainFlowFar;
            if (spr != null) {
                spr.draw(canvas, this.stopping, 0.9F, this.fadingIn);
            }

            spr = this.rainFlowSide;
            if (spr != null) {
                spr.draw(canvas, this.stopping, 0.9F, this.fadingIn);
            }

            spr = this.rainFlowDeep;
            if (spr != null) {
                spr.draw(canvas, this.stopping, 0.9F, this.fadingIn);
            }

            // Recorded last, so the next frame's delta covers the time since this frame finished
            // drawing.
            this.lastFrameTime = frameTime;
        }
    }

    @Override
    public final void setController(MergedRoles listener) {
        this.listener = listener;
    }

    @Override
    public final void updateHomeRatio() {
        BitmapUtils.logDebug("ThunderRainRenderer", "setHomeRatio");
        // Re-reads the style each call, but only the ratio follows a change; the textures chosen
        // in the constructor stay.
        homeBitmapStyle = WeatherUtils.getInstance(this.context).sScreenMinSize;
        // Style 0 and any unlisted style give 1.0 when locked and 0.5 otherwise, style 3 gives 0.8
        // or 0.7, and style 2 gives 0.7 or 0.3.
        if (this.homeBitmapStyle == 0) {
            if (this.lockScreen) {
                this.homeRatio = 1.0F;
            } else {
                this.homeRatio = 0.5F;
            }
        } else if (homeBitmapStyle == 3) {
            if (this.lockScreen) {
                this.homeRatio = 0.8F;
            } else {
                this.homeRatio = 0.7F;
            }
        } else if (homeBitmapStyle == 2) {
            if (this.lockScreen) {
                this.homeRatio = 0.7F;
            } else {
                this.homeRatio = 0.3F;
            }
        } else if (this.lockScreen) {
            this.homeRatio = 1.0F;
        } else {
            this.homeRatio = 0.5F;
        }
    }

    @Override
    public final void resetStop() {
        ElapsedTimer timer = this.stopAnim;
        if (timer != null) {
            timer.forceStop();
        }

        // Clears the stop state so a later startStopAnimation restarts the timer and stopElapsed
        // counts from 0 again.
        this.stopping = false;
        this.stopElapsed = 0;
    }

    @Override
    public final void setLocked(boolean locked) {
        this.lockScreen = locked;
        this.updateHomeRatio();
        this.updateLockRatio();
    }

    @Override
    public final void updateLockRatio() {
        BitmapUtils.logDebug("ThunderRainRenderer", "setLockRatio");
        // Same table as updateHomeRatio, but keyed on sScreenMaxSize and stored in lockRatio.
        lockBitmapStyle = WeatherUtils.getInstance(this.context).sScreenMaxSize;
        if (lockBitmapStyle == 0) {
            if (this.lockScreen) {
                this.lockRatio = 1.0F;
            } else {
                this.lockRatio = 0.5F;
            }
        } else if (lockBitmapStyle == 3) {
            if (this.lockScreen) {
                this.lockRatio = 0.8F;
            } else {
                this.lockRatio = 0.7F;
            }
        } else if (lockBitmapStyle == 2) {
            if (this.lockScreen) {
                this.lockRatio = 0.7F;
            } else {
                this.lockRatio = 0.3F;
            }
        } else if (this.lockScreen) {
            this.lockRatio = 1.0F;
        } else {
            this.lockRatio = 0.5F;
        }
    }

    @Override
    public final void setSize(int width, int height) {
        // When home and lock share instances, those textures are simply assigned the same size
        // twice; the mantle recomputes its layout instead.
        CloudTexture tex = this.cloud;
        if (tex != null) {
            tex.mScreenWidth = width;
            tex.mScreenHeight = height;
        }

        tex = this.flashlight1;
        if (tex != null) {
            tex.mScreenWidth = width;
            tex.mScreenHeight = height;
        }

        tex = this.flashlight2;
        if (tex != null) {
            tex.mScreenWidth = width;
            tex.mScreenHeight = height;
        }

        tex = this.cloudLock;
        if (tex != null) {
            tex.mScreenWidth = width;
            tex.mScreenHeight = height;
        }

        tex = this.flashlight1Lock;
        if (tex != null) {
            tex.mScreenWidth = width;
            tex.mScreenHeight = height;
        }

        tex = this.flashlight2Lock;
        if (tex != null) {
            tex.mScreenWidth = width;
            tex.mScreenHeight = height;
        }

        AlignedBitmapTexture tex2 = this.mantle;
        if (tex2 != null) {
            tex2.layout(width, height);
        }

    }

    @Override
    public final void setMode(int mode) {
        this.screenState = mode;
        // Whatever the mode, the rain sprites lose their bright flag; only screenState changes
        // what draw selects.
        if (mode == 1) {
            this.disableRainFlows();
        } else {
            this.disableRainFlows();
        }

    }

    @Override
    public final void startStopAnimation() {
        BitmapUtils.logDebug("ThunderRainRenderer", "stop Animation");
        // The stop timer is created once and reused; a call while already stopping does not
        // restart it.
        if (this.stopAnim == null) {
            this.stopAnim = new ElapsedTimer(1);
        }

        if (!this.stopping) {
            this.stopAnim.startTime = -1L;
            this.stopping = true;
        }

    }

    /**
     * Clears the bright flag on every rain sprite that exists.
     */
    public final void disableRainFlows() {
        RainStreakSprite rain = this.rainFlowNear;
        if (rain != null) {
            rain.bright = false;
        }

        rain = this.rainFlowMid;
        if (rain != null) {
            rain.bright = false;
        }

        rain = this.rainFlowFar;
        if (rain != null) {
            rain.bright = false;
        }

        rain = this.rainFlowSide;
        if (rain != null) {
            rain.bright = false;
        }

        rain = this.rainFlowDeep;
        if (rain != null) {
            rain.bright = false;
        }

    }
}
