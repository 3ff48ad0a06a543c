/*
 * Draws a layered sunny scene onto a Canvas2 on each frame: a halo, three drifting cloud layers,
 * an optional rainbow, up to six sunshine layers and up to four light-spot layers. The constructor
 * chooses the bitmaps and placements once, from a time level of 0, 1 or 2 supplied by
 * WeatherUtils. On each frame, draw advances the timers by the gap since the last frame and
 * derives every layer's offset, angle, alpha and scale from the fade-in, fade-out or stop state.
 * Each alpha is then multiplied by the ratio set that mode selects. startFadeIn and startFadeOut
 * create the animators that draw steps, and setController supplies the object whose swapView ends
 * a fade-out.
 */
package app.rain;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.MergedRoles;

import animation.PaperScaleAnim;
import app.lockwallpaper.BitmapUtils;
import app.lockwallpaper.WeatherUtils;
import app.wallpaper2.DayNightTime;
import com.vivo.welravex.R;
import com.vivo.welravex.weather.SunnyDayChangedReceiver;
import render.Canvas2;
import timer.ElapsedTimer;
import logging.BeanStringBuilder;
import wallpaper.texture.AlignedBitmapTexture;
import wallpaper.texture.CloudTexture;
import wallpaper.texture.RotatingBitmapTexture;

/** 晴日类型的渲染 */
public final class SunnyDayRenderer extends DynamicRenderer {
  /**
   * Fade-out animators are created by startFadeOut. fadeOutFinish comes from setController and is
   * called once the fade-out glow animator stops running.
   */
  public PaperScaleAnim fadeOutAnimator;
  public MergedRoles fadeOutFinish;
  public PaperScaleAnim fadeInGlowAnimator;
  public PaperScaleAnim fadeOutGlowAnimator;

  /**
   * Per-frame alpha factors that the fade animators overwrite. fadeAlpha is the alpha that
   * sunshine and light-spot layers use whenever the scene is fading or dynamic change is disabled.
   */
  public float rainbowAlpha = 1.0F;
  public float haloAlpha = 1.0F;
  public float cloudAlpha = 0.5F;
  public float fadeAlpha = 0.5F;

  public float cloud1Offset = 0.0F;
  public float cloud2Offset = 0.0F;
  public float cloud3Offset = 0.0F;
  /**
   * Progress of the fade animator on the previous frame; the cloud step is derived from the change
   * in progress between frames.
   */
  public float lastFadeOutProgress = 0.0F;
  public float fadeOutCloudOffset = 0.0F;

  public PaperScaleAnim fadeInAnimator = null;
  public ElapsedTimer introAnimator = null;
  public float lastFadeInProgress = 0.0F;
  public float fadeInCloudOffset = 0.0F;

  /**
   * A value of 3 selects the ratios written by updateHomeRatio (the A fields); any other value
   * selects those written by updateLockRatio (the B fields).
   */
  public int mode = 1;

  public boolean fadingOut = false;
  public boolean fadingIn = false;

  /**
   * Holds elapsedTime in seconds for a moment, then rotationTime in seconds; every wave and
   * rotation in draw reads the second value.
   */
  public float elapsedSeconds = 0.0F;
  public long elapsedTime = 0L;
  /**
   * Milliseconds of cloud movement for the current frame, possibly slowed by stopSpeed; 0 while
   * fading or when dynamic change is off.
   */
  public long cloud1Delta = 0L;
  public long cloud2Delta = 0L;
  public long cloud3Delta = 0L;

  public int fadeOutFrame = 0;
  public int fadeInFrame = 0;

  public ElapsedTimer shimmerAnimator = null;
  /**
   * Milliseconds since the stop animation began. Once it passes 4000, time stops advancing and
   * every per-layer wave keeps its last value.
   */
  public int stopElapsed = 0;
  public boolean stopping = false;
  /** 停止动画期间的速度系数 */
  public float stopSpeed = 1.0F;

  public float sunshine1Alpha = 1.0F;
  public float sunshine2Alpha = 1.0F;
  public float sunshine3Alpha = 1.0F;
  public float sunshine4Alpha = 1.0F;
  public float sunshine5Alpha = 1.0F;
  public float lightSpot1Alpha = 1.0F;
  public float lightSpot2Alpha = 1.0F;
  public float lightSpot3Alpha = 1.0F;
  public float lightSpot4Alpha = 1.0F;
  public float lightSpot1Scale = 1.0F;
  public float lightSpot2Scale = 1.0F;
  public float lightSpot3Scale = 1.0F;
  public float lightSpot4Scale = 1.0F;

  /**
   * Clock in milliseconds that drives all oscillations. It only grows while dynamic change is
   * enabled and no fade is running.
   */
  public long rotationTime = 0L;

  /* 晴日控制：当前的时段，0-2,0是早, 1是中,2是晚 */
  public int timeLevel = 0;

  /**
   * Wall-clock start of the fade-in; draw subtracts it from its currentTime, so callers must pass
   * times on the System.currentTimeMillis clock.
   */
  public long fadeInStartTime = 0L;

  /**
   * The A fields are written by updateHomeRatio and the B fields by updateLockRatio; draw
   * multiplies each layer's alpha by one of the two sets.
   */
  public float cloudLayerAlphaA = 1.0F;
  public float cloudLayerAlphaB = 1.0F;
  public float sunShineAlphaA = 1.0F;
  public float sunShineAlphaB = 1.0F;
  public float haloLayerAlphaA = 1.0F;
  public float haloLayerAlphaB = 1.0F;
  public float lightSpotAlphaA = 1.0F;
  public float lightSpotAlphaB = 1.0F;
  public float rainbowAlphaA = 1.0F;
  public float rainbowAlphaB = 1.0F;

  /**
   * Copy of WeatherUtils.sScreenMinSize taken by updateHomeRatio; updateLockRatio reads it, so
   * updateHomeRatio has to run first.
   */
  public int homeStyle = 0;

