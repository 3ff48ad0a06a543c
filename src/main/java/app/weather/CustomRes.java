/*
 * Loads the current weather background state and turns wallpaper bitmaps into textures for the
 * weather renderer. load settles WeatherUtils' background id and related levels from the dynamic
 * weather query or from saved preferences. processBitmap and transformBitmap both run
 * applyProcessing, for the home and lock screens. applyProcessing can build a fog texture, sorts
 * the image into a gray class held in static WeatherUtils fields, and swaps the processed textures
 * into the shared texture map before flagging an upload.
 */
package app.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import app.compat.CompatUtils;
import app.lockwallpaper.BitmapUtils;
import app.lockwallpaper.WeatherUtils;
import app.util.AppUtils;
import com.vivo.welravex.WallpaperWelravexApplication;
import com.vivo.imageprocess.ImageProcessOffscreenRender;
import com.vivo.imageprocess.ImageProcessRenderEngine;
import logging.LogMessages;
import render.RenderResource;
import render.TextureBitmap;
import ui.wallpaper.WallpaperImageProcessor;

/**
 * 自定义资源类，
 * 天气状态加载与图片处理均在该类进行
 */
public final class CustomRes extends RenderResource {
    /**
     * Set by load; applyProcessing reads its levels, so load must run first.
     */
    public WeatherUtils weatherState;

    @Override
    public final void load(WallpaperWelravexApplication context, int types) {
        this.context = context.getApplicationContext();
        weatherState = WeatherUtils.getInstance(context);
        WeatherBgQueryParams bgParams = weatherState.getDynamicRes();
        int lastBg;
        // A fresh query result wins; without one, the saved key_last_bg is reused, defaulting to
        // the current mDayLevel when nothing was saved.
        if (bgParams != null) {
            lastBg = bgParams.bgId;
        } else {
            int currentLevel = weatherState.mDayLevel;
            int lastLevel = AppUtils.loadInt(weatherState.mContext, "key_last_bg", currentLevel);
            LogMessages.appendAndLog(LogMessages.buildMessage("lastBg = ", lastLevel, ", currentBg = "), weatherState.mDayLevel, "WeatherUtils");
            lastBg = lastLevel;
        }
        // The chosen id is written to mDayLevel and saved, so the next load without a query result
        // gets the same background.
        weatherState.mDayLevel = lastBg;
        AppUtils.saveInt(weatherState.mContext, "key_last_bg", lastBg);
        // Ids 5 and 7 are the ones WeatherLoadTask maps to rain and snow, which also carry a
        // level. Id 0 falls into the sunny branch there, and its UV index is saved only when a
        // query result exists.
        if (lastBg == 5 || lastBg == 7) {
            int lastLevel;
            if (bgParams == null) {
                lastLevel = weatherState.getLastLevel();
            } else {
                lastLevel = bgParams.level;
            }
            weatherState.mLevel = lastLevel;
            AppUtils.saveInt(weatherState.mContext, "key_last_level", lastLevel);
        } else if (lastBg == 0 && bgParams != null) {
            AppUtils.saveInt(this.context, "key_last_uv_index", bgParams.uvIndex);
        }
        // Day or night is recomputed from the current wall-clock time on every load.
        weatherState.mAutoDayNight = weatherState.isDayTime(System.currentTimeMillis());
    }

    @Override
    public final void releaseResources() {
        textures.clear();
        bitmaps.clear();
    }

    @Override
    public final Bitmap processBitmap(Bitmap bitmap, int TYPE, int screenArgs, boolean blur, boolean depth) {
        // Home path, stored in slot 1; the TYPE, blur and depth arguments do not change the
        // processing.
        Bitmap bitmap1 = applyProcessing(bitmap, screenArgs, 1);
        return bitmap1;
    }

    @Override
    public final Bitmap transformBitmap(Bitmap bitmap, int TYPE, int screenArgs) {
        return applyProcessing(bitmap, screenArgs, 2);
    }

