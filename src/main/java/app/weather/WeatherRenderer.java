/*
 * Hosts one WeatherRenderGroup and decides which frames it gets. reset builds the group, files it
 * and a new layer under the group's key, and subscribes to bus messages 4 and 8 and to a broadcast
 * receiver for weather-data and time changes; release undoes these and cancels any load task.
 * Incoming messages reach the group at once when visible, otherwise only a pending flag is set.
 * renderAll skips frames while hidden or once the group says it may stop, unless skipCount still
 * forces frames.
 */
package app.weather;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Message;

import androidx.appcompat.app.AppEventReceiver;

import logging.BeanStringBuilder;

import app.compat.CompatUtils;

import com.vivo.welravex.WallpaperWelravexApplication;

import render.Canvas2;

import java.lang.ref.WeakReference;

import app.lockwallpaper.BitmapUtils;
import app.lockwallpaper.Bus;
import app.lockwallpaper.BusListener;
import app.lockwallpaper.WeatherUtils;

import app.rain.DynamicRenderer;

import render.BaseRender;
import render.RenderLayer;
import render.RenderResource;

import welravex.task.ResourcesManager;

/**
 * 天气渲染器
 *
 */
public final class WeatherRenderer extends BaseRender implements BusListener {
    public WeatherRenderGroup weatherGroup;
    public boolean visible;
    public WeatherUtils weatherConfig;

    public AppEventReceiver timeChangeReceiver;

    public WeatherLoadTask loadTask;
    public boolean reloadPending;
    public boolean pendingDayNight;
    public boolean pendingSunny;
    public int skipCount;

    /**
     * 重置
     */
    @Override
    public final void reset() {
        weatherGroup = new WeatherRenderGroup(resource, context);
        RenderLayer layer = new RenderLayer();
        groups.put(weatherGroup.key, weatherGroup);
        layers.put(weatherGroup.key, layer);
        weatherConfig = WeatherUtils.getInstance(context);
        // onMessage routes code 4 to onDayNightChanged and code 8 to refreshDayNightView.
        Bus.register(4, this, new WeatherMessageListener(this, 0));
        Bus.register(8, this, new WeatherMessageListener(this, 1));
        // Created and registered only once, so a repeated reset does not register a second
        // receiver; release unregisters it and clears the field.
        if (timeChangeReceiver == null) {
            timeChangeReceiver = new AppEventReceiver(2, this);
            IntentFilter diff = new IntentFilter();
            diff.addAction("com.vivo.weather.data.change");
            diff.addAction(Intent.ACTION_TIME_CHANGED);
            diff.setPriority(1000);
            CompatUtils.registerReceiverCompat(context, timeChangeReceiver, diff);
        }
    }

    public WeatherRenderer(ResourcesManager mgr, RenderResource res, WallpaperWelravexApplication app) {
        super(mgr, res, app);
    }

    /**
     * 处理消息
     *
     * @param msg 消息
     */
    @Override
    public final void onMessage(Message msg) {
        BeanStringBuilder.appendAndLog(new StringBuilder("onReceive msg ="), msg.what, "WeatherRender");
        switch (msg.what) {
            case 4:
                // While hidden the change is not applied; only pendingDayNight is set.
                if (visible) {
                    weatherGroup.onDayNightChanged();
                } else {
                    pendingDayNight = true;
                }
                return;
            case 8:
                // The refresh runs only when visible and in render state 3; otherwise only
                // pendingSunny is set.
                if (visible && renderState == 3) {
                    weatherGroup.refreshDayNightView();
                } else {
                    pendingSunny = true;
                }
            default:
                return;
        }
    }

    /**
     * 释放
     */
    @Override
    public final void release() {
        super.release();
        Bus.unregister(this);
        // unregisterReceiver throws for a receiver that is not registered; the error is logged and
        // the rest of release still runs.
        try {
            if (timeChangeReceiver != null) {
                context.unregisterReceiver(timeChangeReceiver);
                timeChangeReceiver = null;
            }
        } catch (Exception e) {
            BitmapUtils.logError("WeatherRender", "unRegisterReceiver, e= " + e.getMessage());
        }
        AsyncTask task = loadTask;
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * 渲染所有
     *
     * @param canvas     画布
     * @param renderTime 渲染时间
     * @return 是否渲染
     */
    @Override
    public final boolean renderAll(Canvas2 canvas, long renderTime) {
        // Frames are skipped when hidden or when shouldRender reports the group may stop, but a
        // positive skipCount overrides both and is spent one per frame, so skipCount 2 forces two
        // frames.
        if ((!visible || weatherGroup.shouldRender()) && skipCount <= 0) {
            return false;
        }
        if (skipCount > 0) {
            skipCount--;
        }
        return super.renderAll(canvas, renderTime);
    }

    public final void startLoad() {
        AsyncTask asyncTask = loadTask;
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        // The previous task is cancelled first, and the new task holds only weak references to
        // this renderer and its context, so it does not keep them alive.
        loadTask = new WeatherLoadTask();
        loadTask.contextRef = null;
        loadTask.ownerRef = new WeakReference<>(this);
        loadTask.contextRef = new WeakReference<>(context);
        loadTask.execute();
    }

    public final void clampAnimTime() {
        // Acts only when the group would stop after its animated phase: elapsedTime moves back to
        // 40 below animDuration so shouldRender returns false again; at 22 per frame, 12960
        // becomes 13004 after two animated frames and the stop point is reached again.
        if (weatherGroup.shouldRender()) {
            WeatherRenderGroup weatherRenderGroup = weatherGroup;
            if (weatherRenderGroup.elapsedTime <= weatherRenderGroup.animDuration) {
                return;
            }
            DynamicRenderer dynamicRenderer = weatherRenderGroup.weatherView;
            if (dynamicRenderer != null && dynamicRenderer.isStopAnimating()) {
                weatherRenderGroup.elapsedTime = weatherRenderGroup.animDuration - 40;
            }
        }
    }
}
