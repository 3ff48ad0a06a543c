/*
 * Draws a star background and up to four twinkling star layers, with fade-in, fade-out and stop
 * handling. draw first updates the fade alpha and returns through controller.swapView once a
 * fade-out timer ends. Otherwise it paints the background and then layers A, C, B and D, in that
 * order. The layers start one after another on the starTimerA clock, and each then plays a pair of
 * two-stage timers. A and B respawn at random positions after a pause, while C and D play once and
 * are then released. Frame time advances the layers only while the weather moves, no fade is
 * active and no stop has been requested.
 */
package app.rain;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.MergedRoles;

import com.vivo.welravex.R;

import animation.PaperScaleAnim;
import app.lockwallpaper.BitmapUtils;
import app.lockwallpaper.WeatherUtils;
import render.Canvas2;
import timer.ElapsedTimer;
import wallpaper.texture.AlignedBitmapTexture;
import wallpaper.texture.PositionedBitmapTexture;

public final class SunnyNightRenderer extends DynamicRenderer {
    /**
     * Candidate star bitmaps; the respawn code picks index 0 or 1 from this array.
     */
    public static final int[] STAR_DRAWABLES = new int[]{
            R.drawable.dynamic_sun_night1,
            R.drawable.dynamic_sun_night2,
            R.drawable.dynamic_sun_night3,
    };
    // === 渲染相关 ===
    public final PositionedBitmapTexture starLayerA;
    public final PositionedBitmapTexture starLayerB;
    public final PositionedBitmapTexture starLayerC;
    public final PositionedBitmapTexture starLayerD;
    public final AlignedBitmapTexture starBg;

    // === 状态控制 ===
    public MergedRoles controller;
    public int orientation = 1;
    /**
     * starWidth is the first star drawable's intrinsic width; starVisibleHeight bounds random
     * vertical placement.
     */
    public int starWidth = 0, starVisibleHeight = 0;
    /**
     * starTimerA is a shared start clock; starTimerB, C, D and E time layers A, B, C and D
     * respectively.
     */
    public int starTimerA = 0, starTimerB = 0, starTimerC = 0, starTimerD = 0, starTimerE = 0;

    /**
     * Each layer has a first-stage timer and a second-stage timer that is armed when the first one
     * stops.
     */
    public final PaperScaleAnim starAnimA, starAnimA2;
    public final PaperScaleAnim starAnimB, starAnimB2;
    public final PaperScaleAnim starAnimC, starAnimC2;
    public final PaperScaleAnim starAnimD, starAnimD2;
    /**
     * Running flags remember that a stage was active on the last frame, so its end is handled
     * once.
     */
    public boolean aRunning = false, aSecondRunning = false;
    public float progressA = 0;
    public float progressB = 0;
    public float progressC = 0;
    public float progressD = 0;
    /**
     * A layer stays pending until starTimerA passes that layer's start offset.
     */
    public boolean pendingA = true, pendingB = true, pendingC = true, pendingD = true;
    public boolean bRunning = false, bSecondRunning = false;
    public boolean cRunning = false, cSecondRunning = false;
    public boolean dRunning = false, dSecondRunning = false;

    public ElapsedTimer fadeInTimer = null;
    public float fadeAlpha = 1.0f;
    public PaperScaleAnim fadeOutTimer;

    public ElapsedTimer stopAnim = null;
    public int screenWidth;

    public boolean fadingIn = false;
    public boolean fadingOut = false;
    public int fadeOutElapsed = 0;
    public boolean stopping = false; // 是否正在停止动画
    /**
     * Cleared for good once layer D's second stage ends; after that, C and D are released instead
     * of drawn.
     */
    public boolean layersCDEnabled = true;
    public long fadeInStart = 0;

    /**
     * Background and layer ratio, chosen by whether the mode is 3 or any other value.
     */
    public float homeRatio = 1.0f, lockRatio = 1.0f;

