/*
 * Applies wallpaper effects (blur, de-color, light, weather and minimalism) to a bitmap. It sets
 * up an offscreen render engine and renders the result into a new bitmap. processImage decodes bit
 * pairs from the flags and fills one LenBlurParam, from weather state or from the caller's
 * settings, then hands it to the engine. setBlurParam scales blur strength by bitmap width, and
 * loadLutBitmap reads a lookup image from assets. applyAiLightParams turns the AI utility's home
 * or lock detection boxes into a light gradient and stores the first box's pixel center in the
 * shared static labelCenter. When no AI data exists yet, it asks for the wallpaper to be set again
 * later.
 */
package ui.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;

import logging.BeanStringBuilder;

import app.lockwallpaper.BitmapUtils;
import app.lockwallpaper.WeatherUtils;

import app.compat.CompatUtils;

import app.weather.WallpaperCategories;

import ai.AIData;
import ai.AiTask;
import ai.AiUtil;

import com.vivo.imageprocess.ImageProcessOffscreenRender;
import com.vivo.imageprocess.ImageProcessRenderEngine;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class WallpaperImageProcessor {

    /**
     * applyAiLightParams writes the first detection box's center here, in bitmap pixels; it stays
     * as it was until a run finds a non-null first box.
     */
    public static PointF labelCenter = null;

    /**
     * With no effect bit set, the source bitmap itself is returned. Otherwise a new ARGB_8888
     * bitmap is returned, and the source is recycled only when recycleSource is true.
     */
    public static Bitmap processImage(Context context, Bitmap bitmap, int effectFlags, ShaderParams effectSettings, boolean recycleSource, int screenType) {
        // Each effect is a bit pair in effectFlags, checked at offsets 0, 2, 4, 6 and 8; what
        // counts as set is decided by CompatUtils.isBitPairSet.
        boolean isBlur = CompatUtils.isBitPairSet(effectFlags, 2L);
        boolean isDeColor = CompatUtils.isBitPairSet(effectFlags, 0L);
        boolean isLight = CompatUtils.isBitPairSet(effectFlags, 4L);
        boolean isWeather = CompatUtils.isBitPairSet(effectFlags, 6L);
        boolean isMinimalism = CompatUtils.isBitPairSet(effectFlags, 8L);
        BitmapUtils.logDebug("ImageProcessManager", "processImage w = " + bitmap.getWidth() + " h = " + bitmap.getHeight() + " blur = " + isBlur + " deColor = " + isDeColor + " light = " + isLight + " weather = " + isWeather);
        // This early return hands back the original bitmap, which is not recycled even when
        // recycleSource is true.
        if (!isBlur && !isDeColor && !isLight && !isWeather && !isMinimalism) {
            return bitmap;
        }
        ImageProcessOffscreenRender imageProcessOffscreenRender = new ImageProcessOffscreenRender();
        imageProcessOffscreenRender.createEngine();
        imageProcessOffscreenRender.setContinuousMode(false);
        imageProcessOffscreenRender.setRenderSource(bitmap, bitmap.getWidth(), bitmap.getHeight(), 0, 10000);
        imageProcessOffscreenRender.notifySetEffects();
        // The minimalism prop is added only for ARGB_8888 sources; other configs skip it while the
        // rest of the pipeline still runs.
        if (isMinimalism && bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            ImageProcessRenderEngine.MinimalismParam minimalismParam = new ImageProcessRenderEngine.MinimalismParam();
            minimalismParam.srcBitmap = bitmap;
            imageProcessOffscreenRender.setEffectProp(24578, minimalismParam);
        }
        // The weather path and the settings-driven path are exclusive, and the weather path never
        // reads effectSettings.
        if (isWeather) {
            WeatherUtils weatherUtilsInstance = WeatherUtils.getInstance(context);
            // These re-read the same bit pairs as isBlur and isDeColor.
            boolean weatherBlur = CompatUtils.isBitPairSet(effectFlags, 2L);
            boolean weatherDeColor = CompatUtils.isBitPairSet(effectFlags, 0L);
            ImageProcessRenderEngine.LenBlurParam weatherParams = new ImageProcessRenderEngine.LenBlurParam();
            // lastLevel holds mDayLevel and lastDayLevel holds getLastLevel(). The branches below
            // key on these values as named.
            int lastLevel = weatherUtilsInstance.mDayLevel;
            int lastDayLevel = weatherUtilsInstance.getLastLevel();
            BitmapUtils.logDebug("WeatherUtils", "getIsDay: " + weatherUtilsInstance.mAutoDayNight);
            boolean isDay = weatherUtilsInstance.mAutoDayNight;
            // For de-color in weather mode, the image is rendered gray through the asset LUT. A
            // dominant color of 0 gets vignette, brightness and contrast of 70/24/16, and any
            // other value gets 30/20/10.
            if (weatherDeColor) {
                weatherParams.bIsRenderGray = true;
                weatherParams.bIsNewLut = true;
                weatherParams.lutBitmap = loadLutBitmap(context);
                // Unlike the other path, the dominant color here is sampled from the full-size
                // bitmap rather than a 160px thumbnail.
                weatherParams.dominantColor = ImageProcessRenderEngine.nativeGetDominantColor(bitmap);
                BeanStringBuilder.logWithValue(new StringBuilder("dominantColor:"), weatherParams.dominantColor, "ImageProcessManager");
                if (weatherParams.dominantColor == 0) {
                    weatherParams.fInsVignette = 70.0f;
                    weatherParams.fInsBright = 24.0f;
                    weatherParams.fInsContrast = 16.0f;
                } else {
                    weatherParams.fInsVignette = 30.0f;
                    weatherParams.fInsBright = 20.0f;
                    weatherParams.fInsContrast = 10.0f;
                }
            }
            // Levels 3, 5 and 6 use strength 150 and all others 100; on a 1080px-wide bitmap
            // setBlurParam turns these into progress 150 and 100.
            if (weatherBlur) {
                if (lastLevel == 3 || lastLevel == 5 || lastLevel == 6) {
                    setBlurParam(bitmap, weatherParams, 150);
                } else {
                    setBlurParam(bitmap, weatherParams, 100);
                }
            } else if (lastLevel == 0) {
                weatherParams.progress = 0;
            } else if (lastLevel == 1 || lastLevel == 2) {
                setBlurParam(bitmap, weatherParams, 100);
                weatherParams.blurType = 2;
                weatherParams.fBlurOuterDRatio = 0.9f;
                weatherParams.fBlurInnerDRatio = 0.33f;
            } else if (lastLevel == 7) {
                // At level 7, blurType becomes 3 when getLastLevel() returns 2, and 2 otherwise.
                if (lastDayLevel == 2) {
                    setBlurParam(bitmap, weatherParams, 100);
                    weatherParams.blurType = 3;
                    weatherParams.fBlurOuterDRatio = 0.9f;
                    weatherParams.fBlurInnerDRatio = 0.33f;
                } else {
                    setBlurParam(bitmap, weatherParams, 100);
                    weatherParams.blurType = 2;
                    weatherParams.fBlurOuterDRatio = 0.9f;
                    weatherParams.fBlurInnerDRatio = 0.33f;
                }
            } else if (lastLevel == 3) {
                setBlurParam(bitmap, weatherParams, 20);
            } else {
                setBlurParam(bitmap, weatherParams, 100);
            }
            // isGray takes WeatherUtils.sScreenMaxSize when screenType is 2 and sScreenMinSize
            // otherwise. The adjustments below act only when it is 1 or 0.
            int isGray = screenType == 2 ? WeatherUtils.sScreenMaxSize : WeatherUtils.sScreenMinSize;
            // During the day the temperature drops to -5, with extra darkening for some levels.
            // For example, level 5 with isGray 1 ends at fInsLight -15 - 10 = -25 and temperature
            // -10.
            if (isDay) {
                weatherParams.fInsTemperature = -5.0f;
                if (lastLevel == 2) {
                    weatherParams.fInsLight = -10.0f;
                } else if (lastLevel == 5 || lastLevel == 6) {
                    weatherParams.fInsLight = -15.0f;
                    weatherParams.fInsTemperature = -10.0f;
                }
                if (isGray == 1) {
                    if (lastLevel == 3) {
                        weatherParams.fInsLight -= 20.0f;
                    } else {
                        weatherParams.fInsLight -= 10.0f;
                    }
                } else if (isGray == 0) {
                    weatherParams.fInsLight -= 10.0f;
                    if (lastLevel == 3 || lastLevel == 0 || lastLevel == 6 || lastLevel == 1) {
                        weatherParams.fInsLight -= 5.0f;
                    }
                }
            } else {
                // At night, brightness, contrast and temperature are lowered, then the AI light
                // gradient is applied. The outer and inner gradient darkening is set after that
                // call, which does not touch these two fields: outer is -40, or -45 when isGray is
                // 1, then a further -5 at levels 5 and 6.
                weatherParams.fInsBright = -30.0f;
                weatherParams.fInsContrast = -20.0f;
                weatherParams.fInsTemperature = -15.0f;
                if (lastLevel == 5 || lastLevel == 6) {
                    weatherParams.fInsTemperature = -20.0f;
                }
                // Passing screenType through means 1 reads the home AI task and any other value
                // reads the lock task.
                applyAiLightParams(context, weatherParams, bitmap, screenType, effectFlags, "getWeatherParams");
                weatherParams.fLightGradientOuterDLight = -40.0f;
                if (isGray == 1) {
                    weatherParams.fLightGradientOuterDLight = -45.0f;
                }
                if (lastLevel == 5 || lastLevel == 6) {
                    weatherParams.fLightGradientOuterDLight -= 5.0f;
                }
                weatherParams.fLightGradientInnerDLight = -20.0f;
                // The inner darkening drops to -25 only when isGray is 1 at level 5 or 6;
                // otherwise it stays at -20.
                if (isGray == 1 && (lastLevel == 5 || lastLevel == 6)) {
                    weatherParams.fLightGradientInnerDLight = -25.0f;
                }
                // This subtracts 10 from whatever fInsLight already holds after the AI call.
                if (isGray == 0) {
                    weatherParams.fInsLight -= 10.0f;
                }
            }
            BitmapUtils.logDebug("ImageProcessManager", "getWeatherParams: background:" + lastLevel + ", isDay:" + isDay + ", gray:" + isGray + ",");
            imageProcessOffscreenRender.setEffectProp(24576, weatherParams);
        } else {
            boolean paramBlur = CompatUtils.isBitPairSet(effectFlags, 2L);
            boolean paramDeColor = CompatUtils.isBitPairSet(effectFlags, 0L);
            boolean paramLight = CompatUtils.isBitPairSet(effectFlags, 4L);
            boolean paramWeather = CompatUtils.isBitPairSet(effectFlags, 6L);
            ImageProcessRenderEngine.LenBlurParam lenBlurParam = new ImageProcessRenderEngine.LenBlurParam();
            // Contrast defaults to 16 and brightness to 24; with de-color on, a nonzero dominant
            // color changes them to 10 and 20.
            int contrast = 16;
            int bright;
            if (paramDeColor) {
                lenBlurParam.bIsNewLut = true;
                lenBlurParam.bIsRenderGray = true;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Scale down to at most 160px on the longer side before sampling the dominant color
                float scaleX;
                float scaleY;
                // Both branches give a uniform scale. For example, a 1080x2400 bitmap has scaleY =
                // 160/2400 ≈ 0.0667 and scaleX equal to it, which yields a 72x160 thumbnail.
                if (width > height) {
                    scaleX = (float) 160 / width;
                    scaleY = height * scaleX / height;
                } else {
                    scaleY = (float) 160 / height;
                    float widthF = width;
                    scaleX = scaleY * widthF / widthF;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(scaleX, scaleY);
                // The true argument filters the downscale. The thumbnail is recycled right after
                // sampling, so only the dominant color is kept from it.
                Bitmap thumbnail = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                int dominantColor = ImageProcessRenderEngine.nativeGetDominantColor(thumbnail);
                int vignette;
                if (dominantColor != 0) {
                    contrast = 10;
                    vignette = 30;
                    bright = 20;
                } else {
                    vignette = 70;
                    bright = 24;
                }
                lenBlurParam.dominantColor = dominantColor;
                lenBlurParam.fInsVignette = vignette;
                thumbnail.recycle();
                lenBlurParam.lutBitmap = loadLutBitmap(context);
            } else {
                bright = 24;
            }
            if (paramWeather) {
                if (paramBlur && paramDeColor) {
                    setBlurParam(bitmap, lenBlurParam, 70);
                    lenBlurParam.fInsBright = effectSettings.bright;
                    lenBlurParam.fInsContrast = effectSettings.contrast;
                } else if (paramDeColor) {
                    setBlurParam(bitmap, lenBlurParam, 70);
                    lenBlurParam.fInsBright = effectSettings.bright;
                    lenBlurParam.fInsContrast = effectSettings.contrast;
                } else if (paramBlur) {
                    setBlurParam(bitmap, lenBlurParam, 100);
                } else {
                    setBlurParam(bitmap, lenBlurParam, 100);
                }
            } else if (paramLight) {
                // When effectSettings is given, light mode copies the caller's tuning. lightType 0
                // sets a flat fInsLight, and lightType 1 sets outer and inner gradient darkening
                // instead. Without settings, fInsBright stays 0.
                lenBlurParam.fInsBright = 0.0f;
                if (effectSettings != null) {
                    lenBlurParam.fInsSaturation = effectSettings.saturation;
                    lenBlurParam.fInsTemperature = effectSettings.temperature;
                    lenBlurParam.fInsBright = effectSettings.bright;
                    lenBlurParam.fInsShadow = effectSettings.shadow;
                    lenBlurParam.fInsHighlight = effectSettings.highlight;
                    lenBlurParam.fInsContrast = effectSettings.contrast;
                    if (effectSettings.lightType == 0) {
                        lenBlurParam.fInsLight = effectSettings.light;
                    }
                }
                if (effectSettings != null && effectSettings.lightType == 1) {
                    lenBlurParam.fLightGradientOuterDLight = effectSettings.outerLight;
                    lenBlurParam.fLightGradientInnerDLight = effectSettings.innerLight;
                }
                // Light with blur uses strength 70 when de-color is also on and 100 otherwise;
                // with no blur flag, progress keeps its default.
                if (paramBlur && paramDeColor) {
                    setBlurParam(bitmap, lenBlurParam, 70);
                } else if (paramBlur) {
                    setBlurParam(bitmap, lenBlurParam, 100);
                }
                // Screen type 1 is fixed here, so the home AI task is used whatever screenType the
                // caller passed.
                applyAiLightParams(context, lenBlurParam, bitmap, 1, effectFlags, "getParams");
            } else if (paramBlur && paramDeColor) {
                setBlurParam(bitmap, lenBlurParam, 70);
                lenBlurParam.fInsBright = bright;
                lenBlurParam.fInsContrast = contrast;
            } else if (paramBlur) {
                setBlurParam(bitmap, lenBlurParam, 100);
            } else if (paramDeColor) {
                lenBlurParam.fInsBright = bright;
                lenBlurParam.fInsContrast = contrast;
            }
            // This is written on every path, so gray rendering is off whenever the de-color bit is
            // clear.
            lenBlurParam.bIsRenderGray = paramDeColor;
            BitmapUtils.logDebug("ImageProcessManager", new StringBuilder().toString());
            imageProcessOffscreenRender.setEffectProp(24576, lenBlurParam);
        }
        // Both dimensions are rounded down to a multiple of 4; for example, 1081x2401 becomes
        // 1080x2400. The engine renders its frame into this bitmap.
        Bitmap outputBitmap = Bitmap.createBitmap((bitmap.getWidth() >> 2) << 2, (bitmap.getHeight() >> 2) << 2, Bitmap.Config.ARGB_8888);
        imageProcessOffscreenRender.notifySaveImageToBitmap(outputBitmap, null, 0.0f, 0.0f, outputBitmap.getWidth(), outputBitmap.getHeight());
        // The engine is released after the save. The source, which was the engine's render source,
        // is then recycled only on request.
        imageProcessOffscreenRender.release();
        if (recycleSource) {
            bitmap.recycle();
        }
        return outputBitmap;
    }

    /**
     * blurType is reset to 0, and the level is scaled by width relative to 1080 with integer
     * division; a 720px bitmap at level 100 gives 72000 / 1080 = 66.
     */
    public static void setBlurParam(Bitmap bitmap, ImageProcessRenderEngine.LenBlurParam lenBlurParam, int blurLevel) {
        lenBlurParam.blurType = 0;
        lenBlurParam.progress = (bitmap.getWidth() * blurLevel) / 1080;
        BitmapUtils.logDebug("ImageProcessManager", "setBlurParam progress = " + lenBlurParam.progress);
    }

    /**
     * If the asset cannot be opened the error is logged and null is returned. The stream is closed
     * in finally either way.
     */
    public static Bitmap loadLutBitmap(Context context) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = context.getAssets().open("MonoV4.png");
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            BitmapUtils.logError("ImageProcessManager", e.getMessage());
        } finally {
            CompatUtils.closeSafely(inputStream);
        }
        return bitmap;
    }

    /**
     * Box coordinates are treated as fractions of the bitmap size and multiplied by its width and
     * height to get pixels. The boxes decide between a gradient built around the first box and a
     * fallback band at half height. Merging overlapping boxes changes the AIData objects in the
     * task's own results list, then clears and refills that list.
     */
    public static void applyAiLightParams(Context context, ImageProcessRenderEngine.LenBlurParam params, Bitmap bitmap, int screenType, int screenFlag, String type) {
        AiTask task;
        List<AIData> aiData = null;
        if (screenType == 1) {
            task = AiUtil.getInstance().mHomeTask;
            if (task == null) {
                BitmapUtils.logDebug("d", "getHomeAIData, data is null");
            } else {
                aiData = task.results;
            }
        } else {
            task = AiUtil.getInstance().mLockTask;
            if (task == null) {
                BitmapUtils.logDebug("d", "getLockAIData, data is null");
            } else {
                aiData = task.results;
            }
        }
        // With no data yet, an empty list is used so the fallback gradient applies now. The AI
        // utility is asked to set the wallpaper again, with a new provider built from screenType
        // as the callback.
        if (aiData == null) {
            aiData = new ArrayList<>();
            AiUtil.getInstance().setNeedSetWallpaper(true, screenFlag, screenType, new PreferenceSummaryProvider(screenType));
            BitmapUtils.logDebug("ImageProcessManager", type + ": need to wait for AiData not null to set wallpaper again, flag:" + screenType);
        } else {
            BitmapUtils.logDebug("ImageProcessManager", type + ": no need to to set wallpaper again, and data.size:" + aiData.size() + ", flag:" + screenType);
        }
        float minWidth = WeatherUtils.getScreenMinSize(context);
        float maxHeight = WeatherUtils.getScreenMaxSize(context);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        AIData data = null;
        // Only the first box sets labelCenter and later the gradient. For example, left 0.2 and
        // right 0.6 on a 1000px-wide bitmap give centerX = 1000 * 0.8 / 2 = 400.
        if (!aiData.isEmpty()) {
            data = aiData.get(0);
            if (data != null) {
                float centerX = (width * (data.left + data.right)) / 2.0f;
                float centerY = (height * (data.top + data.bottom)) / 2.0f;
                labelCenter = new PointF(centerX, centerY);
            }
        }
        int size = aiData.size();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Set when the detected area is usable for a label-based light gradient
        boolean normal = false;
        if (size == 0) {
            BitmapUtils.logDebug("ImageProcessManager", "isAbnormal: size:" + size);
        } else if (size == 1) {
            AIData first = aiData.get(0);
            float bottom = first.bottom;
            float top = first.top;
            float pixelCenterY = ((bottom + top) * bitmapHeight) / 2.0f;
            // For example, with a screen height of 2400 the center must fall between 400 and 2000
            // px.
            if (pixelCenterY < maxHeight / 6.0f || pixelCenterY > (maxHeight * 5.0f) / 6.0f) {
                BitmapUtils.logDebug("ImageProcessManager", "isAbnormal: centerY:" + pixelCenterY + ", screenHeight:" + maxHeight);
            } else {
                float objectHeight = bottom - top;
                float objectWidth = first.right - first.left;
                float aspectRatio = objectHeight / objectWidth;
                // The area is in pixels: the fractional height and width times the bitmap
                // dimensions.
                float area = objectHeight * objectWidth * bitmapHeight * bitmapWidth;
                if (aspectRatio > 2.0f || aspectRatio < 0.5f) {
                    BitmapUtils.logDebug("ImageProcessManager", "isAbnormal: p:" + aspectRatio + ", area:" + area + ", screenHeight:" + maxHeight + ", screenWidth:" + minWidth);
                } else {
                    float screenArea = maxHeight * minWidth;
                    BitmapUtils.logDebug("ImageProcessManager", "isAbnormal: label:" + first.topLabel + ", area:" + area + ", screenHeight:" + maxHeight + ", screenWidth:" + minWidth);
                    if (WallpaperCategories.sceneryLabel.equals(first.topLabel) && area < 0.15f * screenArea) {
                        BitmapUtils.logDebug("ImageProcessManager", "isAbnormal 1" + area + ", screenArea:" + (screenArea * 0.15d));
                    } else if (!WallpaperCategories.portraitLabel.equals(first.topLabel) && !WallpaperCategories.illustrationLabel.equals(first.topLabel)) {
                        if (area < 0.05f * screenArea) {
                            BitmapUtils.logDebug("ImageProcessManager", "isAbnormal 3" + area + ", screenArea:" + (screenArea * 0.05d));
                        } else {
                            normal = true;
                        }
                    } else {
                        BitmapUtils.logDebug("ImageProcessManager", "isAbnormal 2" + area + ", screenArea:" + (screenArea * 0.02d));
                        if (area < screenArea * 0.02f) {
                            normal = false;
                        } else {
                            normal = true;
                        }
                    }
                }
            }
        } else {
            if (aiData.size() > 1) {
                AIData[] aiDataArr = (AIData[]) aiData.toArray(new AIData[aiData.size()]);
                boolean merged = false;
                // Merge every pair of overlapping detection boxes into the first one
                for (int i = 0; i < aiDataArr.length; i++) {
                    if (aiDataArr[i] != null) {
                        for (int j = 0; j < aiDataArr.length; j++) {
                            AIData other = aiDataArr[j];
                            if (other != null && i != j) {
                                AIData current = aiDataArr[i];
                                // The overlap test uses strict inequalities on both axes, so boxes
                                // that only touch at an edge are not merged. The merged box keeps
                                // the scenery label if either box had it, and the absorbed entry
                                // is nulled so later passes skip it.
                                if (current.left < other.right && current.right > other.left && current.top < other.bottom && current.bottom > other.top && other.left < current.right && other.right > current.left && other.top < current.bottom && other.bottom > current.top) {
                                    float minLeft = Math.min(current.left, other.left);
                                    float maxRight = Math.max(current.right, other.right);
                                    float minTop = Math.min(current.top, other.top);
                                    float maxBottom = Math.max(current.bottom, other.bottom);
                                    current.left = minLeft;
                                    current.right = maxRight;
                                    current.top = minTop;
                                    current.bottom = maxBottom;
                                    if (WallpaperCategories.sceneryLabel.equals(current.topLabel) || WallpaperCategories.sceneryLabel.equals(other.topLabel)) {
                                        current.topLabel = WallpaperCategories.sceneryLabel;
                                    }
                                    aiDataArr[j] = null;
                                    aiDataArr[j] = null;
                                    merged = true;
                                }
                            }
                        }
                    }
                }
                // The list is rebuilt only when a merge happened; without one, several boxes leave
                // normal false and the fallback is used.
                if (merged) {
                    aiData.clear();
                    for (AIData box : aiDataArr) {
                        if (box != null) {
                            float objectHeight = box.bottom - box.top;
                            float heightF = bitmapHeight;
                            // A merged box taller than 66% of the screen in pixels gets a span of
                            // 2 * maxHeight / 3 / bitmapHeight in fraction units.
                            if (objectHeight * heightF > 0.66f * maxHeight) {
                                // For example, with screen height and bitmap height both 2400,
                                // expand = 800/2400 ≈ 0.333, so the box spans its center ± 0.333.
                                float expand = maxHeight / 3.0f / heightF;
                                float boxCenterY = (box.bottom + box.top) / 2.0f;
                                box.bottom = boxCenterY + expand;
                                box.top = boxCenterY - expand;
                            }
                            aiData.add(box);
                        }
                    }
                    // The case counts as normal only when merging left one box. data is the object
                    // first read from the list, so it reflects any bounds merged into it.
                    if (aiData.size() <= 1 && merged) {
                        normal = true;
                    }
                }
            }
            if (!normal) {
                BitmapUtils.logDebug("ImageProcessManager", "isAbnormal: no overlap area to handle:" + aiData.toString());
            }
        }
        // Any label other than portrait, animal or illustration gets a vertical band (type 1). For
        // top 0.3 and bottom 0.5, the center is 0.4, the inner height 0.2 and the outer height
        // about 0.617. The other three labels get type 2, with both centers, inner width and
        // height, and an outer width 0.92 larger.
        if (normal) {
            if (data != null) {
                String label = data.topLabel;
                if (!WallpaperCategories.portraitLabel.equals(label) && !WallpaperCategories.animalLabel.equals(label) && !WallpaperCategories.illustrationLabel.equals(label)) {
                    float bottom = data.bottom;
                    float top = data.top;
                    params.lightGradientType = 1;
                    params.fLightGradientCenterYRatio = (bottom + top) / 2.0f;
                    params.fLightGradientInnerHRatio = bottom - top;
                    params.fLightGradientOuterHRatio = params.fLightGradientInnerHRatio + 0.41666666f;
                    BeanStringBuilder.logWithValue(new StringBuilder("getBitmapParams:label:").append(data.topLabel).append(", top and down param:"), params.lightGradientType, "ImageProcessManager");
                    return;
                }
                float right = data.right;
                float left = data.left;
                float bottom = data.bottom;
                float top = data.top;
                params.lightGradientType = 2;
                params.fLightGradientCenterXRatio = (right + left) / 2.0f;
                params.fLightGradientCenterYRatio = (bottom + top) / 2.0f;
                params.fLightGradientInnerWRatio = right - left;
                params.fLightGradientInnerHRatio = bottom - top;
                params.fLightGradientOuterWRatio = params.fLightGradientInnerWRatio + 0.92f;
                BeanStringBuilder.logWithValue(new StringBuilder("getBitmapParams:label:").append(data.topLabel).append(", cycle param:"), params.lightGradientType, "ImageProcessManager");
            }
            return;
        }
        // The fallback band is centered at half height, with inner height minWidth over bitmap
        // height. For example, 1080/2400 = 0.45 gives an outer height of 0.45 + 0.41666666 ≈
        // 0.867.
        float innerRatio = minWidth / bitmapHeight;
        params.lightGradientType = 1;
        params.fLightGradientCenterYRatio = 0.5f;
        params.fLightGradientInnerHRatio = innerRatio;
        params.fLightGradientOuterHRatio = 0.41666666f + innerRatio;
        BitmapUtils.logDebug("ImageProcessManager", "getBitmapParams, finalHandleAI, top and down param:" + params.lightGradientType);
        BitmapUtils.logDebug("ImageProcessManager", "getParamByAIData: use final method to handle image");
    }

}
