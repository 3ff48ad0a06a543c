/*
 * Drives a live wallpaper's OpenGL rendering from lock-screen commands, bus messages and
 * visibility changes. onCommand turns a system command into a status code and passes it to the
 * StatusManager listener, which is this engine's own onStatusChanged. That method resets the
 * service's current render (service.paperRecord), sets its render state and then asks for a frame.
 * Bus messages subscribed in onCreate arrive in onMessage and swap or adjust that same render.
 * notifyRender chooses how to ask for a frame: through the service's handler for weather renders,
 * or directly on the GL view otherwise. surfaceView is only built in onCreate, and onDestroy
 * releases renders, cached textures, the receiver and the listeners.
 */
package app.wallpaper;

import android.app.KeyguardManager;
import android.app.WallpaperColors;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import boost.CacheHolder;
import app.compat.CompatUtils;
import app.rain.DynamicRenderer;
import app.wallpaper2.LightRenderer;
import app.util.AppUtils;
import render.BaseRender;
import render.RenderResource;
import render.TextureAnimation;
import welravex.task.ResourcesManager;
import app.lockwallpaper.BitmapUtils;
import app.lockwallpaper.Bus;
import app.lockwallpaper.BusListener;
import app.lockwallpaper.WeatherUtils;
import app.weather.WeatherRenderGroup;
import app.weather.WeatherRenderer;

import com.vivo.welravex.OriginalPaperService;
import com.vivo.welravex.WallpaperWelravexApplication;

import java.lang.reflect.Method;