    public SunnyNightRenderer(Context context) {
        super(context);
        BitmapUtils.logDebug("SunnyNightRenderer", "init");
        this.starBg = new AlignedBitmapTexture(loadBitmap(R.drawable.sunny_star_bg));
        float starX = 0, starY = 0;
        starX = (int) context.getResources().getDimension(R.dimen.star_view_margin_left1);
        starY = (int) context.getResources().getDimension(R.dimen.star_view_margin_top1);
        // All four layers begin with the first star drawable, at positions taken from dimension
        // resources.
        this.starLayerA = new PositionedBitmapTexture(loadBitmap(STAR_DRAWABLES[0]), (int) (starX), (int) (starY));

        starX = (int) context.getResources().getDimension(R.dimen.star_view_margin_left2);
        starY = (int) context.getResources().getDimension(R.dimen.star_view_margin_top2);
        this.starLayerB = new PositionedBitmapTexture(loadBitmap(STAR_DRAWABLES[0]), (int) (starX), (int) (starY));
        starLayerB.setPosition((int)(starX), (int)(starY));

        starX = (int) context.getResources().getDimension(R.dimen.star_view_margin_left3);
        starY = (int) context.getResources().getDimension(R.dimen.star_view_margin_top3);
        this.starLayerC = new PositionedBitmapTexture(loadBitmap(STAR_DRAWABLES[0]), (int) (starX), (int) (starY));
        starX = (int) context.getResources().getDimension(R.dimen.star_view_margin_left4);
        starY = (int) context.getResources().getDimension(R.dimen.star_view_margin_top4);
        this.starLayerD = new PositionedBitmapTexture(loadBitmap(STAR_DRAWABLES[0]), (int) (starX), (int) (starY));
        screenWidth = WeatherUtils.getScreenMinSize(context);

        Drawable starDrawable = context.getResources().getDrawable(R.drawable.dynamic_sun_night1, null);
        if (starDrawable != null) {
            starWidth = starDrawable.getIntrinsicWidth();
            starDrawable.getIntrinsicHeight();
        }
        starVisibleHeight = context.getResources().getDimensionPixelSize(R.dimen.sunnight_visible_height);
        // The stage timers are created up front but are armed only by the start and respawn logic
        // in draw.
        this.starAnimA = new PaperScaleAnim(9);
        this.starAnimA2 = new PaperScaleAnim(7);

        this.starAnimB = new PaperScaleAnim(9);
        this.starAnimB2 = new PaperScaleAnim(7);

        this.starAnimC = new PaperScaleAnim(9);
        this.starAnimC2 = new PaperScaleAnim(7);

        this.starAnimD = new PaperScaleAnim(9);
        this.starAnimD2 = new PaperScaleAnim(7);
        updateHomeRatio();
        updateLockRatio();
        lastFrameTime = System.currentTimeMillis();
    }

    // === 动画控制 ===
    @Override
    public void startFadeIn() {
        BitmapUtils.logDebug("SunnyNightRenderer", "fade in");
        // Fade-in is timed from fadeInStart by the wall clock, not by summed frame deltas.
        fadeInTimer = new ElapsedTimer(750, 0);
        fadeInTimer.startTime = -1;
        fadingIn = true;
        fadeInStart = System.currentTimeMillis();
    }

    @Override
    public void startFadeOut() {
        BitmapUtils.logDebug("SunnyNightRenderer", "fade out");
        // fadeOutElapsed is reset so that draw accumulates fade-out time from this call.
        fadeOutTimer = new PaperScaleAnim(8);
        fadeOutTimer.startTime = -1;
        fadingOut = true;
        fadeOutElapsed = 0;
    }

    @Override
    public void stopAnimations() {
        if (fadeOutTimer != null) {
            fadeOutTimer.forceStop();
        }
        if (controller != null) {
            controller.swapView();
        }
    }

    @Override
    public boolean isFadingOut() {
        return fadingOut;
    }

    @Override
    public boolean isStopAnimating() {
        // Unlike ShadeRenderer, this becomes true as soon as a stop is requested, because stopAnim
        // is never advanced here.
        return stopping && !fadingIn && !fadingOut;
    }

    @Override
    public boolean isSteady() {
        return !fadingIn && !fadingOut;
    }

    // === 生命周期 ===
    @Override
    public void destroy() {
        BitmapUtils.logDebug("SunnyNightRenderer", "onDestroyView");
        // Stops every stage timer and fade timer, then releases the five textures.
        if (starAnimA != null) starAnimA.forceStop();
        if (starAnimA2 != null) starAnimA2.forceStop();
        if (starAnimB != null) starAnimB.forceStop();
        if (starAnimB2 != null) starAnimB2.forceStop();
        if (fadeInTimer != null) fadeInTimer.forceStop();
        if (fadeOutTimer != null) fadeOutTimer.forceStop();
        if (starAnimC != null) starAnimC.forceStop();
        if (starAnimC2 != null) starAnimC2.forceStop();
        if (starAnimD != null) starAnimD.forceStop();
        if (starAnimD2 != null) starAnimD2.forceStop();
        if (starLayerA != null) starLayerA.release();
        if (starLayerB != null) starLayerB.release();
        if (starLayerC != null) starLayerC.release();
        if (starLayerD != null) starLayerD.release();
        if (starBg != null) starBg.release();
    }

