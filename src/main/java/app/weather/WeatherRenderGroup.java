/*
 * Drives one animated weather layer. The constructor picks a DynamicRenderer from the stored day
 * level, or a sunny day or night renderer by the clock. onInit wraps the resource's texture slots
 * 1 to 5 in animations, and renderGroup draws those slots and then the renderer each frame. Frame
 * counters (elapsedTime, idleTime, firstFrame) feed shouldRender, which the owning renderer asks
 * when deciding whether drawing may stop. Day/night boundaries use one-shot AlarmManager
 * broadcasts scheduled by registerNextAlarm and cancelled in release; onDayNightChanged and
 * refreshDayNightView react by fading the current renderer toward a replacement through
 * changeWeatherView.
 */
package app.weather;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import androidx.appcompat.widget.MergedRoles;

import logging.BeanStringBuilder;

import com.vivo.welravex.weather.DayNightChangedReceiver;
import com.vivo.welravex.weather.SunnyDayChangedReceiver;

import wallpaper.texture.WelravexTexture;

import render.Canvas2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.lockwallpaper.BitmapUtils;
import app.lockwallpaper.WeatherUtils;

import app.rain.CloudyRenderer;
import app.rain.DynamicRenderer;
import app.rain.FogRenderer;
import app.rain.RainRenderer;
import app.rain.ShadeRenderer;
import app.rain.SnowRenderer;
import app.rain.SunnyDayRenderer;
import app.rain.SunnyNightRenderer;
import app.rain.ThunderRainRenderer;

import render.RenderGroup;
import render.RenderResource;
import render.TextureBitmap;
import render.TextureAnimation;

import app.ui.texture.TextureSwitchAnim;

import app.wallpaper2.DayNightTime;

import app.util.AppUtils;

/**
 * 天气渲染组
 */
public final class WeatherRenderGroup extends RenderGroup {
    /**
     * Milliseconds credited to elapsedTime and idleTime per rendered frame, so both counters
     * advance by frames drawn, not by wall-clock time.
     */
    public final int frameStep = 22;
    /**
     * Sum of frameStep over frames drawn while animation is enabled; once it reaches animDuration,
     * renderGroup requests the stop animation on every frame.
     */
    public int elapsedTime = 0;
    /**
     * Length of the animated phase in frame-step units; at 22 per frame, 13000 is passed after 591
     * frames (591 × 22 = 13002).
     */
    public int animDuration = 13000;
    public final Context appContext;
    public final WeatherUtils weatherConfig;
    /**
     * Current weather renderer; changeWeatherView does not reassign it but hands the replacement
     * to it while it fades out.
     */
    public DynamicRenderer weatherView;
    /**
     * Starts from the stored preference and later follows visibility through setVisible; when
     * false, elapsedTime freezes and idleTime counts instead.
     */
    public boolean animEnabled;
    /**
     * Set after construction, a state change or a view change and cleared after one frame;
     * shouldRender never reports stop while it is set, so at least one frame is drawn.
     */
    public boolean firstFrame = true;
    public int screenHeight;
    public int screenWidth;
    /**
     * Bitmap last wrapped for slot 3, so onInit rebuilds that animation only when the resource
     * supplies a different bitmap object.
     */
    public TextureBitmap lastFrame;
    /**
     * While set, shouldRender cannot report stop; renderGroup clears it after a frame with nothing
     * drawn or in state 1.
     */
    public boolean stopPending = false;
    /**
     * Frame-step time gathered while animation is off and the renderer is steady; shouldRender
     * needs more than 40, so two frames (44) are enough.
     */
    public int idleTime = 0;