  /**
   * Layers are final and stay null where the chosen time level has no bitmap for them; every use
   * checks for null, except haloLayer, which is set at every level.
   */
  public final CloudTexture cloud1Layer;
  public final CloudTexture cloud2Layer;
  public final CloudTexture cloud3Layer;
  public final AlignedBitmapTexture haloLayer;
  public final RotatingBitmapTexture rainbowLayer;
  public final RotatingBitmapTexture sunshine1Layer;
  public final RotatingBitmapTexture sunshine2Layer;
  public final RotatingBitmapTexture sunshine3Layer;
  public final RotatingBitmapTexture sunshine4Layer;
  public final RotatingBitmapTexture sunshine5Layer;
  public final RotatingBitmapTexture sunshine6Layer;
  public final RotatingBitmapTexture lightSpot1Layer;
  public final RotatingBitmapTexture lightSpot2Layer;
  public final RotatingBitmapTexture lightSpot3Layer;
  public final RotatingBitmapTexture lightSpot4Layer;

  /**
   * Loads every layer for the current time level, then computes both ratio sets and starts the
   * frame clock.
   */
  public SunnyDayRenderer(Context context) {
    super(context);
    BitmapUtils.logDebug("SunnyDayRenderer", "init");
    WeatherUtils weatherUtil = WeatherUtils.getInstance(context.getApplicationContext());
    timeLevel = weatherUtil.getTimeLevel(System.currentTimeMillis());

    // Stores the level that was loaded in the shared WeatherUtils instance.
    weatherUtil.mLastLevel = timeLevel;
    // Level 2 has no rainbow, no sixth sunshine layer and only two light spots, and it schedules
    // no alarm.
    if (timeLevel == 2) {
      cloud1Layer = new CloudTexture(context, loadBitmap(R.drawable.sunny_cloud1), -173, 0);
      cloud2Layer = new CloudTexture(context, loadBitmap(R.drawable.sunny_cloud2), -173, 0);
      cloud3Layer = new CloudTexture(context, loadBitmap(R.drawable.sunny_cloud3), -173, 0);
      haloLayer = new AlignedBitmapTexture(loadBitmap(R.drawable.halo_pm));
      rainbowLayer = null;
      sunshine1Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.sunshine1_pm));
      sunshine2Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.sunshine2_pm));
      sunshine3Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.sunshine3_pm));
      sunshine4Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.sunshine4_pm));
      sunshine5Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.sunshine5_pm));
      sunshine6Layer = null;
      lightSpot1Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.light_spot1_pm));
      lightSpot2Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.light_spot2_pm));
      lightSpot3Layer = null;
      lightSpot4Layer = null;
    } else if (timeLevel == 0) {
      cloud1Layer = new CloudTexture(context, loadBitmap(R.drawable.sunny_cloud1), -173, 0);
      cloud2Layer = new CloudTexture(context, loadBitmap(R.drawable.sunny_cloud2), -173, 0);
      cloud3Layer = new CloudTexture(context, loadBitmap(R.drawable.sunny_cloud3), -173, 0);
      haloLayer = new AlignedBitmapTexture(loadBitmap(R.drawable.halo_am), 2);
      rainbowLayer = null;
      sunshine1Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.sunshine1_am), 2);
      sunshine2Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.sunshine2_am), 2);
      sunshine3Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.sunshine3_am), 2);
      sunshine4Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.sunshine4_am), 2);
      sunshine5Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.sunshine5_am), 2);
      sunshine6Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.sunshine6_am), 2);
      lightSpot1Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.light_spot1_am), 2);
      lightSpot2Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.light_spot2_am), 2);
      lightSpot3Layer = null;
      lightSpot4Layer = null;

      // scheduleNextAlarm also reassigns timeLevel from the day start and end times; the layers
      // loaded above are kept as they are.
      scheduleNextAlarm();
    } else { // NOON
      cloud1Layer = new CloudTexture(context, loadBitmap(R.drawable.sunny_cloud1), -56, 0);
      cloud2Layer = new CloudTexture(context, loadBitmap(R.drawable.sunny_cloud2), -850, 0);
      cloud3Layer = new CloudTexture(context, loadBitmap(R.drawable.sunny_cloud3), -233, 70);
      haloLayer = new AlignedBitmapTexture(loadBitmap(R.drawable.halo_noon), 1);
      rainbowLayer = new RotatingBitmapTexture(loadBitmap(R.drawable.rainbow), 1);
      sunshine1Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.sunshine1_noon), 4, 0);
      sunshine2Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.sunshine2_noon), 4, 0);
      sunshine3Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.sunshine3_noon), 5, 0);
      sunshine4Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.sunshine4_noon), 5, 0);
      sunshine5Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.sunshine5_noon), 5, 0);
      sunshine6Layer = null;
      lightSpot1Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.light_spot1_noon), 5, 0);
      lightSpot2Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.light_spot2_noon), 5, 0);
      lightSpot3Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.light_spot3_noon), 1);
      lightSpot4Layer = new RotatingBitmapTexture(loadBitmap(R.drawable.light_spot4_noon), 4, 0);

      scheduleNextAlarm();
    }

    // This order is needed because updateLockRatio reads the homeStyle value that updateHomeRatio
    // stores.
    updateHomeRatio();
    updateLockRatio();
    // Seeds the frame clock so the first draw measures its delta from construction, not from time
    // zero.
    lastFrameTime = System.currentTimeMillis();
  }

  @Override
  public void destroy() {
    BitmapUtils.logDebug("SunnyDayRenderer", "onDestroyView");
    if (cloud1Layer != null) {
      cloud1Layer.recycle();
    }
    if (cloud2Layer != null) {
      cloud2Layer.recycle();
    }
    if (cloud3Layer != null) {
      cloud3Layer.recycle();
    }
    if (sunshine1Layer != null)  {
      sunshine1Layer.recycle();
    }
    if (sunshine2Layer != null) {
      sunshine2Layer.recycle();
    }
    if (sunshine3Layer != null) {
      sunshine3Layer.recycle();
    }
    if (sunshine4Layer != null) {
      sunshine4Layer.recycle();
    }
    if (sunshine5Layer != null) {
      sunshine5Layer.recycle();
    }
    if (sunshine6Layer != null) {
      sunshine6Layer.recycle();
    }
    if (haloLayer != null) {
      haloLayer.recycle();
    }
    if (rainbowLayer != null) {
      rainbowLayer.recycle();
    }
    if (lightSpot1Layer != null) {
      lightSpot1Layer.recycle();
    }
    if (lightSpot2Layer != null) {
      lightSpot2Layer.recycle();
    }
    if (lightSpot3Layer != null) {
      lightSpot3Layer.recycle();
    }
    if (lightSpot4Layer != null) {
      lightSpot4Layer.recycle();
    }

    if (fadeOutAnimator != null) {
      fadeOutAnimator.forceStop();
    }
    if (fadeOutGlowAnimator != null) {
      fadeOutGlowAnimator.forceStop();
    }
    if (introAnimator != null) {
      introAnimator.forceStop();
    }
    if (fadeInAnimator != null) {
      fadeInAnimator.forceStop();
    }
    if (shimmerAnimator != null) {
      shimmerAnimator.forceStop();
    }
    if (fadeInGlowAnimator != null) {
      fadeInGlowAnimator.forceStop();
    }
  }

  @Override
  public void draw(Canvas2 canvas, long currentTime) {
    if (canvas == null) {
      return;
    }
    long delta = currentTime - lastFrameTime;
    // A clock that steps backwards would give a negative delta; clamping it to 0 freezes motion
    // for that frame instead.
    if (delta < 0) {
      delta = 0;
    }
    Context context = this.context;
    // When dynamic change is off, clouds get zero movement and the sunshine and light-spot layers
    // use fadeAlpha in place of their waves.
    boolean enabled = WeatherUtils.getInstance(context.getApplicationContext()).mIsWeatherDynamicChange;

    if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
      // The fade-in frame comes from the wall-clock start, whereas the fade-out frame below adds
      // up frame deltas.
      fadeInFrame = (int) (currentTime - fadeInStartTime);
      fadeInAnimator.setFrame(fadeInFrame);
      float progress = fadeInAnimator.getProgress();
      int dpToPx = WeatherUtils.dipToPx(context, progress - lastFadeInProgress);
      // Pixel offset is the progress change in dp, converted to px, times the frame in ms, divided
      // by 1000. dipToPx returns an int, so a small change in progress can round to 0.
      fadeInCloudOffset = (dpToPx * fadeInFrame) / 1000.0F;
      if (enabled) {
        // With dynamic change on, a zero offset is raised to 1 so the clouds still move during the
        // fade-in.
        if (fadeInCloudOffset == 0) {
          fadeInCloudOffset = 1;
        }
      }
      // fadeInGlowAnimator is created together with fadeInAnimator in startFadeIn, so it is set
      // whenever this branch runs.
      fadeInGlowAnimator.setFrame(fadeInFrame);
      lastFadeInProgress = progress;
    } else {
      // The fade-in ends as soon as its animator stops running or was never created.
      fadingIn = false;
    }
    if (fadeOutGlowAnimator != null && fadeOutGlowAnimator.isRunning()) {
      // Adds up real frame deltas; startFadeOut resets it to 0.
      fadeOutFrame = (int) (fadeOutFrame + delta);
      fadeOutGlowAnimator.setFrame(fadeOutFrame);
      float progress = fadeOutGlowAnimator.getProgress();
      fadeOutCloudOffset = (WeatherUtils.dipToPx(context, progress - lastFadeOutProgress) * fadeOutFrame) / 1000.0F;
      lastFadeOutProgress = progress;
    } else if (fadingOut) {
      fadeOutFinish.swapView();
      return;
    }
    if (fadingOut && (fadeOutAnimator != null && fadeOutAnimator.isRunning())) {
      fadeOutAnimator.setFrame(fadeOutFrame);
      // Rainbow and fade alpha reach at most half the animator's progress; clouds and halo follow
      // it in full.
      rainbowAlpha = fadeOutAnimator.getProgress() * 0.5F;
      fadeAlpha = fadeOutAnimator.getProgress() * 0.5F;
      cloudAlpha = fadeOutAnimator.getProgress() * 1.0F;
      haloAlpha = fadeOutAnimator.getProgress() * 1.0F;
    }
    // Steps the intro timer using the same wall-clock frame as the fade-in animator.
    if (fadingIn && (introAnimator != null) && introAnimator.isRunning()) {
      introAnimator.setFrame(fadeInFrame);
      rainbowAlpha = introAnimator.getProgress() * 1.0F;
      fadeAlpha = introAnimator.getProgress() * 0.5F;
      cloudAlpha = introAnimator.getProgress() * 1.0F;
      haloAlpha = introAnimator.getProgress() * 1.0F;
    }
    if (enabled && !fadingOut && !fadingIn) {
      if (stopping && shimmerAnimator != null) {
        // Adds up the stop time and reads the timer's progress as a speed factor for this frame.
        shimmerAnimator.setFrame(stopElapsed = (int) (stopElapsed + delta));
        stopSpeed = shimmerAnimator.getProgress();
      }
      if (stopping) {
        // Past 4000 ms nothing is reassigned, so rotationTime stops and the cloud deltas keep the
        // step from the last frame that was in range.
        if (stopElapsed <= 4000) {
          elapsedTime += delta;
          // 停止动画期间按速度系数放慢
          float step = delta * stopSpeed;
          rotationTime = (long) (rotationTime + step);
          cloud1Delta = (long) step;
          cloud2Delta = (long) step;
          cloud3Delta = (long) step;
        }
      } else {
        elapsedTime += delta;
        rotationTime = rotationTime + delta;

        cloud1Delta = delta;
        cloud2Delta = delta;
        cloud3Delta = delta;
      }
    } else {
      // Clouds do not move while fading or when dynamic change is off; fading clouds use the fade
      // offsets instead.
      cloud1Delta = 0;
      cloud2Delta = 0;
      cloud3Delta = 0;
    }
    if (!fadingOut && !fadingIn) {
      // Outside a fade, the halo is always drawn at full strength times its ratio.
      haloAlpha = 1.0F;
    }
    float cloudRatio;
    float sunshineRatio;
    float haloRatio;
    float lightSpotRatio;
    // Selects which ratio set scales this frame's layers, using the current mode.
    if (mode == 3) {
      cloudRatio = cloudLayerAlphaA;
      sunshineRatio = sunShineAlphaA;
      haloRatio = haloLayerAlphaA;
      lightSpotRatio = lightSpotAlphaA;
    } else {
      cloudRatio = cloudLayerAlphaB;
      sunshineRatio = sunShineAlphaB;
      haloRatio = haloLayerAlphaB;
      lightSpotRatio = lightSpotAlphaB;
    }
    // The halo is drawn first so that every other layer is painted over it.
    haloLayer.draw(canvas, haloAlpha * haloRatio);
    elapsedSeconds = elapsedTime / 1000.0F;
    if (!fadingOut && !fadingIn) {
      cloudAlpha = 1.0F;
    }
    if (fadingOut) {
      cloud1Offset = fadeOutCloudOffset;
    } else if (fadingIn) {
      cloud1Offset = fadeInCloudOffset;
    } else {
      // dipToPx(5) gives pixels per second and cloud1Delta is milliseconds, so the result is this
      // frame's distance. Example: 15 px/s over 16 ms is 0.24 px.
      cloud1Offset = (WeatherUtils.dipToPx(context, 5.0F) * cloud1Delta) / 1000.0F;
    }
    if (cloud1Layer != null) {
      cloud1Layer.draw(canvas, cloud1Offset, cloudAlpha * cloudRatio);
    }
    if (fadingOut) {
      cloud2Offset = fadeOutCloudOffset;
    } else if (fadingIn) {
      cloud2Offset = fadeInCloudOffset;
    } else {
      cloud2Offset = (WeatherUtils.dipToPx(context, 3.0F) * cloud2Delta) / 1000.0F;
    }
    if (cloud2Layer != null) {
      cloud2Layer.draw(canvas, cloud2Offset, cloudAlpha * cloudRatio);
    }
    if (fadingOut) {
      cloud3Offset = fadeOutCloudOffset;
    } else if (fadingIn) {
      cloud3Offset = fadeInCloudOffset;
    } else {
      cloud3Offset = (WeatherUtils.dipToPx(context, 1.6F) * cloud3Delta) / 1000.0F;
    }
    if (cloud3Layer != null) {
      cloud3Layer.draw(canvas, cloud3Offset, cloudAlpha * cloudRatio);
    }
    // From here on every angle and alpha is driven by rotationTime, which stops advancing while
    // fading or disabled.
    elapsedSeconds = rotationTime / 1000.0F;
    if (rainbowLayer != null) {
      float rainbowRatio;
      if (mode == 3) {
        rainbowRatio = rainbowAlphaA;
      } else {
        rainbowRatio = rainbowAlphaB;
      }
      // Rotation grows by 6 units per second of rotationTime.
      float rotation = 6.0F * elapsedSeconds;
      float phase = elapsedSeconds * 1.0F + 1.0F;

      // A sine scaled by 25 around 75, divided by 100, keeps the rainbow alpha between 0.5 and
      // 1.0. This replaces any value the fade animators set earlier in the frame.
      rainbowAlpha = (float) ((Math.sin(phase) * 25.0D + 75.0D) / 100.0D);
      rainbowLayer.draw(canvas, rotation, rainbowAlpha * rainbowRatio);
    }

    float angle;
    // At the morning and evening levels the first sunshine layer does not swing.
    if (timeLevel == 2 || timeLevel == 0) {
      angle = 0.0F;
    } else {
      angle = (float) BeanStringBuilder.oscillate(Math.PI * elapsedSeconds, 0.125D, 3.0D);
    }
    if (enabled && !fadingOut && !fadingIn) {
      // While the stop animation is past 4000 ms the alpha is not recomputed and keeps its last
      // value.
      if (!stopping || stopElapsed <= 4000) {
        if (timeLevel == 2) {
          sunshine1Alpha = 1.0F;
        } else if (timeLevel == 0) {
          sunshine1Alpha = 1.0F;
        } else {
          sunshine1Alpha = (float) BeanStringBuilder.oscillateRatio(Math.PI * elapsedSeconds, 0.15D, 25.0D, 75.0D, 100.0D);
        }
      }
    } else {
      // While fading or disabled, every sunshine layer shares fadeAlpha.
      sunshine1Alpha = fadeAlpha;
    }
    if (sunshine1Layer != null) {
      sunshine1Layer.draw(canvas, angle, sunshine1Alpha * sunshineRatio);
    }

    if (timeLevel == 2) {
      angle = (float) BeanStringBuilder.oscillate(Math.PI * elapsedSeconds, 0.125D, 5.0D);
    } else if (timeLevel == 0) {
      angle = (float) BeanStringBuilder.oscillate(Math.PI * elapsedSeconds, 0.13D, 5.0D);
    } else {
      angle = (float) BeanStringBuilder.oscillate(Math.PI * elapsedSeconds, 0.125D, -1.0D);
    }
    if (enabled && !fadingOut && !fadingIn) {
      if (!stopping || stopElapsed <= 4000) {
        if (timeLevel == 2) {
          sunshine2Alpha = (float) BeanStringBuilder.oscillateRatio(Math.PI * elapsedSeconds, 0.15D, 20.0D, 80.0D, 100.0D);
        } else if (timeLevel == 0) {
          sunshine2Alpha = (float) BeanStringBuilder.oscillateRatio(Math.PI * elapsedSeconds, 0.15D, 25.0D, 75.0D, 100.0D);
        } else {
          sunshine2Alpha = (float) BeanStringBuilder.oscillateRatio(Math.PI * elapsedSeconds, 0.125D, 25.0D, 75.0D, 100.0D);
        }
      }
    } else {
      sunshine2Alpha = fadeAlpha;
    }
    if (sunshine2Layer != null) {
      sunshine2Layer.draw(canvas, angle, sunshine2Alpha * sunshineRatio);
    }

    // 早上的时段沿用上一层的角度
    if (timeLevel == 2) {
      angle = (float) BeanStringBuilder.oscillate(Math.PI * elapsedSeconds, 0.125D, -7.0D);
    } else if (timeLevel != 0) {
      angle = (float) BeanStringBuilder.oscillate(Math.PI * elapsedSeconds, 0.125D, 5.0D);
    }
    if (enabled && !fadingOut && !fadingIn) {
      if (!stopping || stopElapsed <= 4000) {
        if (timeLevel == 2) {
          sunshine3Alpha = (float) BeanStringBuilder.oscillateRatio(Math.PI * elapsedSeconds, 0.125D, 20.0D, 80.0D, 100.0D);
        } else if (timeLevel == 0) {
          sunshine3Alpha = (float) BeanStringBuilder.oscillateRatio(Math.PI * elapsedSeconds, 0.292D, 25.0D, 75.0D, 100.0D);
        } else {
          sunshine3Alpha = (float) BeanStringBuilder.oscillateRatio(Math.PI * elapsedSeconds, 0.125D, 25.0D, 75.0D, 100.0D);
        }
      }
    } else {
      sunshine3Alpha = fadeAlpha;
    }
    if (sunshine3Layer != null) {
      sunshine3Layer.draw(canvas, angle, sunshine3Alpha * sunshineRatio);
    }

    // At level 1 the angle left over from the third sunshine layer is reused.
    if (timeLevel == 2) {
      angle = (float) BeanStringBuilder.oscillate(Math.PI * elapsedSeconds, 0.1D, 5.0D);
    } else if (timeLevel == 0) {
      angle = (float) BeanStringBuilder.oscillate(Math.PI * elapsedSeconds, 0.15D, 3.0D);
    }
    if (enabled && !fadingOut && !fadingIn) {
      if (!stopping || stopElapsed <= 4000) {
        if (timeLevel == 2) {
          // A sine scaled by 20 around 80 keeps the alpha between 0.6 and 1.0; the level 0 form
          // below gives 0.5 to 1.0.
          sunshine4Alpha = (float) ((80.0D - Math.sin(Math.PI * elapsedSeconds * 0.2D) * 20.0D) / 100.0D);
        } else if (timeLevel == 0) {
          sunshine4Alpha = (float) ((75.0D - Math.sin(Math.PI * elapsedSeconds * 0.2D) * 25.0D) / 100.0D);
        } else {
          sunshine4Alpha = (float) BeanStringBuilder.oscillateRatio(Math.PI * elapsedSeconds, 0.1D, 25.0D, 75.0D, 100.0D);
        }
      }
    } else {
      sunshine4Alpha = fadeAlpha;
    }
    if (sunshine4Layer != null) {
      sunshine4Layer.draw(canvas, angle, sunshine4Alpha * sunshineRatio);
    }

    // Only level 0 recomputes the angle here; the other levels reuse the previous one.
    if (timeLevel == 0) {
      angle = (float) BeanStringBuilder.oscillate(Math.PI * elapsedSeconds, 0.18D, 9.0D);
    }
    if (enabled && !fadingOut && !fadingIn) {
      if (!stopping || stopElapsed <= 4000) {
        if (timeLevel == 2) {
          sunshine5Alpha = (float) ((80.0D - Math.sin(Math.PI * elapsedSeconds * 0.1D) * 20.0D) / 100.0D);
        } else if (timeLevel == 0) {
          sunshine5Alpha = (float) BeanStringBuilder.oscillateRatio(Math.PI * elapsedSeconds, 0.15D, 25.0D, 75.0D, 100.0D);
        } else {
          sunshine5Alpha = (float) BeanStringBuilder.oscillateRatio(Math.PI * elapsedSeconds, 0.1D, 25.0D, 75.0D, 100.0D);
        }
      }
    } else {
      sunshine5Alpha = fadeAlpha;
    }
    if (sunshine5Layer != null) {
      sunshine5Layer.draw(canvas, angle, sunshine5Alpha * sunshineRatio);
    }

    // Only level 0 loads this layer. Its alpha is rainbowAlpha, which at that level only the fade
    // animators change (it starts at 1.0), because no rainbow layer exists there.
    if (sunshine6Layer != null) {
      angle = (float) BeanStringBuilder.oscillate(Math.PI * elapsedSeconds, 0.13D, 5.0D);
      if (enabled && !fadingOut && !fadingIn && (!stopping || stopElapsed <= 4000)) {
        Math.sin(Math.PI * elapsedSeconds * 0.18D);
      }
      sunshine6Layer.draw(canvas, angle, rainbowAlpha * sunshineRatio);
    }

    // The light-spot waves take elapsedSeconds directly, without the factor of pi used by the
    // sunshine layers, so they run slower for the same coefficient.
    if (timeLevel == 2) {
      angle = (float) BeanStringBuilder.oscillate(elapsedSeconds, 0.123D, -5.0D);
    } else if (timeLevel == 0) {
      angle = (float) BeanStringBuilder.oscillate(elapsedSeconds, 0.3D, 10.0D);
    } else {
      angle = (float) BeanStringBuilder.oscillate(elapsedSeconds, 0.123D, 20.0D);
    }
    if (enabled && !fadingOut && !fadingIn) {
      if (!stopping || stopElapsed <= 4000) {
        if (timeLevel == 2) {
          lightSpot1Alpha = (float) BeanStringBuilder.oscillateRatio(elapsedSeconds, 0.5D, 50.0D, 100.0D, 100.0D);
        } else if (timeLevel == 0) {
          lightSpot1Alpha = (float) BeanStringBuilder.oscillateRatio(elapsedSeconds, 0.5D, 50.0D, 100.0D, 100.0D);
        } else {
          lightSpot1Alpha = (float) BeanStringBuilder.oscillateRatio(elapsedSeconds, 0.5D, 50.0D, 100.0D, 100.0D);
        }
        // Scale swings between 0.8 and 1.0; while fading or disabled it is fixed at 0.9.
        lightSpot1Scale = (float) ((Math.sin(elapsedSeconds * 0.2D) * 0.1D) + 0.9D);
      }
    } else {
      lightSpot1Alpha = fadeAlpha;
      lightSpot1Scale = 0.9f;
    }
    if (lightSpot1Layer != null) {
      lightSpot1Layer.drawScaled(canvas, angle, lightSpot1Alpha * lightSpotRatio, lightSpot1Scale);
    }

    if (timeLevel == 2) {
      angle = (float) BeanStringBuilder.oscillate(elapsedSeconds, 0.123D, -20.0D);
    } else if (timeLevel == 0) {
      angle = (float) BeanStringBuilder.oscillate(elapsedSeconds, 0.3D, 10.0D);
    } else {
      // At level 1 the angle runs from -14 to 0.
      angle = (float) (Math.sin(elapsedSeconds * 0.123D) * 7.0D + -7.0D);
    }
    if (enabled && !fadingOut && !fadingIn) {
      if (!stopping || stopElapsed <= 4000) {
        if (timeLevel == 0) {
          lightSpot2Alpha = (float) BeanStringBuilder.oscillateRatio(elapsedSeconds, 0.2D, 50.0D, 100.0D, 100.0D);
          lightSpot2Scale = (float) ((Math.sin(elapsedSeconds * 0.1D) * 0.1D) + 0.9D);
        } else if (timeLevel == 1) {
          lightSpot2Alpha = (float) BeanStringBuilder.oscillateRatio(elapsedSeconds, 0.75D, 25.0D, 75.0D, 100.0D);
          lightSpot2Scale = (float) ((Math.sin(elapsedSeconds * 0.1D) * 0.1D) + 0.9D);
        } else {
          lightSpot2Alpha = (float) BeanStringBuilder.oscillateRatio(elapsedSeconds, 0.3D, 50.0D, 100.0D, 100.0D);
          lightSpot2Scale = (float) ((Math.sin(elapsedSeconds * 0.2D) * 0.1D) + 0.9D);
        }
      }
    } else {
      lightSpot2Alpha = fadeAlpha;
      lightSpot2Scale = 0.9f;
    }
    if (lightSpot2Layer != null) {
      lightSpot2Layer.drawScaled(canvas, angle, lightSpot2Alpha * lightSpotRatio, lightSpot2Scale);
    }
    // Light spots 3 and 4 exist only at level 1.
    if (lightSpot3Layer != null) {
      angle = (float) BeanStringBuilder.oscillate(elapsedSeconds, 0.123D, 20.0D);
      if (enabled && !fadingOut && !fadingIn) {
        if (!stopping || stopElapsed <= 4000) {
          lightSpot3Alpha = (float) BeanStringBuilder.oscillateRatio(elapsedSeconds, 0.75D, 50.0D, 50.0D, 100.0D);
          lightSpot3Scale = (float) ((Math.sin(elapsedSeconds * 0.15D) * 0.1D) + 0.9D);
        }
      } else {
        lightSpot3Alpha = fadeAlpha;
        lightSpot3Scale = 0.9f;
      }
      lightSpot3Layer.drawScaled(canvas, angle, lightSpot3Alpha * lightSpotRatio, lightSpot3Scale);
    }

    if (lightSpot4Layer != null) {
      if (enabled && !fadingOut && !fadingIn) {
        if (!stopping || stopElapsed <= 4000) {
          // A sine scaled by 50 around 50 gives an alpha from 0 to 1, at twice the rate of
          // elapsedSeconds. The angle is the one computed for light spot 3.
          lightSpot4Alpha = (float) ((Math.sin(elapsedSeconds * 2.0F) * 50.0D + 50.0D) / 100.0D);
          lightSpot4Scale = (float) ((Math.sin(elapsedSeconds * 0.1D) * 0.1D) + 0.9D);
        }
      } else {
        lightSpot4Alpha = fadeAlpha;
        lightSpot4Scale = 0.9f;
      }
      lightSpot4Layer.drawScaled(canvas, angle, lightSpot4Alpha * lightSpotRatio, lightSpot4Scale);
    }

    // Recorded last, so the next frame's delta covers exactly the time since this one was drawn.
    lastFrameTime = currentTime;
  }

  @Override
  public void startFadeIn() {
    BitmapUtils.logDebug("SunnyDayRenderer", "fade in");
    introAnimator = new ElapsedTimer(0);
    introAnimator.startTime = -1;
    fadeInAnimator = new PaperScaleAnim(11);
    fadeInAnimator.startTime = -1;
    fadeInGlowAnimator = new PaperScaleAnim(10);
    fadeInGlowAnimator.startTime = -1;
    fadingIn = true;
    fadeInFrame = 0;
    fadeInStartTime = System.currentTimeMillis();
  }

  @Override
  public void startFadeOut() {
    BitmapUtils.logDebug("SunnyDayRenderer", "fade out");
    fadeOutAnimator = new PaperScaleAnim(8);
    fadeOutAnimator.startTime = -1;
    fadeOutGlowAnimator = new PaperScaleAnim(12);
    fadeOutGlowAnimator.startTime = -1;
    fadingOut = true;
    fadeOutFrame = 0;
  }

  @Override
  public void stopAnimations() {
    if (fadeOutGlowAnimator != null) {
      fadeOutGlowAnimator.forceStop();
    }
    if (fadeOutFinish != null) {
      fadeOutFinish.swapView();
    }
  }

  @Override
  public void setSize(int width, int height) {
    if (cloud1Layer != null) {
      cloud1Layer.mScreenWidth = width;
      cloud1Layer.mScreenHeight = height;
    }
    if (cloud2Layer != null) {
      cloud2Layer.mScreenWidth = width;
      cloud2Layer.mScreenHeight = height;
    }
    if (cloud3Layer != null) {
      cloud3Layer.mScreenWidth = width;
      cloud3Layer.mScreenHeight = height;
    }
    if (sunshine1Layer != null) {
      sunshine1Layer.layout(width, height);
    }
    if (sunshine2Layer != null) {
      sunshine2Layer.layout(width, height);
    }
    if (sunshine3Layer != null) {
      sunshine3Layer.layout(width, height);
    }
    if (sunshine4Layer != null) {
      sunshine4Layer.layout(width, height);
    }
    if (sunshine5Layer != null) {
      sunshine5Layer.layout(width, height);
    }
    if (sunshine6Layer != null) {
      sunshine6Layer.layout(width, height);
    }
    if (lightSpot1Layer != null)  {
      lightSpot1Layer.layout(width, height);
    }
    if (lightSpot2Layer != null) {
      lightSpot2Layer.layout(width, height);
    }
    if (lightSpot3Layer != null) {
      lightSpot3Layer.layout(width, height);
    }
    if (lightSpot4Layer != null) {
      lightSpot4Layer.layout(width, height);
    }
    if (haloLayer != null) {
      haloLayer.layout(width, height);
    }
    if (rainbowLayer != null) {
      rainbowLayer.layout(width, height);
    }
  }

  @Override
  public void setController(MergedRoles fadeOutFinish) {
    this.fadeOutFinish = fadeOutFinish;
  }

  @Override
  public void setMode(int mode) {
    this.mode = mode;
  }

  @Override
  public void updateHomeRatio() {
    WeatherUtils.getInstance(context);
    int screenWidth = WeatherUtils.sScreenMinSize;
    homeStyle = screenWidth;
    if (timeLevel == 0) {
      if (screenWidth == 0 || screenWidth == 3) {
        cloudLayerAlphaA = 1.0f;
        sunShineAlphaA = 0.9f;
        lightSpotAlphaA = 0.9f;
        haloLayerAlphaA = 0.9f;
      } else if (screenWidth == 2) {
        cloudLayerAlphaA = 0.3f;
        sunShineAlphaA = 0.3f;
        lightSpotAlphaA = 0.3f;
        haloLayerAlphaA = 0.1f;
      } else {
        cloudLayerAlphaA = 1.0f;
        sunShineAlphaA = 0.9f;
        lightSpotAlphaA = 1.0f;
        haloLayerAlphaA = 0.9f;
      }
    } else if (timeLevel == 1) {
      if (screenWidth == 0 || screenWidth == 3) {
        cloudLayerAlphaA = 1.0f;
        sunShineAlphaA = 0.9f;
        lightSpotAlphaA = 0.9f;
        haloLayerAlphaA = 0.9f;
        // The rainbow ratio is set only at level 1; other levels leave rainbowAlphaA unchanged.
        rainbowAlphaA = 0.9f;
      } else if (screenWidth == 2) {
        cloudLayerAlphaA = 0.3f;
        sunShineAlphaA = 0.3f;
        lightSpotAlphaA = 0.5f;
        haloLayerAlphaA = 0.3f;
        rainbowAlphaA = 0.3f;
      } else {
        cloudLayerAlphaA = 1.0f;
        sunShineAlphaA = 0.9f;
        lightSpotAlphaA = 1.0f;
        haloLayerAlphaA = 0.9f;
        rainbowAlphaA = 0.6f;
      }
    } else if (screenWidth == 0 || screenWidth == 3) {
      cloudLayerAlphaA = 1.0f;
      sunShineAlphaA = 0.9f;
      lightSpotAlphaA = 0.9f;
      haloLayerAlphaA = 0.9f;
    } else if (screenWidth == 2) {
      cloudLayerAlphaA = 0.3f;
      sunShineAlphaA = 0.3f;
      lightSpotAlphaA = 0.3f;
      haloLayerAlphaA = 0.1f;
    } else {
      cloudLayerAlphaA = 1.0f;
      sunShineAlphaA = 1.0f;
      lightSpotAlphaA = 1.0f;
      haloLayerAlphaA = 1.0f;
    }
  }

  @Override
  public void updateLockRatio() {
    WeatherUtils.getInstance(context);
    int screenHeight = WeatherUtils.sScreenMaxSize;
    if (timeLevel == 0) {
      if (screenHeight == 0 || screenHeight == 3) {
        cloudLayerAlphaB = 1.0f;
        sunShineAlphaB = 1.0f;
        lightSpotAlphaB = 1.0f;
        haloLayerAlphaB = 1.0f;
      } else if (homeStyle == 2) {
        cloudLayerAlphaB = 0.3f;
        sunShineAlphaB = 0.3f;
        lightSpotAlphaB = 0.3f;
        haloLayerAlphaB = 0.1f;
      } else {
        cloudLayerAlphaB = 1.0f;
        sunShineAlphaB = 0.9f;
        lightSpotAlphaB = 1.0f;
        haloLayerAlphaB = 0.9f;
      }
    } else if (timeLevel == 1) {
      if (screenHeight == 0 || screenHeight == 3) {
        cloudLayerAlphaB = 1.0f;
        sunShineAlphaB = 1.0f;
        lightSpotAlphaB = 1.0f;
        haloLayerAlphaB = 1.0f;
        rainbowAlphaB = 1.0f;
      } else if (screenHeight == 2) {
        cloudLayerAlphaB = 0.3f;
        sunShineAlphaB = 0.3f;
        lightSpotAlphaB = 0.5f;
        haloLayerAlphaB = 0.3f;
        rainbowAlphaB = 0.3f;
      } else {
        cloudLayerAlphaB = 1.0f;
        sunShineAlphaB = 0.9f;
        lightSpotAlphaB = 1.0f;
        haloLayerAlphaB = 0.9f;
        rainbowAlphaB = 0.6f;
      }
    } else if (screenHeight == 0 || screenHeight == 3) {
      cloudLayerAlphaB = 1.0f;
      sunShineAlphaB = 1.0f;
      lightSpotAlphaB = 1.0f;
      haloLayerAlphaB = 1.0f;
    } else if (homeStyle == 2) {
      cloudLayerAlphaB = 0.3f;
      sunShineAlphaB = 0.3f;
      lightSpotAlphaB = 0.3f;
      haloLayerAlphaB = 0.1f;
    } else {
      cloudLayerAlphaB = 1.0f;
      sunShineAlphaB = 1.0f;
      lightSpotAlphaB = 1.0f;
      haloLayerAlphaB = 1.0f;
    }
  }

  @Override
  public void startStopAnimation() {
    if (shimmerAnimator == null) {
      shimmerAnimator = new ElapsedTimer(4000, 1);
    }
    if (!stopping) {
      BitmapUtils.logDebug("SunnyDayRenderer", "stop Animation");

      shimmerAnimator.startTime = -1;
      stopping = true;
    }
  }

  @Override
  public void resetStop() {
    if (shimmerAnimator != null) {
      shimmerAnimator.forceStop();
    }
    stopping = false;
    stopElapsed = 0;
  }

  @Override
  public boolean isFadingOut() {
    return fadingOut;
  }

  @Override
  public boolean isSteady() {
    // Steady means neither fade is running; draw clears fadingIn itself, but fadingOut stays set
    // until a new renderer replaces this one.
    return !fadingIn && !fadingOut;
  }

  /**
   * Works out the time level from the configured day window and sets an alarm broadcast for the
   * time it next changes.
   */
  public void scheduleNextAlarm() {
    BitmapUtils.logDebug("SunnyDayRenderer", "register sunny day next alarm");
    Context context = this.context;
    WeatherUtils weatherUtil = WeatherUtils.getInstance(context.getApplicationContext());

    // floorMod keeps both times in the range 0 to one day in ms, even when the parsed value is
    // negative.
    long dayStartTime = Math.floorMod(WeatherUtils.parseTimeToMillis(weatherUtil.mDayStartTime), 24 * 3600 * 1000L);
    long dayEndTime = Math.floorMod(WeatherUtils.parseTimeToMillis(weatherUtil.mDayEndTime), 24 * 3600 * 1000L);
    long now = System.currentTimeMillis();
    // Millisecond of the current day, counted from the epoch's midnight.
    long currentTime = now % (24 * 3600 * 1000);
    // A window that crosses midnight is unrolled. Example: start 18:00 and end 06:00 make end
    // 30:00, and a current time of 03:00 becomes 27:00.
    if (dayEndTime <= dayStartTime) {
      dayEndTime += 24 * 3600 * 1000;
      if (currentTime < dayStartTime) {
        currentTime += 24 * 3600 * 1000;
      }
    } else {
      if (currentTime < dayStartTime) {
        currentTime += 24 * 3600 * 1000;
      }
    }
    // The window is split into three equal parts for levels 0, 1 and 2. Example: 06:00 to 18:00
    // gives 4 h parts, so 11:00 (5 h in) is level 1.
    long interval = (dayEndTime - dayStartTime) / 3;
    if (currentTime - dayStartTime < interval) {
      timeLevel = 0;
    } else if (currentTime - dayStartTime < interval * 2) {
      timeLevel = 1;
    } else {
      timeLevel = 2;
    }

    Intent intent;
    long changeTime;
    if (timeLevel == 0) {
      // Absolute window start plus one part gives the end of level 0; other levels use two parts.
      // Example: now 11:00 and start 06:00 give 11:00 - 5 h + 8 h = 14:00.
      changeTime = now - (currentTime - dayStartTime) + interval;
    } else {
      changeTime = now - (currentTime - dayStartTime) + interval * 2;
    }
    BitmapUtils.logDebug("SunnyDayRenderer", "getNextChangedTime time = " + DayNightTime.formatTime(changeTime));
    intent = new Intent("com.vivo.welravex.action.sunny_day_change");
    // The intent names the receiver's component explicitly, so only SunnyDayChangedReceiver
    // receives the broadcast.
    intent.setComponent(new ComponentName(context.getPackageName(), SunnyDayChangedReceiver.class.getName()));
    AlarmManager alarmManager;
    PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, 1140850688);
    alarmManager = (AlarmManager) context.getSystemService("alarm");
    if (alarmManager != null) {
      // Cancelling first replaces any earlier alarm for the same broadcast, leaving a single
      // pending change.
      alarmManager.cancel(broadcast);
      alarmManager.set(0, changeTime, broadcast);
    }
  }

  @Override
  public boolean isStopAnimating() {
    if (!stopping || shimmerAnimator == null) {
      return false;
    }
    if (shimmerAnimator.isRunning() || fadingIn || fadingOut) {
      return false;
    }
    return true;
  }
}