    // === 核心绘制 ===
    @Override
    public void draw(Canvas2 gl, long currentTime) {
        if (gl == null) return;

        long elapsed = currentTime - lastFrameTime;
        // Negative gaps are clamped to zero.
        if (elapsed < 0) elapsed = 0;
        boolean moving = WeatherUtils.getInstance(context.getApplicationContext()).mIsWeatherDynamicChange;

        if (fadeInTimer != null && fadeInTimer.isRunning()) {
            int fadeInElapsed = (int) (currentTime - fadeInStart);
            fadeInTimer.setFrame(fadeInElapsed);
            fadeAlpha = fadeInTimer.getProgress();
        } else {
            // Also reached when fadeInTimer is null, so fadingIn ends whenever no fade-in timer is
            // running.
            fadingIn = false;
        }

        // 淡出动画
        if (fadeOutTimer != null && fadeOutTimer.isRunning()) {
            fadingOut = true;
            fadeOutElapsed += (int) elapsed;
            fadeOutTimer.setFrame(fadeOutElapsed);
            fadeAlpha = fadeOutTimer.getProgress();
        } else if (fadingOut) {
            // Requires setController beforehand; the frame is skipped and lastFrameTime is left
            // unchanged.
            controller.swapView();
            return;
        }

        // 设置背景比例并绘制背景
        float ratio;
        if (orientation == 3) {//主屏
            ratio = homeRatio;
        } else {
            ratio = lockRatio;
        }

        // During fades the background gets fadeAlpha; otherwise it gets the size ratio, without
        // alpha.
        if (starBg != null) {
            if (fadingOut || fadingIn) {
                starBg.draw(gl, fadeAlpha);
            } else {
                starBg.draw(gl, ratio);
            }
        }

        // 时间更新
        if (moving && !fadingOut && !fadingIn && !stopping) {
            // starTimerA stops once every layer has started, since it is used only for start
            // offsets.
            if (pendingA || pendingB || pendingC || pendingD) {
                starTimerA += (int) elapsed;
            }
            starTimerB += (int) elapsed;
            starTimerC += (int) elapsed;
            if (layersCDEnabled) {
                starTimerD += (int) elapsed;
                starTimerE += (int) elapsed;
            }
        }

        // Start offsets on starTimerA are 50 ms for A, 200 for C, 1000 for B and 1150 for D;
        // starting a layer zeroes its own timer.
        if (pendingA && starTimerA >= 50) {
            starTimerB = 0;
            starAnimA.startTime = -1;
            pendingA = false;
        }

        if (pendingB && starTimerA >= 1000) {
            starTimerC = 0;
            starAnimB.startTime = -1;
            pendingB = false;
        }

        // 层A动画逻辑
        if (starAnimA.isRunning()) {
            aRunning = true;
            // The first stage runs on starTimerB; when it stops, the second stage is armed and fed
            // starTimerB - 410, so at 500 ms it sees frame 90.
            starAnimA.setFrame(starTimerB);
            progressA = starAnimA.getProgress();
        } else if (aRunning) {
            starAnimA2.startTime = -1;
            aRunning = false;
        }

        if (starAnimA2.isRunning()) {
            aSecondRunning = true;
            starAnimA2.setFrame(starTimerB - 410);
            progressA = starAnimA2.getProgress();
        } else if (aSecondRunning) {
            // Zeroing the timer after the second stage begins the idle pause that is counted
            // below.
            starTimerB = 0;
            aSecondRunning = false;
        }

        if (starLayerA != null) {
            // Opacity is fadeAlpha times the ratio, so outside fades fadeAlpha keeps the last
            // value a fade timer gave it.
            starLayerA.draw(gl, progressA, fadeAlpha * ratio);
        }

        // After 1000 ms idle, layer A moves to a random spot; for example, screenWidth 1080 and
        // starWidth 60 give an x from 0 to 1019.
        if (!pendingA && !aRunning && !aSecondRunning && starTimerB >= 1000) {
            starTimerB = 0;
            if (starLayerA != null) {
                int randomX = (int) (Math.random() * (screenWidth - starWidth));
                // The vertical range subtracts starWidth, not a height, from starVisibleHeight.
                int randomY = (int) (Math.random() * (starVisibleHeight - starWidth));
                // Multiplying by 2.0 and truncating yields 0 or 1.
                int index = (int) (Math.random() * 2.0);
                starLayerA.setBitmap(loadBitmap(STAR_DRAWABLES[index]));
                starLayerA.setPosition(randomX, randomY);
            }
            starAnimA.startTime = -1;
        }

        if (layersCDEnabled) {
            // Layer C starts once, at 200 ms, and has no respawn step.
            if (pendingC && starTimerA >= 200) {
                starTimerD = 0;
                starAnimC.startTime = -1;
                pendingC = false;
            }

            // 层C动画逻辑
            if (starAnimC.isRunning()) {
                cRunning = true;
                starAnimC.setFrame(starTimerD);
                progressC = starAnimC.getProgress();
            } else if (cRunning) {
                starAnimC2.startTime = -1;
                cRunning = false;
            }

            if (starAnimC2.isRunning()) {
                cSecondRunning = true;
                starAnimC2.setFrame(starTimerD - 410);
                progressC = starAnimC2.getProgress();
            } else if (cSecondRunning) {
                starTimerD = 0;
                cSecondRunning = false;
            }

            if (starLayerC != null) {
                starLayerC.draw(gl, progressC, fadeAlpha * ratio);
            }
        }

        if (starAnimB.isRunning()) {
            bRunning = true;
            starAnimB.setFrame(starTimerC);
            progressB = starAnimB.getProgress();
        } else if (bRunning) {
            starAnimB2.startTime = -1;
            bRunning = false;
        }

        if (starAnimB2.isRunning()) {
            bSecondRunning = true;
            starAnimB2.setFrame(starTimerC - 410);
            progressB = starAnimB2.getProgress();
        } else if (bSecondRunning) {
            starTimerC = 0;
            bSecondRunning = false;
        }

        if (starLayerB != null) {
            starLayerB.draw(gl, progressB, fadeAlpha * ratio);
        }

        // Layer B waits 3000 ms idle before respawning, three times layer A's pause.
        if (!pendingB && !bRunning && !bSecondRunning && starTimerC >= 3000) {
            starTimerC = 0;
            if (starLayerB != null) {
                int randomX = (int) (Math.random() * (screenWidth - starWidth));
                int randomY = (int) (Math.random() * (starVisibleHeight - starWidth));
                int index = (int) (Math.random() * 2.0);
                starLayerB.setBitmap(loadBitmap(STAR_DRAWABLES[index]));
                starLayerB.setPosition(randomX, randomY);
            }
            starAnimB.startTime = -1;
        }
        if (layersCDEnabled) {
            // Layer D starts at 1150 ms, the last of the four.
            if (pendingD && starTimerA >= 1150) {
                starTimerE = 0;
                starAnimD.startTime = -1;
                pendingD = false;
            }
            if (starAnimD.isRunning()) {
                dRunning = true;
                starAnimD.setFrame(starTimerE);
                progressD = starAnimD.getProgress();
            } else if (dRunning) {
                starAnimD2.startTime = -1;
                dRunning = false;
            }
            if (starAnimD2.isRunning()) {
                dSecondRunning = true;
                starAnimD2.setFrame(starTimerE - 410);
                progressD = starAnimD2.getProgress();
            } else if (dSecondRunning) {
                starTimerE = 0;
                dSecondRunning = false;
                // Ending D's second stage switches off C and D for the rest of this renderer's
                // life.
                layersCDEnabled = false;
            }
            if (starLayerD != null) {
                starLayerD.draw(gl, progressD, fadeAlpha * ratio);
            }
        } else {
            // Reached on every frame after layersCDEnabled clears.
            if (starLayerC != null) starLayerC.release();
            if (starLayerD != null) starLayerD.release();
        }

        lastFrameTime = currentTime;
    }