    /**
     * 渲染组
     *
     * @param res     资源
     * @param context 上下文
     */
    public WeatherRenderGroup(RenderResource res, Context context) {
        super(res);
        animEnabled = true;
        appContext = context.getApplicationContext();
        // Key of this group; WeatherRenderer files both the group and its layer under it.
        key = 300;

        weatherConfig = WeatherUtils.getInstance(appContext.getApplicationContext());
        // Replaces the true set above with the stored preference, which defaults to on.
        animEnabled = AppUtils.getPrefs(appContext).getBoolean("key_weather_animation", true);
        screenWidth = WeatherUtils.getScreenMinSize(appContext);
        screenHeight = WeatherUtils.getScreenMaxSize(appContext);
        weatherConfig.mAutoDayNight = weatherConfig.isDayTime(System.currentTimeMillis());

        // mDayLevel picks the renderer: 1 cloudy with stored wind power (default 5), 2 shade, 3
        // fog, 5 rain and 7 snow with the stored level (default 0), 6 thunder rain; any other
        // value, 4 included, falls back to sunny day or night by the clock.
        int level = weatherConfig.mDayLevel;
        BitmapUtils.logDebug("WeatherRenderGroup", "background = " + level);
        if (level == 2) {
            weatherView = new ShadeRenderer(appContext.getApplicationContext());
        } else if (level == 1) {
            int value = AppUtils.loadInt(appContext, "key_last_win_power", 5);
            weatherView = new CloudyRenderer(appContext.getApplicationContext(), value);
        } else if (level == 3) {
            weatherView = new FogRenderer(appContext.getApplicationContext());
        } else if (level == 5) {
            int levelValue = AppUtils.loadInt(appContext, "key_last_level", 0);
            weatherView = new RainRenderer(appContext.getApplicationContext(), levelValue);
        } else if (level == 6) {
            weatherView = new ThunderRainRenderer(appContext.getApplicationContext());
        } else if (level == 7) {
            int levelValue = AppUtils.loadInt(appContext, "key_last_level", 0);
            weatherView = new SnowRenderer(appContext.getApplicationContext(), levelValue);
        } else {
            // 根据时间判断昼夜
            boolean isDay = weatherConfig.isDayTime(System.currentTimeMillis());
            if (isDay) {
                weatherView = new SunnyDayRenderer(appContext.getApplicationContext());
                animDuration = 13000;
            } else {
                weatherView = new SunnyNightRenderer(appContext.getApplicationContext());
            }
        }
        // Schedules the first day/night alarm from the current sunrise and sunset settings;
        // release cancels it.
        registerNextAlarm();
        // The renderer starts at portrait size, short screen side as width and long side as
        // height, until setSize replaces it.
        weatherView.setSize(screenWidth, screenHeight);
        weatherConfig.mIsWeatherDynamicChange = animEnabled;
        BitmapUtils.logDebug("WeatherUtils", "mIsAnimEnabled = " + weatherConfig.mIsWeatherDynamicChange);
    }

    /**
     * 准备
     *
     * @param canvas 画布
     */
    @Override
    public final void onPrepare(Canvas2 canvas) {
        weatherView.reset();
    }

    /**
     * 释放
     */
    @Override
    public final void release() {
        super.release();
        // Both alarms this group deals with are cancelled here: the sunny-day one and the
        // day/night one.
        cancelSunnyDayAlarm();
        Intent intent = new Intent("com.vivo.welravex.action.day_night_change");
        intent.setComponent(new ComponentName(appContext.getPackageName(), DayNightChangedReceiver.class.getName()));
        // Built with the same action, component and request code 0 as in registerNextAlarm, which
        // lets AlarmManager.cancel match the scheduled alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        BitmapUtils.logDebug("WeatherRenderGroup", "cancelRecall");
        if (weatherView != null) {
            weatherView.destroy();
        }
        if (weatherConfig != null) {
            // These lists are held by the WeatherUtils object, not by this group; each is emptied
            // and then detached by setting the field to null.
            ArrayList dataList = weatherConfig.dynamicLevels;
            if (dataList != null) {
                dataList.clear();
                weatherConfig.dynamicLevels = null;
            }
            ArrayList infoList = weatherConfig.accumulatedLevels;
            if (infoList != null) {
                infoList.clear();
                weatherConfig.accumulatedLevels = null;
            }
        }
    }