public final class WallpaperEngine
    extends WallpaperService.Engine
    implements EngineCallback, BusListener, StatusListener
{
    /**
     * Service that owns the shared render state this engine reads and writes: paperRecord, both
     * handlers, the effect flags and the resources manager.
     */
    public final OriginalPaperService service;
    /**
     * Tracks lock and unlock state; its listener is set to this engine's onStatusChanged in the
     * constructor.
     */
    public final StatusManager statusManager;
    public WallpaperGLSurfaceView surfaceView;
    public PaperRenderer renderer;
    public androidx.appcompat.app.AppEventReceiver receiver;
    /**
     * Last value from onVisibilityChanged. notifyRender and the handler's 1002 redraw loop both
     * read it.
     */
    public boolean visible = false;
    /**
     * Set only when a DisplayManager was found. onDestroy unregisters it and clears it.
     */
    private DisplayManager.DisplayListener displayListener;

    public static final int DEFAULT_FLAG = 0;


    /**
     * Sets up status tracking and loads the current render and effect flags before any surface or
     * GL view exists.
     */
    public WallpaperEngine(OriginalPaperService service)
    {
        // Engine is an inner class of WallpaperService, so the outer service instance must be
        // given for the super call.
        service.super();
        this.service = service;
        BitmapUtils.logDebug("OriginalPaperService", "[MyEngine]");
        BitmapUtils.logDebug("OriginalPaperService", "#@ setDefaultAnimationUnEnable true");
        // Hidden engine API, looked up by reflection because it only exists on some system builds
        try {
            Method method = WallpaperService.Engine.class.getDeclaredMethod("setDefaultAnimationUnEnable", boolean.class);
            boolean unEnable = true;
            Object args[] = {
                Boolean.valueOf(unEnable)
            };
            try
            {
                // A failed call is logged under its own tag, so a failing invocation can be told
                // apart in the log from a failed lookup.
                method.invoke(this, args);
            }
            catch(Exception exception)
            {
                BitmapUtils.logError("ReflectUtils", (new StringBuilder()).append("invokeMethod-0: ").append(method.getName()).append(" e = ").append(exception.getMessage()).toString());
            }
        }
        catch(Exception exception) {
            BitmapUtils.logError("OriginalPaperService", exception.getMessage());
        }

        // The listener is this engine's own onStatusChanged, so every status that onCommand
        // computes ends up here.
        StatusListener onStatusChanged = this::onStatusChanged;
        statusManager = new StatusManager();
        // Tracking starts as locked, with no reverse support and no pending delay. supportsReverse
        // becomes true only once a keyguard command arrives in onCommand.
        statusManager.supportsReverse = false;
        statusManager.pendingUnlock = false;
        statusManager.unlocked = false;
        statusManager.displayState = -1;
        statusManager.lastChangeTime = 0L;
        statusManager.listener = onStatusChanged;
        statusManager.keyguard = service.getSystemService(KeyguardManager.class);
        statusManager.displayManager = (DisplayManager)service.getSystemService(Context.DISPLAY_SERVICE);
        if(statusManager.displayManager != null)
        {
            // The display listener is given the status manager itself, not this engine.
            displayListener = new DisplayStateListener(statusManager);
            statusManager.displayManager.registerDisplayListener(displayListener, null);
        }
        service.resourcesManager = ResourcesManager.getInstance();
        OriginalPaperService.sLockState = Settings.System.getInt(service.getContentResolver(), "reduced_dynamic_effects", 0);
        // Both effect flags come from app preferences and default to true when their keys are
        // missing.
        service.screenOn = AppUtils.getPrefs(service).getBoolean("key_light_animation", true);
        service.desktopVisible = AppUtils.getPrefs(service).getBoolean("key_weather_animation", true);
        BitmapUtils.logInfo("OriginalPaperService", (new StringBuilder()).append("[MyEngine] mReducedDynamicEffects=").append(OriginalPaperService.sLockState).append(", mLightEffectEnhance=").append(service.screenOn).append(", mWeatherEffectEnhance=").append(service.desktopVisible).toString());
        // The render is loaded up front. When none exists yet, ensureBaseRender tries the lookup
        // again on later status, message and visibility events.
        service.paperRecord = service.resourcesManager.getCurRender();
        if(service.paperRecord != null)
            OriginalPaperService.updateVisibility(service, service.paperRecord);
    }

    /**
     * Applies a status code to the current render after ensureBaseRender. Status 1 resets the
     * render to state 1 and notifies. Statuses 2 and 3 go through handleUnlock. Status 4 boosts
     * for 1000 ms, resets the render to state 4 and requests a frame twice. Status 6 posts a
     * delayed task. Status 0 and every other code do nothing more.
     */
    @Override
    public final void onStatusChanged(int status)
    {
        BitmapUtils.logDebug("OriginalPaperService", (new StringBuilder()).append("[onStatusChanges] status = ").append(status).toString());
        // This runs before the null check, so a render that became available after construction is
        // picked up here.
        ensureBaseRender();
        if(service.paperRecord == null)
        {
            BitmapUtils.logDebug("OriginalPaperService", "[onStatusChanges] BaseRenderState mBaseRender == null");
            return;
        }
        switch(status)
        {
        case 1:
            BitmapUtils.logDebug("OriginalPaperService", "[onStatusChanges] BaseRenderState setRenderState STATUS_LOCK ");
            service.paperRecord.reset2();
            service.paperRecord.setRenderState(1);
            notifyRender();
            return;

        case 2:
        case 3:
            handleUnlock();
            return;

        case 4:
            int ret = CacheHolder.holder.boostTimeout(1000);
            int state = service.paperRecord.renderState;
            BitmapUtils.logDebug("OriginalPaperService", (new StringBuilder()).append("[onStatusChanges] BaseRenderState setProcessPriority result code = ").append(ret).append(", state = ").append(state).append(", status = ").append(status).toString());
            service.paperRecord.reset2();
            service.paperRecord.setRenderState(4);
            notifyRender();
            // The direct requestRender also draws when the engine is hidden, where notifyRender
            // would skip the request.
            surfaceView.requestRender();
            return;

        case 6:
            // lastChangeTime holds the unlock animation duration stored by onCommand. For example,
            // an anim_duration of 300 posts this task 300 ms later.
            service.mainHandler.postDelayed(new androidx.activity.AppRunnable(27, this), statusManager.lastChangeTime);
            return;

        default:
            return;
        }
    }

    /**
     * Handles the bus codes subscribed in onCreate: 1, 2, 5, 6, 7 and 9. Any other code is ignored
     * once a render exists.
     */
    @Override
    public final void onMessage(Message msg)
    {
        int what = msg.what;
        BitmapUtils.logDebug("OriginalPaperService", (new StringBuilder()).append("[onReceive] msg.what=").append(what).toString());
        // Message 2 skips the lookup, so it only acts on a render that is already loaded.
        if(what != 2)
            ensureBaseRender();
        if(service.paperRecord == null)
        {
            BitmapUtils.logDebug("OriginalPaperService", "[onReceive] mBaseRender is null");
            return;
        }
        switch(what)
        {
        case 1:
            // Message 1 replaces the current render with the manager's current one. A non-weather
            // render is reset before it is replaced; a weather render is not.
            if(!(service.paperRecord instanceof WeatherRenderer)) service.paperRecord.reset2();
            service.paperRecord = service.resourcesManager.getCurRender();
            // When the new render is a weather render, the tip may be shown. If its group should
            // render and texture 3 is loaded, animation 3 is hidden. stopPending is always set.
            if((service.paperRecord instanceof WeatherRenderer))
            {
                maybeShowTip();
                WeatherRenderGroup weatherGroup = ((WeatherRenderer)service.paperRecord).weatherGroup;
                if(weatherGroup.shouldRender() && weatherGroup.resource.textures.get(3) != null)
                {
                    TextureAnimation animation = (TextureAnimation)weatherGroup.animations.get(3);
                    if(animation != null)
                        animation.onHide();
                }
                weatherGroup.stopPending = true;
            }
            notifyRender();
            break;

        case 2:
            service.paperRecord.reset2();
            service.paperRecord.setRenderState(6);
            notifyRender();
            break;

        case 5:
            // msg.obj must be a Boolean, or the cast throws. After the flag changes,
            // updateVisibility recomputes what the render shows.
            service.desktopVisible = ((Boolean)msg.obj).booleanValue();
            OriginalPaperService.updateVisibility(service, service.paperRecord);
            notifyRender();
            break;

        case 6:
            service.screenOn = ((Boolean)msg.obj).booleanValue();
            OriginalPaperService.updateVisibility(service, service.paperRecord);
            notifyRender();
            break;

        case 7:
            // A weather render is released before switchToNextRender. Other renders are switched
            // without being released first.
            if((service.paperRecord instanceof WeatherRenderer))
                ((WeatherRenderer)service.paperRecord).release();
            service.paperRecord = service.paperRecord.switchToNextRender();
            notifyRender();
            break;

        case 9:
            // Message 9 only asks the handler for the light effect toast (1004); the render is
            // left unchanged.
            service.engineHolder.sendEmptyMessage(1004);
            break;

        default:
            break;
        }
    }

    /**
     * Requests a frame in the way the current render needs. While the engine is visible, a weather
     * render goes through handler message 1002, which keeps redrawing on a timer. Any other
     * render, or no render at all, gets one direct requestRender. While hidden, only a
     * LightRenderer in render state 2 gets a frame; all other cases are skipped.
     */
    public final void notifyRender()
    {
        BitmapUtils.logDebug("OriginalPaperService", (new StringBuilder()).append("[notifyRender] mIsVisible = ").append(visible).toString());
        if(visible)
        {
            if(service.paperRecord != null && (service.paperRecord instanceof WeatherRenderer))
            {
                service.engineHolder.sendEmptyMessage(1002);
                return;
            } else
            {
                surfaceView.requestRender();
                return;
            }
        }
        if(service.paperRecord != null && (service.paperRecord instanceof LightRenderer))
        {
            int state = service.paperRecord.renderState;
            BitmapUtils.logDebug("OriginalPaperService", "[notifyRender] renderState = ".concat(CompatUtils.getStateName(state)));
            if(state == 2)
            {
                surfaceView.requestRender();
                return;
            }
        }
    }

    /**
     * Called for statuses 2 and 3. It boosts for 1000 ms and changes the render only when it is in
     * state 1: weather renders go to state 3 and all others to state 2. For weather renders, it
     * then reloads weather data that is older than two minutes.
     */
    public final void handleUnlock()
    {
        int ret = CacheHolder.holder.boostTimeout(1000);
        int state = service.paperRecord.renderState;
        BitmapUtils.logDebug("OriginalPaperService", (new StringBuilder()).append("[onStatusChanges] BaseRenderState setProcessPriority result code = ").append(ret).append(", state = ").append(state).toString());
        if(state == 1)
        {
            if(service.paperRecord instanceof WeatherRenderer)
                ((WeatherRenderer)service.paperRecord).clampAnimTime();
            if(service.paperRecord instanceof WeatherRenderer)
            {
                service.paperRecord.setRenderState(3);
                // While the engine is hidden, a weather render gets skipCount 2 and an immediate
                // frame request.
                if(!visible)
                {
                    ((WeatherRenderer)service.paperRecord).skipCount = 2;
                    surfaceView.requestRender();
                }
            } else
            {
                BitmapUtils.logDebug("OriginalPaperService", "BaseRenderState setRenderState STATE_UNLOCK ");
                service.paperRecord.setRenderState(2);
            }
            notifyRender();
            // A direct requestRender follows notifyRender, so a frame is asked for even when
            // notifyRender skipped it because the engine is hidden.
            surfaceView.requestRender();
        }
        if((service.paperRecord instanceof WeatherRenderer))
        {
            // Reloads weather data when the last update is older than two minutes
            WeatherUtils weatherutils = WeatherUtils.getInstance(service);
            // For example, a last update 150000 ms ago is more than 120000 and starts a load; one
            // 60000 ms ago does not.
            if(System.currentTimeMillis() - weatherutils.mLastUpdateTime > 120000L)
                ((WeatherRenderer)service.paperRecord).startLoad();
        }
    }

    /**
     * Counts how often the tip has been shown in key_show_count and stores the time of the last
     * showing in key_show_time. The handler's 1001 message shows the tip as a toast.
     */
    public final void maybeShowTip()
    {
        int count = AppUtils.loadInt(service, "key_show_count", 0);
        BitmapUtils.logVerbose("OriginalPaperService", (new StringBuilder()).append("count = ").append(count).toString());
        // A count of 0 goes straight to showing the tip, without reading the stored time.
        if(count != 0) {
            if(count >= 3)
                return;
            long lastTime = AppUtils.getPrefs(service).getLong("key_show_time", 0L);
            BitmapUtils.logVerbose("OriginalPaperService", (new StringBuilder()).append("lastTime = ").append(lastTime).toString());
            // The tip is shown at most three times, at least seven days apart
            if((System.currentTimeMillis() - lastTime) / 86400000L < 7L)
                return;
        }
        // For example, with count 1 and a last showing 8 days ago, the elapsed milliseconds
        // divided by 86400000 give 8, which is not below 7. The count becomes 2 and the toast is
        // sent.
        count++;
        // The count and the time are saved even when engineHolder is null and no toast is sent.
        if(service.engineHolder != null)
            service.engineHolder.sendEmptyMessage(1001);
        AppUtils.saveInt(service, "key_show_count", count);
        long currentTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = AppUtils.getPrefs(service).edit();
        editor.putLong("key_show_time", currentTime).apply();
    }

    /**
     * Turns a system command into a status code, passes it to the status listener and returns
     * extras unchanged. The two fingerprint actions read the code from x; the keyguard action
     * reads extras. Any other action, or a keyguard action with null extras, gives status 0. The
     * listener is called in every case except the early return when a lock command arrives while
     * the lock screen is not using the live wallpaper.
     */
    @Override
    public final Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested)
    {
        BitmapUtils.logDebug("OriginalPaperService", (new StringBuilder()).append("[onCommand] action=").append(action).append(", ").append(extras).toString());
        boolean offFingerprint = "offFingerprintUnlock".equals(action);
        // Status starts as 1 (lock), and each branch below overwrites it.
        int status = 1;
        if(!offFingerprint && !"onFingerprintUnlock".equals(action)) {
        if("com.vivo.systemui.keyguard".equals(action) && extras != null)
        {
            // From the first keyguard command on, onVisibilityChanged trusts
            // statusManager.unlocked instead of asking KeyguardManager.
            statusManager.supportsReverse = true;
            boolean isLock = extras.getBoolean("keyguard_showing");
            BitmapUtils.logDebug("StatusManager", (new StringBuilder()).append("RenderState [onCommand] COMMAND_KEYGUARD isLock=").append(isLock).toString());
            if(isLock)
            {
                // This early return skips setUnlocked and the listener, so state stays as it was.
                if(!WelravexController.isLockUsingLiveWallpaper(WallpaperWelravexApplication.instance))
                {
                    BitmapUtils.logWarn("StatusManager", "RenderState [onCommand] isReverseAnimation is support");
                    return extras;
                }
                statusManager.setUnlocked(false);
            } else
            {
                statusManager.setUnlocked(true);
                status = 2;
            }
            boolean animStart = extras.getBoolean("is_unlock_anim_start");
            long animDuration = extras.getLong("anim_duration");
            boolean isLauncher = extras.getBoolean("is_launcher_app");
            // Delays the status change until the system unlock animation has finished
            if(!isLauncher && animStart && animDuration > 0L)
            {
                // For example, an unlock with is_unlock_anim_start true, anim_duration 400 and
                // is_launcher_app false stores 400 and sends status 6. onStatusChanged then posts
                // its task 400 ms later. The same applies to a lock command.
                statusManager.lastChangeTime = animDuration;
                status = 6;
            }
            BitmapUtils.logDebug("StatusManager", (new StringBuilder()).append("isUnLockAnimStart=").append(animStart).append(", animDelayDuration=").append(animDuration).append(", isLaunch=").append(isLauncher).toString());
        } else
        {
            status = 0;
        }
        } else
        {
            // x is the command's first int argument. 1 is unlock success, 3 is keyguard hide, 4 is
            // keyguard show, and 2 is unlock start, used only with offFingerprintUnlock. Codes 4
            // and 2 keep status 1 (lock).
            if(x == 1)
            {
                BitmapUtils.logDebug("StatusManager", "RenderState [onCommand] UNLOCK_SUCCESS");
                // Unlock success maps to 3 for onFingerprintUnlock and to 4 for
                // offFingerprintUnlock. Both mark the manager as unlocked.
                status = "onFingerprintUnlock".equals(action) ? 3 : 4;
                statusManager.setUnlocked(true);
            } else if(x == 3)
            {
                statusManager.setUnlocked(true);
                BitmapUtils.logDebug("StatusManager", "RenderState [onCommand] KEYGUARD_HIDE");
                status = 3;
            } else if(x == 4)
            {
                statusManager.setUnlocked(false);
                BitmapUtils.logDebug("StatusManager", "RenderState [onCommand] KEYGUARD_SHOW");
            } else if(offFingerprint && x == 2)
            {
                statusManager.setUnlocked(false);
                BitmapUtils.logDebug("StatusManager", "RenderState OFF_FINGERPRINT [onCommand] UNLOCK_START");
            } else
            {
                // An unrecognised x, or x 2 with onFingerprintUnlock, gives status 0 and leaves
                // the lock state unchanged.
                status = 0;
            }
        }
        // Status 0 still reaches the listener; onStatusChanged then only runs ensureBaseRender.
        if ( statusManager.listener != null)
        statusManager.listener.onStatusChanged(status);

        return extras;
    }


    /**
     * Derives wallpaper colors from the current user's livewallpaper.png background file. It
     * returns null when the file cannot be decoded or the bitmap is recycled.
     */
    @Override
    public final WallpaperColors onComputeColors()
    {
        ResourcesManager.getInstance();
        Bitmap bitmap = BitmapFactory.decodeFile(BitmapUtils.getBackgroundPath(ResourcesManager.getCurUserId(), "livewallpaper.png"));
        if(bitmap != null && !bitmap.isRecycled())
            return WallpaperColors.fromBitmap(bitmap);
        else
            return null;
    }

    /**
     * Registers the broadcast receiver once, subscribes to the bus codes, builds the GL view and
     * its renderer, and shares the view with the service's handler. Finally it lets the current
     * render show its tip or toast.
     */
    @Override
    public final void onCreate(SurfaceHolder holder)
    {
        super.onCreate(holder);
        BitmapUtils.logDebug("OriginalPaperService", "onCreate ");
        BitmapUtils.logDebug("OriginalPaperService", " registerEventReceiver ");
        // The guard keeps the receiver from being registered twice; onDestroy sets it back to null
        // after unregistering it.
        if(receiver == null)
        {
            receiver = new androidx.appcompat.app.AppEventReceiver(1, this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.vivo.action.KEYGUARD_STATE_CHANGED");
            intentFilter.addAction("intent.action.theme.changed");
            intentFilter.addAction("android.intent.action.USER_PRESENT");
            intentFilter.setPriority(1000);
            CompatUtils.registerReceiverCompat(service, receiver, intentFilter);
        }
        // Each bus code gets its own forwarder, and every forwarder calls this engine's onMessage.
        // onDestroy calls Bus.unregister with this engine.
        Bus.register(1, this, new EngineMessageForwarder(this,0));
        Bus.register(2, this, new EngineMessageForwarder(this,1));
        Bus.register(7, this, new EngineMessageForwarder(this,2));
        Bus.register(5, this, new EngineMessageForwarder(this,3));
        Bus.register(6, this, new EngineMessageForwarder(this,4));
        Bus.register(9, this, new EngineMessageForwarder(this,5));
        surfaceView = new WallpaperGLSurfaceView(this, service);
        // Uses OpenGL ES 2 with 8-bit RGBA and no depth or stencil buffer.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        renderer = new PaperRenderer(service);
        surfaceView.setRenderer(renderer);
        // Format 1 is PixelFormat.RGBA_8888.
        surfaceView.getHolder().setFormat(1);
        surfaceView.setPreserveEGLContextOnPause(true);
        // Render mode 0 is RENDERMODE_WHEN_DIRTY, so frames are drawn only when requestRender is
        // called. notifyRender and the handler make those calls.
        surfaceView.setRenderMode(0);
        // The handler needs this view to request frames and to find a context for its toasts.
        service.engineHolder.surfaceView = surfaceView;
        renderer.host = this;
        // A weather render may show the tip here, and a light render always asks for the light
        // effect toast.
        if(service.paperRecord != null)
            if(service.paperRecord instanceof WeatherRenderer)
                maybeShowTip();
            else
            if(service.paperRecord instanceof LightRenderer)
                service.engineHolder.sendEmptyMessage(1004);
    }

    /**
     * Tears down in this order: the receiver, the GL view, both renders and the texture cache, the
     * renderer's own base render, handler messages, bus subscriptions, the display listener and
     * main-thread tasks. Last, it clears service.myEngine.
     */
    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // If unregistering throws, the error is logged and receiver stays set.
        if(receiver != null)
            try
            {
                service.unregisterReceiver(receiver);
                receiver = null;
            }
            catch(Exception exception)
            {
                BitmapUtils.logError("OriginalPaperService", exception.getMessage());
            }
        if(surfaceView != null)
            surfaceView.onWallpaperDestroy();
        ResourcesManager resourcesManager = service.resourcesManager;
        if(resourcesManager != null)
        {
            BitmapUtils.logDebug("ResourcesManager", "[release]");
            // The current and next renders are each released and then set to null in the manager.
            BaseRender primaryRender = resourcesManager.curRender;
            if(primaryRender != null)
            {
                primaryRender.release();
                resourcesManager.curRender = null;
            }
            BaseRender secondaryRender = resourcesManager.nextRender;
            if(secondaryRender != null)
            {
                secondaryRender.release();
                resourcesManager.nextRender = null;
            }
            SparseArray<?> textureCache = resourcesManager.resCache;
            // Every cached resource releases its textures before the cache is cleared, so no
            // bitmap stays referenced afterwards.
            for(int i = 0; i < textureCache.size(); i++)
            {
                RenderResource texture = (RenderResource)textureCache.valueAt(i);
                if(texture != null)
                    texture.releaseResources();
            }
            textureCache.clear();
        }
        if(renderer != null && renderer.baseRender != null)
            renderer.baseRender.release();
        // Clearing engineHolder also drops any pending 1002 redraw loop and any queued toast.
        if(service.engineHolder != null)
            service.engineHolder.removeCallbacksAndMessages(null);
        Bus.unregister(this);
        if(statusManager.displayManager != null && displayListener != null)
        {
            statusManager.displayManager.unregisterDisplayListener(displayListener);
            displayListener = null;
        }
        service.mainHandler.removeCallbacksAndMessages(null);
        service.myEngine = null;
        BitmapUtils.logDebug("OriginalPaperService", "[onDestroy] Engine.");
    }

    /**
     * Stores the pixel offset in service.scale and marks the service as running. When
     * updateAnimations reports a change, a weather render that is hidden, or whose group should
     * render, gets skipCount 2 and a frame, and then notifyRender runs. Otherwise the first offset
     * event after running was false still requests one frame.
     */
    @Override
    public final void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
    {
        super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        BitmapUtils.logDebug("OriginalPaperService", (new StringBuilder()).append("[onOffsetsChanged] xOffset=").append(xOffset).append(", xOffsetStep=").append(xOffsetStep).append(", xPixelOffset=").append(xPixelOffset).toString());
        boolean wasRunning = service.running;
        service.running = true;
        service.scale = xPixelOffset;
        if(service.paperRecord != null && service.paperRecord.updateAnimations(service.scale))
        {
            if(service.paperRecord instanceof WeatherRenderer)
            {
                WeatherRenderGroup weatherGroup;
                weatherGroup = ((WeatherRenderer)service.paperRecord).weatherGroup;
                if(!((WeatherRenderer)service.paperRecord).visible || weatherGroup.shouldRender()) {
                    ((WeatherRenderer)service.paperRecord).skipCount = 2;
                    surfaceView.requestRender();
                }
            }
        notifyRender();
        } else if(!wasRunning)
        {
            surfaceView.requestRender();
        }
    }

    @Override
    public final void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        super.onSurfaceChanged(holder, format, width, height);
        BitmapUtils.logDebug("OriginalPaperService", (new StringBuilder()).append("[onSurfaceChanged] Engine. width=").append(width).append(", height=").append(height).toString());
    }

    /**
     * Once a surface exists, a weather render asks for its first frame through handler message
     * 1003.
     */
    @Override
    public final void onSurfaceCreated(SurfaceHolder holder)
    {
        super.onSurfaceCreated(holder);
        BitmapUtils.logDebug("OriginalPaperService", "[onSurfaceCreated] Engine.");
        if(service.paperRecord != null && (service.paperRecord instanceof WeatherRenderer))
            service.engineHolder.sendEmptyMessage(1003);
    }

    @Override
    public final void onSurfaceDestroyed(SurfaceHolder holder)
    {
        super.onSurfaceDestroyed(holder);
        BitmapUtils.logDebug("OriginalPaperService", "[onSurfaceDestroyed] Engine.");
    }

    /**
     * Records visibility, updates the weather render's timing, data and day/night state, and then
     * resumes or pauses the GL view.
     */
    @Override
    public final void onVisibilityChanged(boolean isVisible)
    {
        super.onVisibilityChanged(isVisible);
        BitmapUtils.logDebug("OriginalPaperService", (new StringBuilder()).append("[onVisibilityChanged] visible = ").append(isVisible).toString());
        visible = isVisible;
        if(service.paperRecord == null)
            BitmapUtils.logError("OriginalPaperService", "[onVisibilityChanged] mBaseRender is null ");
        if(service.paperRecord != null && (service.paperRecord instanceof WeatherRenderer))
        {
            WeatherRenderer weatherRenderer = (WeatherRenderer)service.paperRecord;
            // On a change from hidden to visible, the weather view's lastFrameTime is moved to now
            // when it is more than 16 ms (0x10) old. For example, a 5000 ms gap resets it and a 10
            // ms gap does not.
            if(!weatherRenderer.visible && isVisible)
            {
                WeatherRenderGroup renderGroup = weatherRenderer.weatherGroup;
                TextureAnimation animation = (TextureAnimation)renderGroup.animations.get(1);
                DynamicRenderer dynamicRenderer = renderGroup.weatherView;
                long lastFrameTime = dynamicRenderer.lastFrameTime;
                long now = System.currentTimeMillis();
                long adjustment = now - lastFrameTime;
                BitmapUtils.logDebug("DynamicRenderer", (new StringBuilder()).append("adjustment = ").append(adjustment).toString());
                if(adjustment > 0x10L)
                {
                    dynamicRenderer.lastFrameTime = now;

                }
            }
            ((WeatherRenderer)service.paperRecord).visible = isVisible;
            if(isVisible)
            {
                // Reloads only in state 3. reloadPending is cleared only when a load actually
                // starts.
                if(weatherRenderer.reloadPending || System.currentTimeMillis() - weatherRenderer.weatherConfig.mLastUpdateTime > 120000L)
                {
                    if(weatherRenderer.renderState == 3)
                    {
                        BitmapUtils.logDebug("WeatherRender", (new StringBuilder()).append("onVisibilityChanged weatherDataChanged = ").append(weatherRenderer.reloadPending).toString());
                        weatherRenderer.startLoad();
                        if(weatherRenderer.reloadPending)
                            weatherRenderer.reloadPending = false;
                    }
                }
                // A pending day/night change takes priority. When both flags are set, the sunny
                // refresh stays pending until a later showing.
                if(weatherRenderer.pendingDayNight)
                {
                    weatherRenderer.pendingDayNight = false;
                    weatherRenderer.weatherGroup.onDayNightChanged();
                } else
                if(weatherRenderer.pendingSunny)
                {
                    weatherRenderer.pendingSunny = false;
                    weatherRenderer.weatherGroup.refreshDayNightView();
                }
            } else
            {
                WeatherRenderGroup weatherGroup = weatherRenderer.weatherGroup;
                // On hiding, a group whose elapsed time has reached animDuration has its weather
                // view reset. elapsedTime restarts at 0 in every case.
                if(weatherGroup.elapsedTime >= weatherGroup.animDuration)
                    weatherGroup.weatherView.resetStop();
                weatherGroup.elapsedTime = 0;
            }
        }
        if(isVisible)
        {
            // The GL view resumes unless the render is a weather render and desktopVisible is
            // false.
            if(service.desktopVisible || service.paperRecord == null || !(service.paperRecord instanceof WeatherRenderer))
                surfaceView.onResume();
            ensureBaseRender();
            if(service.paperRecord != null)
            {
                BaseRender baseRender = service.paperRecord;
                boolean isUnlocked;
                // Once a keyguard command has been seen, statusManager.unlocked alone decides.
                // Otherwise the device counts as unlocked when the keyguard is not locked or the
                // manager says it is unlocked.
                if(statusManager.supportsReverse)
                    isUnlocked = statusManager.unlocked;
                else
                if(!statusManager.keyguard.isKeyguardLocked() || statusManager.unlocked)
                    isUnlocked = true;
                else
                    isUnlocked = false;
                ((BaseRender) (baseRender)).onVisible(isUnlocked);
            } else
            {
                BitmapUtils.logDebug("OriginalPaperService", "[onVisibilityChanged] mBaseRender == null");
            }
            notifyRender();
        } else
        {
            // Hiding stops the 1002 redraw loop.
            service.engineHolder.removeMessages(1002);
            if(service.paperRecord != null && (service.paperRecord instanceof WeatherRenderer))
            {
                ((WeatherRenderer)service.paperRecord).skipCount = 2;
                surfaceView.requestRender();
            }
            // A weather render with desktopVisible false returns here, before the view is paused.
            if(!service.desktopVisible && service.paperRecord != null && (service.paperRecord instanceof WeatherRenderer))
                return;
            // A hidden light render gets one more frame through 1003 instead of a pause.
            if(service.paperRecord != null && (service.paperRecord instanceof LightRenderer))
                service.engineHolder.sendEmptyMessage(1003);
            else
                surfaceView.onPause();
        }
    }

    /**
     * Fills service.paperRecord from the resources manager when it is null, creating the manager
     * first if needed. The result can still be null, so callers check again.
     */
    public final void ensureBaseRender()
    {
        if(service.paperRecord != null)
            return;
        BitmapUtils.logDebug("OriginalPaperService", "mBaseRender is null");
        if(service.resourcesManager == null)
            service.resourcesManager = ResourcesManager.getInstance();
        service.paperRecord = service.resourcesManager.getCurRender();
    }

}
