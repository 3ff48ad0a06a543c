/*
 * Draws three drifting cloud layers and runs their entry, exit and slow-down animations frame by
 * frame. The start and stop methods only arm timers and set flags. draw reads those flags,
 * advances the timers with elapsed frame time, turns timer progress into horizontal offsets and
 * alpha, and paints layers A, B and C in that order. When a fade-out timer has finished, draw
 * hands control back through controller.swapView instead of drawing. updateHomeRatio and
 * updateLockRatio compute the size-dependent ratios, setLocked reruns them, and setMode chooses
 * which set draw uses.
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
import wallpaper.texture.CloudTexture;

public final class ShadeRenderer extends DynamicRenderer {
    // === 渲染相关 ===
    public final CloudTexture cloudLayerA;
    public final CloudTexture cloudLayerB;
    public final CloudTexture cloudLayerC;

    // === 状态控制 ===
    public MergedRoles controller;
    /**
     * Opacity multiplier during fades; draw copies it from whichever alpha timer is running, and
     * it keeps its last value once that timer stops.
     */
    public float alphaScale = 1.0f;
    public float cloudOffsetA = 0, cloudOffsetB = 0, cloudOffsetC = 0;
    public PaperScaleAnim fadeInTimer;
    public ElapsedTimer homeAnim = null, stopAnim = null;
    public PaperScaleAnim lockTimer = null;
    public PaperScaleAnim fadeOutTimer;
    /**
     * Progress from the previous frame, kept so that each frame's offset uses only the change
     * since then.
     */
    public float lastLockProgress = 0, lockDelta = 0;
    public float lastHomeProgress = 0, homeDelta = 0;
    public int orientation = 1;
    public boolean fadingOut = false, fadingIn = false;
    /**
     * Milliseconds of cloud motion for the current frame, one per layer; zero while fading or when
     * the weather is not set to move.
     */
    public long cloudTimeA = 0, cloudTimeB = 0, cloudTimeC = 0;
    /**
     * homeElapsed sums frame deltas during the fade-out, while lockElapsed is wall-clock time
     * since startFadeIn.
     */
    public int homeElapsed = 0, lockElapsed = 0;
    public int stopElapsed = 0;
    public boolean stopping = false; // 是否正在停止动画
    public float stopProgress = 1.0f; // 停止动画进度，初始为1.0
    /**
     * Wall-clock start of the fade-in; lockElapsed is measured from it rather than summed from
     * frame deltas.
     */
    public long lastFrameTime2 = 0; // 淡入开始时间

    /**
     * Home-screen and lock-screen size ratios; draw passes the B ratio to layer A and the A ratio
     * to layers B and C.
     */
    public float homeRatioA = 1.0f, lockRatioA = 1.0f;
    public float homeRatioB = 1.0f, lockRatioB = 1.0f;

    public ShadeRenderer(Context context) {
        super(context);
        BitmapUtils.logDebug("ShadeRenderer", "init");
        cloudLayerA = new CloudTexture(context, loadBitmap(R.drawable.shade_cloud1), -800, 0);
        cloudLayerB = new CloudTexture(context, loadBitmap(R.drawable.shade_cloud2), -63, 0);
        cloudLayerC = new CloudTexture(context, loadBitmap(R.drawable.shade_cloud3), -111, 0);
        // Ratios are computed here from the current lockScreen flag; setLocked recomputes them
        // later.
        updateHomeRatio();
        updateLockRatio();
        // Seeding lastFrameTime makes the first draw measure elapsed time from construction.
        lastFrameTime = System.currentTimeMillis();
    }

    // === 动画控制 ===
    @Override
    public void startFadeIn() {
        BitmapUtils.logDebug("ShadeRenderer", "fade in");
        // Fade-in arms homeAnim for alpha and lockTimer for offset; draw drives both with the time
        // since lastFrameTime2, which is set below.
        homeAnim = new ElapsedTimer(0);
        homeAnim.startTime = -1;
        lockTimer = new PaperScaleAnim(11);
        lockTimer.startTime = -1;
        fadingIn = true;
        lockElapsed = 0;
        lastFrameTime2 = System.currentTimeMillis();
    }

    @Override
    public void startFadeOut() {
        BitmapUtils.logDebug("ShadeRenderer", "fade out");
        // Fade-out arms fadeInTimer for alpha and fadeOutTimer for offset; draw feeds both the
        // homeElapsed total that is reset here.
        fadeInTimer = new PaperScaleAnim(8);
        fadeInTimer.startTime = -1;
        fadeOutTimer = new PaperScaleAnim(12);
        fadeOutTimer.startTime = -1;
        fadingOut = true;
        homeElapsed = 0;
    }

    @Override
    public void stopAnimations() {
        // Stopping the exit timer early makes the next draw find fadingOut with no running timer;
        // swapView is also called directly here.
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
        // True only once the slow-down timer started by startStopAnimation has finished running
        // and no fade is active.
        return stopping && stopAnim != null && !stopAnim.isRunning() && !fadingIn && !fadingOut;
    }

    @Override
    public boolean isSteady() {
        return !fadingIn && !fadingOut;
    }

    // === 生命周期 ===
    @Override
    public void destroy() {
        BitmapUtils.logDebug("ShadeRenderer", "onDestroyView");
        // Releases the textures, then force-stops each timer that has been created; timers that
        // are still null are skipped.
        if (cloudLayerA != null) cloudLayerA.release();
        if (cloudLayerB != null) cloudLayerB.release();
        if (cloudLayerC != null) cloudLayerC.release();
        if (fadeInTimer != null) fadeInTimer.forceStop();
        if (fadeOutTimer != null) fadeOutTimer.forceStop();
        if (homeAnim != null) homeAnim.forceStop();
        if (lockTimer != null) lockTimer.forceStop();
        if (stopAnim != null) stopAnim.forceStop();
    }

    // === 核心绘制 ===
    @Override
    public void draw(Canvas2 gl, long currentTime) {
        if (gl == null) return;

        // A clock that steps backwards yields zero motion instead of a negative offset.
        long deltaTime = currentTime - lastFrameTime;
        if (deltaTime < 0) deltaTime = 0;

        Context appContext = context;
        // Weather-level flag: when it is false, the clouds get no time and stay still outside
        // fades.
        boolean moving = WeatherUtils.getInstance(appContext.getApplicationContext()).mIsWeatherDynamicChange;

        if (lockTimer != null && lockTimer.isRunning()) {
            // Example: 120 ms after startFadeIn, with progress moving from 0.30 to 0.35, lockDelta
            // becomes dipToPx(0.05) * 0.12.
            lockElapsed = (int) (currentTime - lastFrameTime2);
            lockTimer.setFrame(lockElapsed);
            float progress = lockTimer.getProgress();
            lockDelta = WeatherUtils.dipToPx(appContext, progress - lastLockProgress) * lockElapsed / 1000.0f;
            // While the weather is moving, a zero step is replaced with 1 so that the layers still
            // shift during fade-in.
            if (moving && lockDelta == 0) lockDelta = 1;
            lastLockProgress = progress;
        } else {
            // This branch also runs when lockTimer is null, so fadingIn is false whenever no
            // fade-in timer is running.
            fadingIn = false;
        }

        // 淡出动画
        if (fadeOutTimer != null && fadeOutTimer.isRunning()) {
            // Fade-out time is summed from frame deltas, unlike fade-in, which reads the wall
            // clock.
            homeElapsed += (int) deltaTime;
            fadeOutTimer.setFrame(homeElapsed);
            float progress = fadeOutTimer.getProgress();
            homeDelta = WeatherUtils.dipToPx(appContext, progress - lastHomeProgress) * homeElapsed / 1000.0f;
            // A zero step becomes 1 here whatever the moving flag says.
            if(homeDelta == 0) homeDelta = 1;
            lastHomeProgress = progress;
        } else if (fadingOut) {
            // controller is used without a null check, so setController must be called before a
            // fade-out finishes; this frame is not drawn.
            controller.swapView();
            return;
        }

        // Alpha渐变
        if (fadeInTimer != null && fadeInTimer.isRunning()) {
            fadeInTimer.setFrame(homeElapsed);
            alphaScale = fadeInTimer.getProgress();
        }

        // Checked after fadeInTimer, so homeAnim's alpha wins if both timers are running.
        if (homeAnim != null && homeAnim.isRunning()) {
            homeAnim.setFrame(lockElapsed);
            alphaScale = homeAnim.getProgress();
        }

        // 停止动画
        if (moving && !fadingOut && !fadingIn) {
            // The slow-down timer advances only while the weather moves and no fade is active.
            if (stopping && stopAnim != null) {
                stopElapsed += (int) deltaTime;
                stopAnim.setFrame(stopElapsed);
                stopProgress = stopAnim.getProgress();
            }
            if (!stopping) {
                cloudTimeA = cloudTimeB = cloudTimeC = deltaTime;
            } else if (stopElapsed <= 2000) {
                cloudTimeA = cloudTimeB = cloudTimeC = (long)(deltaTime * stopProgress);
            }
        } else {
            cloudTimeA = cloudTimeB = cloudTimeC = 0;
        }

        // 设置比例
        float ratioA, ratioB;
        // Mode 3 selects the home ratios; any other mode value uses the lock ratios.
        if (orientation == 3) {//主屏
            ratioA = homeRatioA;
            ratioB = homeRatioB;
        } else {
            ratioA = lockRatioA;
            ratioB = lockRatioB;
        }

        if (fadingOut) {
            cloudOffsetA = homeDelta;
        } else if (fadingIn) {
            cloudOffsetA = lockDelta;
        } else {
            // Steady drift is dipToPx(4), dipToPx(2.7) and dipToPx(0.6) per second of cloud time
            // for layers A, B and C, so a 16 ms frame moves layer A by dipToPx(4) * 0.016.
            cloudOffsetA = WeatherUtils.dipToPx(appContext, 4) * cloudTimeA / 1000.0f;
        }

        if (cloudLayerA != null) {
            if (fadingOut || fadingIn) {
                // During a fade the ratio is scaled by alphaScale; otherwise the ratio alone is
                // passed.
                cloudLayerA.draw(gl, cloudOffsetA, alphaScale * ratioB);
            } else {
                cloudLayerA.draw(gl, cloudOffsetA, 1.0f * ratioB);
            }
        }

        if (fadingOut) {
            cloudOffsetB = homeDelta;
        } else if (fadingIn) {
            cloudOffsetB = lockDelta;
        } else {
            cloudOffsetB = WeatherUtils.dipToPx(appContext, 2.7f) * cloudTimeB / 1000.0f;
        }

        if (cloudLayerB != null) {
            if (fadingOut || fadingIn) {
                cloudLayerB.draw(gl, cloudOffsetB, alphaScale * ratioA);
            } else {
                cloudLayerB.draw(gl, cloudOffsetB, 1.0f * ratioA);
            }
        }

        if (fadingOut) {
            cloudOffsetC = homeDelta;
        } else if (fadingIn) {
            cloudOffsetC = lockDelta;
        } else {
            cloudOffsetC = WeatherUtils.dipToPx(appContext, 0.6f) * cloudTimeC / 1000.0f;
        }

        if (cloudLayerC != null) {
            if (fadingOut || fadingIn) {
                cloudLayerC.draw(gl, cloudOffsetC, alphaScale * ratioA);
            } else {
                cloudLayerC.draw(gl, cloudOffsetC, 1.0f * ratioA);
            }
        }

        // Reached only on frames that are drawn; a frame that returns after swapView leaves
        // lastFrameTime unchanged.
        lastFrameTime = currentTime;
    }

    // === 参数设置 ===
    @Override
    public void setController(MergedRoles controller) {
        this.controller = controller;
    }

    @Override
    public void updateHomeRatio() {
        BitmapUtils.logDebug("ShadeRenderer", "setHomeRatio");
        // The returned instance is discarded; the static sScreenMinSize read next selects the
        // ratio.
        WeatherUtils.getInstance(context);
        int widthCode = WeatherUtils.sScreenMinSize;
        // lockScreen picks the table: codes 0 and 3 give 0.8 locked or 0.3 unlocked, code 2 gives
        // 0.5 or 0.05, and other codes give 1.0 or 0.3.
        if (this.lockScreen) {
            switch (widthCode) {
                case 0:
                case 3:
                    homeRatioA = homeRatioB = 0.8f;
                    break;
                case 2:
                    homeRatioA = homeRatioB = 0.5f;
                    break;
                default:
                    homeRatioA = homeRatioB = 1.0f;
                    break;
            }
        } else {
            switch (widthCode) {
                case 0:
                case 3:
                    homeRatioA = homeRatioB = 0.3f;
                    break;
                case 2:
                    homeRatioA = homeRatioB = 0.05f;
                    break;
                default:
                    homeRatioA = homeRatioB = 0.3f;
                    break;
            }
        }
    }

    @Override
    public void resetStop() {
        // Clearing stopping and stopElapsed lets the next startStopAnimation run the slow-down
        // from zero.
        if (stopAnim != null) {
            stopAnim.forceStop();
        }
        stopping = false;
        stopElapsed = 0;
    }

    @Override
    public void setLocked(boolean lockScreen) {
        this.lockScreen = lockScreen;
        // Both ratio sets depend on lockScreen, so both are recomputed.
        updateHomeRatio();
        updateLockRatio();
    }

    @Override
    public void updateLockRatio() {
        BitmapUtils.logDebug("ShadeRenderer", "setLockRatio");
        WeatherUtils.getInstance(context);
        int heightCode = WeatherUtils.sScreenMaxSize;
        if (this.lockScreen) {
            switch (heightCode) {
                case 0:
                case 3:
                    lockRatioA = lockRatioB = 0.8f;
                    break;
                case 2:
                    lockRatioA = lockRatioB = 0.5f;
                    break;
                default:
                    // This is the only case where the two ratios differ; because draw swaps them,
                    // layer A then draws at 1.0 and layers B and C at 1.2.
                    lockRatioA = 1.2f;
                    lockRatioB = 1.0f;
                    break;
            }
        } else {
            switch (heightCode) {
                case 0:
                case 3:
                    lockRatioA = lockRatioB = 0.3f;
                    break;
                case 2:
                    lockRatioA = lockRatioB = 0.05f;
                    break;
                default:
                    lockRatioA = lockRatioB = 0.3f;
                    break;
            }
        }
    }

    @Override
    public void setSize(int width, int height) {
        if (cloudLayerA != null) {
            // Each existing layer receives the surface size through its public fields.
            cloudLayerA.mScreenWidth = width;
            cloudLayerA.mScreenHeight = height;
        }
        if (cloudLayerB != null) {
            cloudLayerB.mScreenWidth = width;
            cloudLayerB.mScreenHeight = height;
        }

        if (cloudLayerC != null) {
            cloudLayerC.mScreenWidth = width;
            cloudLayerC.mScreenHeight = height;
        }
    }

    @Override
    public void setMode(int mode) {
        this.orientation = mode;
    }

    @Override
    public void startStopAnimation() {
        // The timer is created once and reused; a call while already stopping does nothing, so the
        // slow-down is not restarted.
        if (stopAnim == null) {
            stopAnim = new ElapsedTimer(1);
        }
        if (!stopping) {
            BitmapUtils.logDebug("ShadeRenderer", "stop Animation");
            stopAnim.startTime = -1;
            stopping = true;
        }
    }
}