    /**
     * 渲染组
     *
     * @param canvas     画布
     * @param renderTime 渲染时间
     */
    @Override
    public final boolean renderGroup(Canvas2 canvas, long renderTime) {
        // Idle time grows only while animation is off and the renderer reports steady;
        // setRenderState resets it.
        if (!animEnabled && weatherView != null && weatherView.isSteady()) {
            idleTime += frameStep;
        }

        // drawSuccess collects only the slots whose result counts; some slots are drawn for effect
        // and their result is dropped.
        boolean drawSuccess;
        // State 1 draws slot 2, plus slots 4 and 5 for day level 3; other states draw slot 1, slot
        // 4 when either level is 3, and slot 3. With mDayLevel 3 in state 1, the result comes from
        // slot 5 alone, since slot 2's result is not counted.
        if (state == 1) {
            if (weatherConfig.mDayLevel == 3) {
                renderAnimation(4, renderTime, canvas);
                drawSuccess = renderAnimation(5, renderTime, canvas);
            } else {
                drawSuccess = false;
            }
            TextureAnimation curAnim = (TextureAnimation) animations.get(2);
            if (weatherConfig.mDayLevel != 3 && curAnim instanceof WelravexTexture) {
                ((WelravexTexture) curAnim).prepare();
            }
            if (weatherConfig.mDayLevel == 3 || weatherConfig.mNightLevel == 3) {
                renderAnimation(2, renderTime, canvas);
            } else {
                drawSuccess |= renderAnimation(2, renderTime, canvas);
            }
        } else {
            if (weatherConfig.mDayLevel != 3 && weatherConfig.mNightLevel != 3) {
                drawSuccess = false;
            } else {
                drawSuccess = renderAnimation(4, renderTime, canvas);
            }
            TextureAnimation curAnim = (TextureAnimation) animations.get(1);
            if (weatherConfig.mDayLevel != 3 && curAnim instanceof WelravexTexture) {
                ((WelravexTexture) curAnim).prepare();
            }
            if (weatherConfig.mDayLevel != 3 && weatherConfig.mNightLevel != 3) {
                drawSuccess |= renderAnimation(1, renderTime, canvas);
            } else {
                renderAnimation(1, renderTime, canvas);
            }
            drawSuccess |= renderAnimation(3, renderTime, canvas);
        }

        // After a frame with nothing counted drawn, or in state 1, the last-frame texture in slot
        // 3 is removed and any pending stop is cleared.
        if (!drawSuccess || state == 1) {
            if (stopPending) {
                stopPending = false;
            }
            removeTexture(3);
        }

        // elapsedTime advances only while animated; a hidden group never reaches animDuration
        // through this path.
        if (animEnabled) {
            elapsedTime += frameStep;
        }

        // From then on the stop animation is requested on every frame. For fog, the welravex
        // textures in slots 1 and 2 are prepared as well.
        if (weatherView != null && elapsedTime >= animDuration && animEnabled) {
            weatherView.startStopAnimation();
            if (weatherView instanceof FogRenderer) {
                TextureAnimation fogBottom = (TextureAnimation) animations.get(1);
                if (fogBottom != null && fogBottom instanceof WelravexTexture) {
                    fogBottom.prepare();
                }
                TextureAnimation fogTop = (TextureAnimation) animations.get(2);
                if (fogTop != null && fogTop instanceof WelravexTexture) {
                    fogTop.prepare();
                }
            }
        }
        if (weatherView != null) {
            // The renderer draws after the texture slots, so it lands on top of them; its drawing
            // does not change the returned value.
            weatherView.draw(canvas, renderTime);
        }
        if (firstFrame) {
            firstFrame = false;
        }
        return drawSuccess;
    }

    /**
     * 设置可见性
     *
     * @param visible 是否可见
     */
    @Override
    public final void setVisible(boolean visible) {
        super.setVisible(visible);
        // Visibility doubles as the animation switch: hiding freezes elapsedTime and lets idleTime
        // run in renderGroup.
        this.animEnabled = visible;
        weatherConfig.mIsWeatherDynamicChange = visible;
        BitmapUtils.logDebug("WeatherUtils", "mIsAnimEnabled = " + weatherConfig.mIsWeatherDynamicChange);
        BitmapUtils.logDebug("WeatherRenderGroup", "mIsAnimEnabled = " + this.animEnabled);
    }