    // === 参数设置 ===
    @Override
    public void setController(MergedRoles controller) {
        this.controller = controller;
    }

    @Override
    public void updateHomeRatio() {
        BitmapUtils.logDebug("SunnyNightRenderer", "setHomeRatio");
        WeatherUtils.getInstance(context);
        int widthType = WeatherUtils.sScreenMinSize;
        // Only size code 2 lowers the ratio, to 0.4; all other codes use 1.0.
        switch (widthType) {
            case 2:
                homeRatio = 0.4f;
                break;
            default:
                homeRatio = 1.0f;
                break;
        }
    }

    @Override
    public void resetStop() {
        if (stopAnim != null) {
            stopAnim.forceStop();
        }
        // Only the flag matters here; clearing it lets frame time advance the layers again.
        stopping = false;
    }

    @Override
    public void updateLockRatio() {
        BitmapUtils.logDebug("SunnyNightRenderer", "setLockRatio");
        WeatherUtils.getInstance(context);
        int heightType = WeatherUtils.sScreenMaxSize;
        switch (heightType) {
            case 2:
                lockRatio = 0.4f;
                break;
            default:
                lockRatio = 1.0f;
                break;
        }
    }

    @Override
    public void setSize(int width, int height) {
        // Replaces the width set in the constructor, which changes the range for random x
        // positions.
        screenWidth = width;
        if (starBg != null) starBg.layout(width, height);
    }

    @Override
    public void setMode(int mode) {
        this.orientation = mode;
    }

    @Override
    public void startStopAnimation() {
        if (stopAnim == null) {
            // Created once; repeated calls while stopping do nothing, and the stopping flag alone
            // freezes the star timers.
            stopAnim = new ElapsedTimer(1);
        }
        if (!stopping) {
            BitmapUtils.logDebug("SunnyNightRenderer", "stop Animation");
            stopAnim.startTime = -1;
            stopping = true;
        }
    }
}