    /**
     * 图片处理，处理完成的结果加入TextureBitmap列表
     *
     * @param bitmap Bitmap
     * @param screenArgs 图片处理配置
     * @param type bitmap加入TextureBitmap列表类型（1：桌面，2：锁屏）
     *
     * @return the result of processed
     */
    public final Bitmap applyProcessing(Bitmap bitmap, int screenArgs, int type) {
        Bitmap bitmap1;
        SparseArray textures1 = new SparseArray();

        // Fog handling applies when either level is 3, the id WeatherLoadTask maps to FogRenderer.
        // The input is first copied as a mutable bitmap for this step.
        if (weatherState.mDayLevel == 3 || weatherState.mNightLevel == 3) {
            bitmap1 = bitmap.copy(bitmap.getConfig(), true);
            Context c = this.context;
            boolean deColor = CompatUtils.isBitPairSet(screenArgs, 0L);
            BitmapUtils.logDebug("ImageProcessManager",
                    "processImageForFog w = " + bitmap1.getWidth() + " h = " + bitmap1.getHeight() + " deColor = " + deColor);
            // Only when deColor is set is the copy rendered offscreen in gray; otherwise the plain
            // copy becomes the fog texture.
            if (deColor) {
                long startTime = System.currentTimeMillis();
                ImageProcessOffscreenRender render = new ImageProcessOffscreenRender();
                render.createEngine();
                render.setContinuousMode(false);
                render.setRenderSource(bitmap1, bitmap1.getWidth(), bitmap1.getHeight(), 0, 10000);
                render.notifySetEffects();
                ImageProcessRenderEngine.LenBlurParam blurParam = new ImageProcessRenderEngine.LenBlurParam();
                blurParam.bIsRenderGray = deColor;
                if (deColor) {
                    blurParam.fInsVignette = 70.0F;
                    blurParam.fInsBright = 28.0F;
                    blurParam.fInsContrast = 20.0F;
                    blurParam.bIsNewLut = true;
                    blurParam.lutBitmap = WallpaperImageProcessor.loadLutBitmap(c);
                }
                render.setEffectProp(24576, blurParam);
                // 输出尺寸按 4 对齐
                Bitmap output = Bitmap.createBitmap(bitmap1.getWidth() >> 2 << 2, bitmap1.getHeight() >> 2 << 2,
                        Bitmap.Config.ARGB_8888);
                // The shifts round down, so a 1081 x 2341 copy yields a 1080 x 2340 output. The
                // copy is then recycled and replaced by the output.
                render.notifySaveImageToBitmap(output, null, 0.0F, 0.0F, output.getWidth(), output.getHeight());
                render.release();
                bitmap1.recycle();
                BitmapUtils.logDebug("ImageProcessManager",
                        " processImageForFog time = " + (System.currentTimeMillis() - startTime) + " width = "
                        + output.getWidth() + " height = " + output.getHeight());
                bitmap1 = output;
            }
            // The previous fog texture for this screen is fetched before the new one is stored, so
            // it is released only after being replaced.
            TextureBitmap oldFog = (TextureBitmap) textures.get(type == 1 ? 4 : 5);
            // Home fog goes into the new map, which replaces textures at the end; lock fog is
            // written straight into the live map.
            if (type == 1) { // home
                textures1.put(4, new TextureBitmap(bitmap1));
            } else {
                textures.put(5, new TextureBitmap(bitmap1));
            }
            if (oldFog != null) {
                oldFog.release();
            }
        } else { // destroy fog bitmap
            // Without fog, the screen's fog texture is released. For home it is also dropped when
            // textures1, which gets no slot 4 on this path, replaces the map.
            TextureBitmap textureFog = (TextureBitmap) textures.get(type == 1 ? 4 : 5);
            if (textureFog != null) {
                textureFog.release();
            }
        }
        // Sorts the original bitmap into a gray class. Mean below 41 gives 2 and 200 or above
        // gives 1. In between, the class is 3 when A >= 0.25 or when B and C are both >= 0.1 with
        // a sum >= 0.6, and otherwise 0. Example: Mean 120, A 0.1, B 0.3, C 0.35 gives 3. Lock
        // writes sScreenMaxSize and home writes sScreenMinSize. A non-zero retValue leaves
        // both unchanged.
        if (CompatUtils.isBitPairSet(screenArgs, 6L)) { // 灰度判断
            ImageProcessRenderEngine.AnalyzeABCParam pParam = new ImageProcessRenderEngine.AnalyzeABCParam();
            long retValue = ImageProcessRenderEngine.nativeAnalyzeImageABCPercentage(bitmap, 220, 40, 200, 1, pParam);
            if (retValue == 0L) {
                if (pParam.Mean < 41) { // low gray
                    if (type == 2) {
                        WeatherUtils.sScreenMaxSize = 2;
                    } else {
                        WeatherUtils.sScreenMinSize = 2;
                    }
                } else if (pParam.Mean < 200) { // middle gray
                    if ((pParam.A >= 0.25) || (pParam.B >= 0.1 && pParam.C >= 0.1 && pParam.B + pParam.C >= 0.6)) {
                        if (type == 2) {
                            WeatherUtils.sScreenMaxSize = 3;
                        } else {
                            WeatherUtils.sScreenMinSize = 3;
                        }
                    } else {
                        if (type == 2) {
                            WeatherUtils.sScreenMaxSize = 0;
                        } else {
                            WeatherUtils.sScreenMinSize = 0;
                        }
                    }
                } else { // high gray
                    if (type == 2) {
                        WeatherUtils.sScreenMaxSize = 1;
                    } else {
                        WeatherUtils.sScreenMinSize = 1;
                    }
                }
                if (type == 2) {
                    LogMessages.appendAndLog(new StringBuilder("PAPER_LOCK gray: "), WeatherUtils.sScreenMaxSize, "WeatherUtils");
                } else {
                    LogMessages.appendAndLog(new StringBuilder("PAPER_HOME gray: "), WeatherUtils.sScreenMinSize, "WeatherUtils");
                }
            }
        }

        // The processed original image, not the fog bitmap, is what gets returned and stored in
        // slot 1 or 2.
        bitmap1 = WallpaperImageProcessor.processImage(context, bitmap, screenArgs, null, true, type);
        if (type == 2) {
            // The lock path replaces slot 2 in the live map and releases the old texture only
            // after the new one is in place.
            TextureBitmap old = (TextureBitmap) textures.get(2);
            textures.put(2, new TextureBitmap(bitmap1));
            if (old != null) {
                old.release();
            }
            RenderResource.setNeedUpload();
        } else {
            // Home keeps one previous image: the current slot 1 moves to slot 3, and the old slot
            // 3 is released unless it is the same object. Example: with A in 1 and B in 3, after
            // the call A sits in 3, the new texture is in 1, and B is released.
            TextureBitmap old = (TextureBitmap) textures.get(1);
            TextureBitmap older = (TextureBitmap) textures.get(3);
            if (older != null && older != old) {
                older.release();
            }
            if (old != null) {
                textures1.put(3, old);
                textures1.put(1, new TextureBitmap(bitmap1));
            } else {
                textures1.put(1, new TextureBitmap(bitmap1));
            }
            // Slots 5 and 2 are carried over so that the lock textures survive the swap to
            // textures1.
            textures1.put(5, textures.get(5));
            textures1.put(2, textures.get(2));
            RenderResource.setNeedUpload();
            textures = textures1;
        }
        return bitmap1;
    }
}