    /**
     * 设置大小
     *
     * @param width  宽度
     * @param height 高度
     */
    @Override
    public final void setSize(int width, int height) {
        super.setSize(width, height);
        screenWidth = width;
        screenHeight = height;
        // Keeps the renderer's size in step with the group's.
        weatherView.setSize(width, height);
    }

    /**
     * 设置渲染状态
     *
     * @param state 状态
     */
    @Override
    public final boolean setRenderState(int state) {
        // A state change forces at least one frame before shouldRender can report stop, and
        // restarts idle counting when animation is off.
        firstFrame = true;
        // The renderer gets the same state value through setMode before the base class applies it.
        weatherView.setMode(state);
        if (!animEnabled) {
            idleTime = 0;
        }
        return super.setRenderState(state);
    }

    /**
     * 初始化
     */
    @Override
    public final void onInit() {
        SparseArray<TextureBitmap> textures = resource.textures;
        // dayLevel 3 uses WelravexTexture for slots 1 and 2 and adds switch animations for slots 4
        // and 5. Other levels use TextureSwitchAnim for slots 1 and 2.
        boolean useWelravex = weatherConfig.mDayLevel == 3;

        // Slots 4 and 5 get animations only for day level 3 and only when the slot is still empty;
        // an existing entry is kept.
        if (useWelravex) {
            TextureBitmap closeBack = textures.get(5);
            TextureAnimation closeAnim = (TextureAnimation) animations.get(5);
            if (closeBack != null && closeAnim == null) {
                animations.put(5, new TextureSwitchAnim(closeBack, 0.0f, false));
            }
        }

        // Slot 2 is created when absent, otherwise replaced only when its type no longer fits the
        // level: a TextureSwitchAnim becomes a WelravexTexture when the level turns 3, and the
        // reverse when it leaves 3.
        TextureBitmap dayClose = textures.get(2);
        TextureAnimation dayCloseAnim = (TextureAnimation) animations.get(2);
        if (dayClose != null) {
            if (dayCloseAnim == null) {
                animations.put(2,
                        useWelravex ? new WelravexTexture(dayClose)
                                : new TextureSwitchAnim(dayClose, 0.0f, false));
            } else if (useWelravex && dayCloseAnim instanceof TextureSwitchAnim) {
                animations.put(2, new WelravexTexture(dayClose));
            } else if (!useWelravex && (dayCloseAnim instanceof WelravexTexture)) {
                animations.put(2, new TextureSwitchAnim(dayClose, 0.0f, false));
            }
        }

        if (useWelravex) {
            TextureBitmap openBack = textures.get(4);
            TextureAnimation openAnim = (TextureAnimation) animations.get(4);
            if (openBack != null && openAnim == null) {
                animations.put(4, new TextureSwitchAnim(openBack, 0.0f, false));
            }
        }

        // Slot 1 follows the same create-or-swap rules as slot 2.
        TextureBitmap dayOpen = textures.get(1);
        TextureAnimation dayOpenAnim = (TextureAnimation) animations.get(1);
        if (dayOpen != null) {
            if (dayOpenAnim == null) {
                animations.put(1,
                        useWelravex ? new WelravexTexture(dayOpen)
                                : new TextureSwitchAnim(dayOpen, 0.0f, false));
            } else if (useWelravex && dayOpenAnim instanceof TextureSwitchAnim) {
                animations.put(1, new WelravexTexture(dayOpen));
            } else if (!useWelravex && dayOpenAnim instanceof WelravexTexture) {
                animations.put(1, new TextureSwitchAnim(dayOpen, 0.0f, false));
            }
        }

        // Slot 3 is the only slot built with the TextureSwitchAnim flag true and is rebuilt only
        // for a new bitmap object; renderGroup may remove it again.
        TextureBitmap lastFrameTex = textures.get(3);
        if (lastFrameTex != null) {
            if (lastFrameTex != lastFrame) {
                animations.put(3, new TextureSwitchAnim(lastFrameTex, 0.0f, true));
            }
            lastFrame = lastFrameTex;
        }
    }

    /**
     * 取消晴天闹钟
     */
    public final void cancelSunnyDayAlarm() {
        // Cancels by rebuilding an equal PendingIntent (same action, receiver component and
        // request code 0); it removes an alarm only if one was scheduled with an equal intent.
        Intent intent = new Intent("com.vivo.welravex.action.sunny_day_change");
        intent.setComponent(new ComponentName(appContext.getPackageName(), SunnyDayChangedReceiver.class.getName()));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        BitmapUtils.logDebug("WeatherRenderGroup", "cancelSunnyDayRecall");
    }

    /**
     * 天气视图改变
     *
     * @param renderer 渲染器
     */
    public final boolean changeWeatherView(DynamicRenderer renderer) {
        BitmapUtils.logDebug("WeatherRenderGroup", "changeDynamicView");
        // Returns false only when there is no current renderer; in every other case the fade-out
        // is started and true is returned.
        if (weatherView == null) {
            BitmapUtils.logDebug("WeatherRenderGroup", "mWeatherView == null");
            return false;
        }
        if (weatherView.isFadingOut()) {
            BitmapUtils.logDebug("WeatherRenderGroup", "mWeatherView is fadeOut");
            weatherView.stopAnimations();
        }
        // Leaving a sunny-day renderer also drops the sunny-day alarm.
        if (weatherView instanceof SunnyDayRenderer) {
            cancelSunnyDayAlarm();
        }
        // The replacement reaches the outgoing renderer only through this controller, which is set
        // before the fade-out starts.
        weatherView.setController(new MergedRoles(12, this, renderer));
        if (weatherView.isStopAnimating()) {
            BeanStringBuilder.appendAndLog(new StringBuilder("mWeatherView fully stopped, mTotalTime: "), this.elapsedTime, "WeatherRenderGroup");
        }
        weatherView.startFadeOut();
        // With animation off no frame counter advances, so firstFrame is raised to force at least
        // one more frame before shouldRender can report stop.
        if (!animEnabled) {
            firstFrame = true;
        }
        return true;
    }

    /**
     * 昼夜变化
     */
    public final void onDayNightChanged() {
        long now;
        boolean isDay;
        // With no renderer, only the alarm is rescheduled.
        if (weatherView != null) {
            now = System.currentTimeMillis();
            isDay = weatherConfig.isDayTime(now);
            // A sunny renderer is replaced when its phase disagrees with the clock, e.g. a
            // SunnyDayRenderer at night fades to a new SunnyNightRenderer and the sunny-day alarm
            // is cancelled; other renderers stay and receive the phase through setLocked.
            if (weatherView instanceof SunnyDayRenderer || weatherView instanceof SunnyNightRenderer) {
                BitmapUtils.logDebug("WeatherRenderGroup", "dayNightChanged: " + DayNightTime.formatTime(now));
                boolean currentIsDay = weatherView instanceof SunnyDayRenderer;
                if (currentIsDay != isDay) {
                    BitmapUtils.logDebug("WeatherRenderGroup", "isNowDay: " + isDay);
                    DynamicRenderer renderer;
                    if (isDay) {
                        renderer = new SunnyDayRenderer(appContext.getApplicationContext());
                    } else {
                        cancelSunnyDayAlarm();
                        renderer = new SunnyNightRenderer(appContext.getApplicationContext());
                    }
                    changeWeatherView(renderer);
                }
            } else {
                weatherView.setLocked(isDay);
            }
        }
        // Rescheduled on every call, since each scheduled alarm is one-shot.
        registerNextAlarm();
    }

    /**
     * 动画是否已静止，可停止渲染
     */
    public final boolean shouldRender() {
        // Idle path: animation off, renderer steady, idle time above 40 and no pending stop; even
        // then it waits until firstFrame is cleared.
        if (!animEnabled && weatherView != null && weatherView.isSteady() && idleTime > 40 && !stopPending) {
            return !firstFrame;
        }

        // Animated path: true only after elapsedTime exceeds animDuration, the renderer is in its
        // stop animation, no stop is pending and a frame has been drawn since the last reset; at
        // exactly 13000 it still returns false.
        if (elapsedTime <= animDuration) {
            return false;
        }

        if (weatherView == null || !weatherView.isStopAnimating() || stopPending) {
            return false;
        }
        if (!firstFrame) {
            return true;
        }
        return false;
    }


    /**
     * 注册下一个闹钟
     */
    public final void registerNextAlarm() {
        BitmapUtils.logDebug("WeatherRenderGroup", "register next alarm");
        long millisInDay = 86400000L;
        // floorMod reduces sunrise and sunset to a time of day, so a negative parsed value wraps
        // into 0 to 86399999.
        long sunRiseTime = Math.floorMod(WeatherUtils.parseTimeToMillis(weatherConfig.mDayStartTime), millisInDay);
        long sunSetTime = Math.floorMod(WeatherUtils.parseTimeToMillis(weatherConfig.mDayEndTime), millisInDay);
        // Current time of day as millis since midnight of the epoch day, which is UTC midnight.
        long currentTime = System.currentTimeMillis() % millisInDay;
        BitmapUtils.logDebug("WeatherRenderGroup", "getNextChangedTime sunRise = " +
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(sunRiseTime))
                + " sunSet = " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(sunSetTime))
                + " now = " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(currentTime)));

        long dayDuration;
        long elapsed;
        // Handles a day window that crosses midnight: sunrise 20:00 and sunset 04:00 give 86400000
        // + 14400000 − 72000000 = 28800000, eight hours.
        if (sunSetTime > sunRiseTime) {
            dayDuration = sunSetTime - sunRiseTime;
        } else {
            dayDuration = millisInDay + sunSetTime - sunRiseTime;
        }
        // Time since the most recent sunrise, wrapped into one day.
        elapsed = currentTime - sunRiseTime;
        if (elapsed < 0) {
            elapsed += millisInDay;
        }
        // Inside the day window the next change is sunset, otherwise the next sunrise. Sunrise
        // 06:00, sunset 18:00: at 10:00 elapsed is 14400000 < 43200000, so the alarm fires
        // 28800000 later at 18:00; at 20:00 elapsed is 50400000 and it fires 36000000 later at
        // 06:00.
        long nextChangeTime = millisInDay;
        if (elapsed >= 0 && elapsed < dayDuration) {
            nextChangeTime = dayDuration;
        } else if (elapsed < 0) {
            nextChangeTime = 0L;
        }
        BitmapUtils.logDebug("WeatherRenderGroup", "time = " + DayNightTime.formatTime(nextChangeTime) + "," +
                "now: " + elapsed + "," +
                "sunRise: 0");
        long timeUntilChange = nextChangeTime - elapsed;
        // The delay is added to the real current time, not to the time-of-day value.
        long nextAlarmTime = System.currentTimeMillis() + timeUntilChange;
        BitmapUtils.logDebug("WeatherRenderGroup", "getNextChangedTime time = " + DayNightTime.formatTime(nextAlarmTime));

        Intent intent = new Intent("com.vivo.welravex.action.day_night_change");
        intent.setComponent(new ComponentName(appContext.getPackageName(), DayNightChangedReceiver.class.getName()));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Cancelling the equal PendingIntent first leaves a single pending alarm; type 0 is
            // RTC_WAKEUP, so the trigger is wall-clock time and wakes the device.
            alarmManager.cancel(pendingIntent);
            alarmManager.set(0, nextAlarmTime, pendingIntent);
        }
    }

    /**
     * 刷新昼夜视图
     */
    public final void refreshDayNightView() {
        // Acts only in daytime while a sunny-day renderer is shown, fading it into a fresh
        // SunnyDayRenderer; in every other case it does nothing.
        if (weatherConfig.isDayTime(System.currentTimeMillis())
                && weatherView instanceof SunnyDayRenderer) {
            DynamicRenderer view = new SunnyDayRenderer(appContext.getApplicationContext());
            changeWeatherView(view);
        }
    }
}
