/*
 * Builds the time-of-day lighting layers for a wallpaper renderer: the span from sunrise to sunset
 * is split into twelve segments and the night into four, and each segment selects a set of overlay
 * drawables and a row of shader parameters. load reads sunrise and sunset from system settings,
 * falling back to fixed times, watches those settings for changes and then calls onReset to size
 * the lock area. processBitmap rates the wallpaper's brightness to pick one of four parameter
 * tables, processes the image, decodes and shapes the overlay layers into a texture set, and sets
 * a one-shot alarm for the next segment boundary; cancelRecall and releaseResources remove that
 * alarm. Textures live in two sets: textures is the one in use, and bitmaps holds a set prepared
 * ahead for a later segment when isLuniyan is set, which shouldUpload swaps in once the clock
 * reaches that segment.
 */
package app.wallpaper2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.SparseArray;

import app.compat.CompatUtils;
import app.effect.BitmapTexture;
import app.effect.EnhanceTexture;
import app.effect.PaperAnim;
import app.effect.RectTexture;
import app.lockwallpaper.BitmapUtils;

import com.vivo.welravex.R;
import com.vivo.welravex.WallpaperWelravexApplication;
import com.vivo.welravex.light.LightUpdateReceiver;
import com.vivo.imageprocess.ImageProcessRenderEngine;

import welravex.task.ResourcesManager;

import java.util.HashMap;
import java.util.Map;

import render.RenderResource;
import render.TextureBitmap;

import ui.wallpaper.ShaderParams;
import ui.wallpaper.WallpaperImageProcessor;

public final class LightResource extends RenderResource {
    /**
     * Sixteen rows, one per segment index from computeSegment, each holding four drawable ids in
     * the order scene, highlight, shade, light overlay; processBitmap reads the row for the
     * current segment by those column positions.
     */
    public static final int[][] lightResIds;
    /**
     * Per-segment value from row 22 of table 26, rewritten by every shouldUpload call and every
     * full processBitmap pass; static, so all instances share it.
     */
    public static int currentLightValue;
    /**
     * Entry of row 14 of the chosen brightness class at the current parameter index, set only in
     * the full processBitmap pass.
     */
    public static int currentBrightness;
    /**
     * Filled by initParamTables: keys 0 to 3 are brightness classes and key 26 is the per-segment
     * light table; each inner map goes from a parameter key to a row of per-segment ints.
     */
    public static HashMap paramTables;
    /**
     * When set, forces the next full processBitmap pass to rebuild the texture set even if the
     * segment has not changed; that pass clears it again.
     */
    public static boolean needDump;
    public DayNightTime dayNightTime;
    /**
     * Shader parameters the in-use textures were made with; the fast home path of processBitmap
     * reuses them to reprocess a new source image.
     */
    public ShaderParams curParams;
    /**
     * Parameters belonging to the prepared set in bitmaps; set to null once shouldUpload has
     * swapped that set in.
     */
    public ShaderParams nextParams;
    /**
     * Label centre captured during the last rebuild and returned by getOffset; null until the
     * first rebuild.
     */
    public PointF facePoint;
    /**
     * Segment index of the in-use textures; compared with the live segment to decide whether a
     * rebuild or swap is due.
     */
    public int curPathIndex;
    /**
     * Segment index of the prepared set in bitmaps; reset to -1 after shouldUpload swaps that set
     * in.
     */
    public int nextPathIndex;
    /**
     * Lock-area size in pixels, computed by onReset from the short screen side and shared
     * statically; used to place and crop the highlight layer.
     */
    public static float lockSizeW;
    public static float lockSizeH;
    /**
     * Short screen side, captured by onReset; screenHeight below holds the long side.
     */
    public int screenWidth;
    public int screenHeight;

    // Scene, highlight, shade and light drawables for each of the 16 day segments.
    static {
        int[] arr0 = new int[] {
                R.drawable.light_scene_0,
                R.drawable.light_high_light_0,
                R.drawable.light_shade_0,
                R.drawable.light_1
        };
        int[] arr1 = new int[] {
                R.drawable.light_scene_1,
                R.drawable.light_high_light_1,
                R.drawable.light_shade_1,
                R.drawable.light_1
        };
        int[] arr2 = new int[] {
                R.drawable.light_scene_2,
                R.drawable.light_high_light_2,
                R.drawable.light_shade_2,
                R.drawable.light_2
        };
        int[] arr3 = new int[] {
            R.drawable.light_scene_3,
            R.drawable.light_high_light_3,
            R.drawable.light_shade_3,
        R.drawable.light_2
        };
        int[] arr4 = new int[] {
            R.drawable.light_scene_4,
            R.drawable.light_high_light_4,
            R.drawable.light_shade_4,
            R.drawable.light_3
        };
        int[] arr5 = new int[] {
            R.drawable.light_scene_5,
            R.drawable.light_high_light_5,
            R.drawable.light_shade_5,
        R.drawable.light_3
        };
        int[] arr6 = new int[] {
            R.drawable.light_scene_6,
            R.drawable.light_high_light_6,
            R.drawable.light_shade_6,
        R.drawable.light_3
        };
        int[] arr7 = new int[] {
            R.drawable.light_scene_7,
            R.drawable.light_high_light_7,
            R.drawable.light_shade_7,
        R.drawable.light_3
        };
        int[] arr8 = new int[] {
            R.drawable.light_scene_8,
            R.drawable.light_high_light_8,
            R.drawable.light_shade_8,
        R.drawable.light_2
        };
        int[] arr9 = new int[] {
            R.drawable.light_scene_9,
            R.drawable.light_high_light_9,
            R.drawable.light_shade_9,
        R.drawable.light_2
        };
        int[] arr10 = new int[] {
            R.drawable.light_scene_10,
            R.drawable.light_high_light_10,
            R.drawable.light_shade_10,
        R.drawable.light_1
        };
        int[] arr11 = new int[] {
            R.drawable.light_scene_11,
            R.drawable.light_high_light_11,
            R.drawable.light_shade_11,
        R.drawable.light_1
        };
        int[] arr12 = new int[] {
            R.drawable.light_scene_12,
            R.drawable.light_high_light_12,
            R.drawable.light_shade_12,
        R.drawable.light_1
        };
        int[] arr13 = new int[] {
            R.drawable.light_scene_13,
            R.drawable.light_high_light_13,
            R.drawable.light_shade_13,
        R.drawable.light_2
        };
        int[] arr14 = new int[] {
            R.drawable.light_scene_14,
            R.drawable.light_high_light_14,
            R.drawable.light_shade_14,
        R.drawable.light_2
        };
        int[] arr15 = new int[] {
            R.drawable.light_scene_15,
            R.drawable.light_high_light_15,
            R.drawable.light_shade_15,
            R.drawable.light_1
        };
        lightResIds = new int[16][];
        lightResIds[0] = arr0;
        lightResIds[1] = arr1;
        lightResIds[2] = arr2;
        lightResIds[3] = arr3;
        lightResIds[4] = arr4;
        lightResIds[5] = arr5;
        lightResIds[6] = arr6;
        lightResIds[7] = arr7;
        lightResIds[8] = arr8;
        lightResIds[9] = arr9;
        lightResIds[10] = arr10;
        lightResIds[11] = arr11;
        lightResIds[12] = arr12;
        lightResIds[13] = arr13;
        lightResIds[14] = arr14;
        lightResIds[15] = arr15;
        currentLightValue = 0;
        currentBrightness = 0;
    }

    /**
     * Builds a PendingIntent with the same action, component and request code 0 as the one
     * processBitmap schedules, so the two compare equal and cancel removes that pending alarm;
     * when no AlarmManager is returned the cancel is skipped.
     */
    public static void cancelRecall(Context context) {
        Intent intent = new Intent("com.vivo.welravex.action.light_update");
        intent.setComponent(new ComponentName(context.getPackageName(), LightUpdateReceiver.class.getName()));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        BitmapUtils.logDebug("LightRes", "cancelRecall");
    }

    /**
     * Decodes a drawable resource; any exception is logged and turned into null, and
     * decodeResource itself can return null, so each caller checks for null before building a
     * texture.
     */
    public static Bitmap decodeLightBitmap(Context context, int resId) {
        try {
            Resources resources = context.getResources();
            return BitmapFactory.decodeResource(resources, resId);
        } catch (Exception e) {
            BitmapUtils.logDebug("LightRes", "getBitmapDrawable e = " + e);
            return null;
        }
    }

    // Twelve segments between sunrise and sunset, four more for the night.
    public static int computeSegment(long now, long sunSetLength) {
        // The slot length is rounded up by adding 11 before dividing, which keeps the last
        // daylight moment at segment 11 rather than 12. With a 12-hour day (43,200,000 ms) the
        // slot is 3,600,000 ms, so 5.5 hours after sunrise (19,800,000 ms) gives segment 5.
        if (now >= 0 && now < sunSetLength) {
            long sunset12Div = (sunSetLength + 11L) / 12L;
            return (int)(((now / sunset12Div)));
        }
        // With a 12-hour day the night slot is (86,400,003 − 43,200,000) / 4 = 10,800,000 ms, so
        // 14 hours after sunrise gives (50,400,000 − 43,200,000) / 10,800,000 = 0, which is
        // segment 12.
        long night4Div = (86400003L - sunSetLength) / 4L;
        long x = now - sunSetLength;
        return (int)(x / night4Div) + 12;
    }

    // Shader parameter tables for each brightness class (0 to 3); table 26 holds per-segment light values and mirror flags.
    public static void initParamTables() {
        // In processBitmap the keys of each class feed ShaderParams as follows: 28 lightType, 8
        // light, 10 innerLight, 12 outerLight, 4 temperature, 6 shadow, 2 bright, 18 highlight, 16
        // contrast, 20 saturation; key 14 sets currentBrightness. Rows are indexed by the segment
        // number, with daylight first and night in the last four entries. A fresh map replaces any
        // earlier one on each call.
        paramTables = new HashMap();
        // Class 2, chosen for dark images whose analysed mean is below 41.
        HashMap params2 = new HashMap();
        params2.put(2, new int[]{0, 13, 26, 40, 47, 53, 60, 50, 40, 27, 13, 0, -5, -10, -15, -20});
        params2.put(4, new int[]{-14, -8, -4, 0, 2, 3, 4, 7, 8, 9, 10, 12, -10, -13, -16, -20});
        params2.put(6, new int[]{0, -1, -3, -5, -6, -8, -10, -8, -6, -4, -2, 0, 5, 10, 15, 20});
        params2.put(8, new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        params2.put(28, new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1});
        params2.put(10, new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -5, -10, -15, -20});
        params2.put(12, new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -20, -25, -30, -35});
        params2.put(14, new int[]{20, 22, 24, 26, 28, 30, 30, 28, 26, 24, 22, 20, 18, 16, 14});
        params2.put(18, new int[]{0, 4, 8, 13, 17, 21, 25, 20, 15, 10, 5, 0, -2, -4, -6, -8});
        params2.put(16, new int[]{0, -1, -3, -5, -6, -8, -10, -8, -6, -4, -2, 0, 2, 4, 6, 8});
        params2.put(20, new int[]{0, 3, 7, 10, 13, 16, 20, 16, 12, 8, 4, 0, -5, -10, -15, -20});
        // Class 1, chosen for bright images whose mean is 200 or more.
        HashMap params1 = new HashMap();
        params1.put(2, new int[]{-20, -16, -12, -8, -4, 0, 0, -4, -8, -12, -16, -20, -15, -20, -24, -26});
        params1.put(4, new int[]{-20, -13, -11, -10, -6, -3, 0, 3, 6, 10, 13, 20, -10, -15, -20, -26});
        params1.put(6, new int[]{10, 6, 3, 0, -7, -14, -20, -10, 0, 0, 0, 0, 10, 13, 16, 20});
        params1.put(8, new int[]{0, 0, 0, 0, -5, -2, 0, -3, 0, 0, 0, 0, 0, 0, 0, 0});
        params1.put(28, new int[]{1, 1, 1, 1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1});
        params1.put(10, new int[]{-35, -25, -15, -5, 0, 0, 0, 0, -5, -15, -25, -35, -60, -65, -70, -75});
        params1.put(12, new int[]{-45, -35, -25, -15, 0, 0, 0, 0, -15, -25, -35, -45, -65, -70, -75, -80});
        params1.put(14, new int[]{43, 46, 50, 53, 56, 60, 60, 56, 53, 50, 46, 43, 24, 21, 18, 15});
        params1.put(16, new int[]{-10, -5, 0, 5, 10, 15, 20, 14, 8, 2, -4, -10, -12, -15, -17, -20});
        params1.put(20, new int[]{-30, -23, -16, -9, -2, 5, 12, 4, -5, -13, -21, -30, -15, -20, -20, -20});
        params1.put(18, new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        // Class 3, chosen for mid-range images with a large A share or with B and C both present
        // and together at least 0.6.
        HashMap params3 = new HashMap();
        params3.put(2, new int[]{-20, -13, -6, 0, 6, 20, 30, 20, 0, -6, -13, -20, -15, -20, -24, -26});
        params3.put(20, new int[]{-20, -13, -6, 0, 6, 10, 16, 10, 0, -6, -13, -20, -15, -20, -20, -20});
        params3.put(4, new int[]{-14, -8, -4, 0, 2, 3, 4, 7, 8, 9, 10, 10, -10, -12, -16, -20});
        params3.put(6, new int[]{0, 0, 0, 0, -10, -20, -20, -14, 0, 0, 0, 0, -10, -12, -14, -16});
        params3.put(8, new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        params3.put(28, new int[]{1, 1, 1, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1});
        params3.put(10, new int[]{-30, -18, -6, 0, 0, 0, 0, 0, 0, -6, -18, -30, -45, -50, -55, -60});
        params3.put(12, new int[]{-40, -26, -14, 0, 0, 0, 0, 0, 0, -14, -26, -40, -60, -65, -70, -75});
        params3.put(14, new int[]{43, 46, 50, 53, 56, 60, 60, 56, 53, 50, 46, 43, 30, 26, 23, 20});
        params3.put(18, new int[]{0, 0, 0, 0, -20, -25, -28, -20, 0, 0, 0, 0, 0, 0, 0, 0});
        params3.put(16, new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3, -6});
        // Class 0, the remaining mid-range images; it differs from class 3 in the highlight row
        // (key 18), which here holds only zeros.
        HashMap params0 = new HashMap();
        params0.put(2, new int[]{-20, -13, -6, 0, 6, 20, 30, 20, 0, -6, -13, -20, -15, -20, -24, -26});
        params0.put(4, new int[]{-14, -8, -4, 0, 2, 3, 4, 7, 8, 9, 10, 10, -10, -12, -16, -20});
        params0.put(6, new int[]{0, 0, 0, 0, -10, -20, -20, -14, 0, 0, 0, 0, -10, -12, -14, -16});
        params0.put(8, new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        params0.put(28, new int[]{1, 1, 1, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1});
        params0.put(10, new int[]{-30, -18, -6, 0, 0, 0, 0, 0, 0, -6, -18, -30, -45, -50, -55, -60});
        params0.put(12, new int[]{-40, -26, -14, 0, 0, 0, 0, 0, 0, -14, -26, -40, -60, -65, -70, -75});
        params0.put(14, new int[]{43, 46, 50, 53, 56, 60, 60, 56, 53, 50, 46, 43, 30, 26, 23, 20});
        params0.put(16, new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3, -6});
        params0.put(20, new int[]{-20, -13, -6, 0, 6, 10, 16, 10, 0, -6, -13, -20, -15, -20, -20, -20});
        params0.put(18, new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        HashMap table = new HashMap();
        // 24: mirror the light overlay, 22: light value per segment
        table.put(24, new int[]{0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1});
        table.put(22, new int[]{0, 5, 0, 5, -5, 0, 0, 5, -5, 0, -5, 0, 0, 0, 0, 0});
        paramTables.put(2, params2);
        paramTables.put(1, params1);
        paramTables.put(3, params3);
        paramTables.put(0, params0);
        paramTables.put(26, table);
    }

    @Override
    public final boolean shouldUpload() {
        // Times are reduced modulo one day, so only the time since the day boundary counts. For
        // sunrise 22:00 and sunset 10:00, sunset is not later than sunrise, so the day length
        // becomes 10 h − 22 h + 24 h = 12 h.
        DayNightTime dayNightTime = this.dayNightTime;
        long sunRise = dayNightTime.sunRiseTime % 86400000L;
        long sunSet = dayNightTime.sunSetTime % 86400000L;
        long now = System.currentTimeMillis() % 86400000L;
        long dayLength = sunSet > sunRise ? sunSet - sunRise : sunSet - sunRise + 86400000L;
        // A negative offset means the clock is before today's sunrise time: at 01:00 with sunrise
        // 22:00 the offset is −21 h, plus 24 h gives 3 h, which is segment 3 of a 12-hour day.
        long sinceSunRise = now - sunRise;
        if (sinceSunRise < 0L) {
            sinceSunRise += 86400000L;
        }
        int pathIndex = computeSegment(sinceSunRise, dayLength);
        // The light value is refreshed on every call, even when the method ends up changing
        // nothing else.
        Map lightTable = (Map)paramTables.get(26);
        int[] values = (int[])lightTable.get(22);
        currentLightValue = values[pathIndex];
        StringBuilder pathLog = new StringBuilder();
        pathLog.append("pathIndex = ");
        pathLog.append(pathIndex);
        pathLog.append(" nextPathIndex = ");
        pathLog.append(this.nextPathIndex);
        pathLog.append(" curPath = ");
        pathLog.append(this.curPathIndex);
        BitmapUtils.logDebug("LightRes", pathLog.toString());
        // Three outcomes: the same segment returns false; a segment that no prepared set covers
        // returns true with no state change; the prepared segment triggers the swap below and then
        // returns false.
        if (pathIndex != this.curPathIndex) {
            if(pathIndex != this.nextPathIndex) {
                return true;
            }

            // the prepared next segment becomes the current one
            for(int i = 0; i < this.textures.size(); ++i) {
                ((TextureBitmap)this.textures.valueAt(i)).release();
            }
            this.textures = this.bitmaps;
            this.curParams = this.nextParams;
            this.curPathIndex = this.nextPathIndex;
            this.nextPathIndex = -1;
            this.nextParams = null;
            this.bitmaps = new SparseArray(6);
            // Flags an upload through RenderResource, since the in-use textures changed here
            // without a processBitmap call.
            RenderResource.setNeedUpload();
            BitmapUtils.logDebug("BaseRes", "setNeedDump true");
        }

        return false;
    }

    @Override
    public final PointF getOffset() {
        // Null until processBitmap has rebuilt a texture set at least once.
        return this.facePoint;
    }

    @Override
    public final void load(WallpaperWelravexApplication wallpaperWelravex, int screenType) {
        // Stored in the inherited context field, which the later processing, alarm and release
        // calls all use.
        context = wallpaperWelravex.getApplicationContext();
        initParamTables();
        // Day and night times and their observers are created only once; a later load keeps the
        // existing object and its registrations.
        if (this.dayNightTime == null) {
            DayNightTime dayNightTime = new DayNightTime();
            this.dayNightTime = dayNightTime;
            Context dayNightTimeContext = context;
            // A missing setting reads as −1 and takes the fallback below.
            long sunRise = Settings.System.getLong(dayNightTimeContext.getContentResolver(), "vivo_sunrise_time_millis", -1L);
            long currentTime;
            if (sunRise < 0L) {
                currentTime = System.currentTimeMillis();
                // The fallback sunrise is two hours before the start of the current epoch day and
                // the fallback sunset ten hours after it; reduced modulo one day these become
                // 22:00 and 10:00, a 12-hour day.
                sunRise = currentTime / 86400000L * 86400000L - 7200000L;
            }
            dayNightTime.sunRiseTime = sunRise;
            long sunSet = Settings.System.getLong(dayNightTimeContext.getContentResolver(), "vivo_sunset_time_millis", -1L);
            if (sunSet < 0L) {
                currentTime = System.currentTimeMillis();
                sunSet = currentTime / 86400000L * 86400000L + 36000000L;
            }
            dayNightTime.sunSetTime = sunSet;
            BitmapUtils.logInfo("DayNightTime", " SunRise:  " + DayNightTime.formatTime(dayNightTime.sunRiseTime) + "  SunSet: " + DayNightTime.formatTime(dayNightTime.sunSetTime));
            // Both observers post to a handler on the main looper; observer 0 is stored as the
            // sunrise watcher and observer 1 as the sunset watcher, and each is registered with
            // descendant notifications on.
            Handler handler = new Handler(Looper.getMainLooper());
            DayNightTimeObserver dayNightTimeObserver = new DayNightTimeObserver(dayNightTime, handler, dayNightTimeContext, 0);
            dayNightTime.sunRiseObserver = dayNightTimeObserver;
            DayNightTimeObserver dayNightTimeObserver1 = new DayNightTimeObserver(dayNightTime, handler, dayNightTimeContext, 1);
            dayNightTime.sunSetObserver = dayNightTimeObserver1;
            dayNightTimeContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("vivo_sunrise_time_millis"), true, dayNightTimeObserver);
            dayNightTimeContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("vivo_sunset_time_millis"), true, dayNightTimeObserver1);
        }
        // Runs last so the screen sizes and lock sizes are in place before any processBitmap call.
        onReset();
    }

    @Override
    public final Bitmap processBitmap(Bitmap sourceBitmap, int screenType, int displayState, boolean isHome, boolean isLuniyan) {
        // The display state is stored before any branch, so every path records it.
        this.lastKey = displayState;
        // Fast path on home when isLuniyan is false and textures already exist: only the base
        // image is redone with curParams, the overlay layers and segment stay as they are, and the
        // method returns before any alarm is scheduled.
        if(isHome && !isLuniyan && this.textures.size() > 0) {
            BitmapUtils.logDebug("LightRes", "prepareTextures 1");
            SparseArray prepTextures = new SparseArray(6);
            // The previous processed image in slot 1 moves to slot 4; the old slot 4 is released
            // first unless it is that same object.
            TextureBitmap bgTexBmp = (TextureBitmap)this.textures.get(1);
            TextureBitmap prevBaseTexBmp = (TextureBitmap)this.textures.get(4);
            if(prevBaseTexBmp != null && prevBaseTexBmp != bgTexBmp) {
                prevBaseTexBmp.release();
            }
            if(bgTexBmp != null) {
                prepTextures.put(4, bgTexBmp);
            }

            Bitmap processed = WallpaperImageProcessor.processImage(context, sourceBitmap, displayState, this.curParams, false, 1);
            prepTextures.put(1, new TextureBitmap(processed));
            // Slots 0, 2, 3 and 6 are carried over by reference, which is why the old map is
            // replaced here rather than released.
            prepTextures.put(0, (TextureBitmap)this.textures.get(0));
            prepTextures.put(2, (TextureBitmap)this.textures.get(2));
            prepTextures.put(3, (TextureBitmap)this.textures.get(3));
            prepTextures.put(6, (TextureBitmap)this.textures.get(6));
            this.textures = prepTextures;
            RenderResource.setNeedUpload();
            // With a prepared set present, its slot 1 is redone with nextParams and the older one
            // released, and that new bitmap is what gets returned; otherwise the source is
            // recycled whenever processing produced a different bitmap.
            if(((TextureBitmap)this.bitmaps.get(1)) != null) {
                processed = WallpaperImageProcessor.processImage(context, sourceBitmap, displayState, this.nextParams, true, 1);
                TextureBitmap prevTexBmp = (TextureBitmap)this.bitmaps.get(1);
                this.bitmaps.put(1, new TextureBitmap(processed));
                if(prevTexBmp != null) {
                    prevTexBmp.release();
                }
            }
            else if(processed != sourceBitmap) {
                sourceBitmap.recycle();
            }
            return processed;
        }

        // Leaving the home screen cancels the pending alarm; a new one is set at the end of this
        // pass whichever branch it takes.
        if(!isHome) {
            cancelRecall(context);
        }

        // Builds the tables on demand when paramTables is still null.
        if(paramTables == null) {
            initParamTables();
        }

        // Same time-of-day reduction and wrap as in shouldUpload.
        DayNightTime dayNightTime = this.dayNightTime;
        long sunRise = dayNightTime.sunRiseTime % 86400000L;
        long sunSet = dayNightTime.sunSetTime % 86400000L;
        long now = System.currentTimeMillis() % 86400000L;
        long dayLength = sunSet > sunRise ? sunSet - sunRise : sunSet - sunRise + 86400000L;
        long sinceSunRise = now - sunRise;
        if(sinceSunRise < 0L) {
            sinceSunRise += 86400000L;
        }
        StringBuilder updateLog = new StringBuilder();
        updateLog.append("updateLight sunRise = ");
        updateLog.append(0);
        updateLog.append(" sunSet = ");
        updateLog.append(dayLength);
        updateLog.append(" now = ");
        updateLog.append(sinceSunRise);
        updateLog.append(" curtime = ");
        long curTime = System.currentTimeMillis();
        updateLog.append(DayNightTime.formatTime(curTime));
        BitmapUtils.logDebug("LightRes", updateLog.toString());
        int pathIndex = computeSegment(sinceSunRise, dayLength);
        Map table = (Map)LightResource.paramTables.get(26);
        int[] values = (int[])table.get(22);
        LightResource.currentLightValue = values[pathIndex];
        // Inlines the same formula as computeSegment, so before clamping it equals pathIndex.
        int paramIndex = sinceSunRise >= 0L && sinceSunRise < dayLength ? (int)(sinceSunRise / ((dayLength + 11L) / 12L)) : (int)((sinceSunRise - dayLength) / ((86400003L - dayLength) / 4L)) + 12;
        ImageProcessRenderEngine.AnalyzeABCParam analyzeParam = new ImageProcessRenderEngine.AnalyzeABCParam();
        // The analysis fills Mean, A, B and C, which choose the table below whatever the call
        // returns; a nonzero return only adds the grey-level log.
        if(ImageProcessRenderEngine.nativeAnalyzeImageABCPercentage(sourceBitmap, 220, 40, 200, 1, analyzeParam) != 0L) {
            // average luma of the top quarter, sampled every third pixel; only logged
            int width = sourceBitmap.getWidth();
            int h = sourceBitmap.getHeight();
            int h_r = h / 4;
            long sum = 0;
            int count = 0;
            int x = 0;
            while(x < width) {
                int y = 0;
                while(y < h_r) {
                    int pixel = sourceBitmap.getPixel(x, y);
                    // The weights 299, 587 and 114 on red, green and blue are the BT.601 luma
                    // weights scaled by 1000, so dividing the sum by count × 1000 gives an average
                    // from 0 to 255; a white pixel gives 255,000 / 1000 = 255.
                    sum += (long)(((pixel >> 8 & 0xFF) * 587 + (pixel >> 16 & 0xFF) * 299 + (pixel & 0xFF) * 114));
                    ++count;
                    y += 3;
                }

                x += 3;
            }

            if(count == 0) {
                count = 0;
            }
            else {
                count = (int)(sum / ((long)(count * 1000)));
            }

            StringBuilder grayLog = new StringBuilder();
            grayLog.append("grayValue  width:");
            grayLog.append(width);
            grayLog.append(" height:");
            grayLog.append(h_r);
            grayLog.append(" gray:");
            grayLog.append(count);
            BitmapUtils.logDebug("BitmapUtils", grayLog.toString());
        }

        // choose the parameter table from the image's brightness analysis
        int paramTableIndex;
        // Example: Mean 120, A 0.1, B 0.3, C 0.35 gives B + C = 0.65, so class 3; with C 0.2 the
        // sum is 0.5 and the image falls to class 0.
        if(analyzeParam.Mean < 41f) {
            paramTableIndex = 2;
        }
        else if(analyzeParam.Mean < 200f) {
            if(analyzeParam.A >= 0.25) {
                paramTableIndex = 3;
            }
            else if(analyzeParam.B >= 0.1 && analyzeParam.C >= 0.1 && analyzeParam.B + analyzeParam.C >= 0.6) {
                paramTableIndex = 3;
            }
            else {
                paramTableIndex = 0;
            }
        }
        else {
            paramTableIndex = 1;
        }

        Integer paramTableIndexObj = Integer.valueOf(paramTableIndex);
        table = (Map)LightResource.paramTables.get(paramTableIndexObj);
        values = (int[])table.get(14);
        // The index is clamped only against the length of row 14. In class 2 that row has 15
        // entries, so segment 15 reads index 14 from every row of that class.
        if(paramIndex >= values.length) {
            paramIndex = values.length - 1;
        }

        table = (Map)LightResource.paramTables.get(paramTableIndexObj);
        values = (int[])table.get(14);
        LightResource.currentBrightness = values[paramIndex];
        table = (Map)LightResource.paramTables.get(paramTableIndexObj);
        values = (int[])table.get(8);
        float adjust8 = (float)values[paramIndex];
        values = (int[])table.get(28);
        int adjustFlag = values[paramIndex];
        values = (int[])table.get(10);
        float adjust10 = (float)values[paramIndex];
        values = (int[])table.get(12);
        float adjust12 = (float)values[paramIndex];
        values = (int[])table.get(4);
        float adjust4 = (float)values[paramIndex];
        values = (int[])table.get(6);
        float adjust6 = (float)values[paramIndex];
        values = (int[])table.get(2);
        float adjust2 = (float)values[paramIndex];
        values = (int[])table.get(18);
        float adjust18 = (float)values[paramIndex];
        values = (int[])table.get(16);
        float adjust16 = (float)values[paramIndex];
        values = (int[])table.get(20);
        float adjust20 = (float)values[paramIndex];
        // lightType takes the integer flag from row 28; all other fields are converted to float.
        ShaderParams shaderParams = new ShaderParams();
        shaderParams.lightType = adjustFlag;
        shaderParams.light = adjust8;
        shaderParams.outerLight = adjust12;
        shaderParams.innerLight = adjust10;
        shaderParams.temperature = adjust4;
        shaderParams.shadow = adjust6;
        shaderParams.bright = adjust2;
        shaderParams.highlight = adjust18;
        shaderParams.contrast = adjust16;
        shaderParams.saturation = adjust20;
        boolean isPathChange;
        // With isLuniyan, a segment that is already in use or already prepared counts as
        // unchanged, so the same set is not rebuilt twice.
        if(isLuniyan) {
            isPathChange = pathIndex != this.nextPathIndex && pathIndex != this.curPathIndex;

            StringBuilder sb = new StringBuilder();
            sb.append("updateLight pathIndex = ");
            sb.append(pathIndex);
            sb.append(" mNextPathIndex = ");
            sb.append(this.nextPathIndex);
            sb.append(" mCurPathIndex = ");
            sb.append(this.curPathIndex);
            sb.append(" isPathChange = ");
            sb.append(isPathChange);
            BitmapUtils.logDebug("LightRes", sb.toString());
        }
        else {
            isPathChange = pathIndex != this.curPathIndex;

            StringBuilder sb = new StringBuilder();
            sb.append("updateLight pathIndex = ");
            sb.append(pathIndex);
            sb.append(" mCurPathIndex = ");
            sb.append(this.curPathIndex);
            sb.append(" isPathChange = ");
            sb.append(isPathChange);
            BitmapUtils.logDebug("LightRes", sb.toString());
        }

        Bitmap resultBitmap;
        // No segment change and no forced dump: the source is recycled and null returned, but the
        // alarm below is still rescheduled.
        if(!isPathChange && !LightResource.needDump) {
            sourceBitmap.recycle();
            resultBitmap = null;
        }
        else {
            if(LightResource.needDump) {
                LightResource.needDump = false;
            }

            SparseArray processedTextures = new SparseArray(6);
            if(isHome) {
                // Slot 4 holds a mutable copy of the source for screen type 0, an image processed
                // without shader params for other normal screen states, and nothing otherwise.
                if(screenType == 0) {
                    Bitmap copiedBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                    processedTextures.put(4, new TextureBitmap(copiedBitmap));
                }
                else if(CompatUtils.isNormalState(screenType)) {
                    Bitmap screenBitmap = WallpaperImageProcessor.processImage(context, sourceBitmap, screenType, null, false, 1);
                    processedTextures.put(4, new TextureBitmap(screenBitmap));
                }

                // Home and non-home passes build slot 1 the same way, from the source processed
                // with the new shader params.
                resultBitmap = WallpaperImageProcessor.processImage(context, sourceBitmap, displayState, shaderParams, true, 1);
                processedTextures.put(1, new TextureBitmap(resultBitmap));
            }
            else {
                resultBitmap = WallpaperImageProcessor.processImage(context, sourceBitmap, displayState, shaderParams, true, 1);
                processedTextures.put(1, new TextureBitmap(resultBitmap));
            }

            // The static label centre is read after the processing calls; when it is null an empty
            // PointF stands in, so the rectangle math always has a point.
            PointF labelCenter = WallpaperImageProcessor.labelCenter;
            if(labelCenter == null) {
                labelCenter = new PointF();
            }
            facePoint = labelCenter;
            int resultWidth = resultBitmap.getWidth();
            int resultHeight = resultBitmap.getHeight();
            StringBuilder sb = new StringBuilder();
            sb.append("[getHighLightSrcLock] facePoint=");
            sb.append(labelCenter);
            BitmapUtils.logInfo("PaperTextureAnim", sb.toString());
            // Every edge of the source rectangle is multiplied by the same factor, so the
            // destination width equals lockSizeW: a source width of 541 with lockSizeW 1082 gives
            // a factor of 2, turning a left edge of 100 into 200.
            RectF lockSrcRect = PaperAnim.computeLockRect(labelCenter, LightResource.lockSizeW, LightResource.lockSizeH, resultWidth, resultHeight);
            RectF lockDesRect = new RectF();
            float wScale = LightResource.lockSizeW / lockSrcRect.width();
            lockDesRect.left = lockSrcRect.left * wScale;
            lockDesRect.right = lockSrcRect.right * wScale;
            lockDesRect.top = lockSrcRect.top * wScale;
            lockDesRect.bottom = lockSrcRect.bottom * wScale;
            int[][] resourceArr = LightResource.lightResIds;
            int[] resources = resourceArr[pathIndex];
            int scene = resources[0];
            int shade = resources[2];
            int highlight = resources[1];
            // LayoutConstants.settings is static and overwritten on each rebuild with this
            // segment's scene, shade and highlight ids, in that order.
            TripleIntHolder layoutConstants = new TripleIntHolder();
            layoutConstants.primary = scene;
            layoutConstants.secondary = shade;
            layoutConstants.tertiary = highlight;
            LayoutConstants.settings = layoutConstants;
            // The scene layer is centre-cropped to the screen size and becomes slot 0.
            Bitmap sceneBitmap = LightResource.decodeLightBitmap(context, scene);
            if(sceneBitmap != null) {
                int width = this.screenWidth;
                int height = this.screenHeight;
                Bitmap croppedBitmap = BitmapUtils.cropCenterBitmap(sceneBitmap, width, height, false);
                processedTextures.put(0, new TextureBitmap(croppedBitmap));
            }

            // The highlight layer is rotated by −4.5 degrees about its centre with filtering, then
            // cropped to the lock area.
            Bitmap highlightBitmap = LightResource.decodeLightBitmap(context, LightResource.lightResIds[pathIndex][1]);
            if(highlightBitmap != null) {
                float lockW = LightResource.lockSizeW;
                float lockH = LightResource.lockSizeH;
                int screenWidth = this.screenWidth;
                int screenHeight = this.screenHeight;
                Matrix rotationMatrix = new Matrix();
                float rotationAngle = -4.5f;
                int bitmapHalfW = highlightBitmap.getWidth() / 2;
                int bitmapHalfH = highlightBitmap.getHeight() / 2;
                rotationMatrix.setRotate(rotationAngle, bitmapHalfW, bitmapHalfH);
                Bitmap rotatedBitmap = Bitmap.createBitmap(highlightBitmap, 0, 0, highlightBitmap.getWidth(), highlightBitmap.getHeight(), rotationMatrix, true);
                if(rotatedBitmap != null) {
                    highlightBitmap.recycle();
                    int cropWidth = (int)lockW;
                    // Example: rotated height 2500, lockH 2000 and lockDesRect.top 50 give offsetY
                    // = 250 − 50 = 200. The crop is lockW wide, centred horizontally, and keeps
                    // the screen's aspect: a 1080 × 2400 screen with lockW 1082 gives a height of
                    // 2404.
                    float offsetY = (rotatedBitmap.getHeight() - lockH) / 2f - lockDesRect.top;
                    int cropX = (rotatedBitmap.getWidth() - cropWidth) / 2;
                    int cropHeight = (int)((((float)screenHeight) / ((float)screenWidth)) * lockW);
                    Bitmap croppedRotatedBitmap = Bitmap.createBitmap(rotatedBitmap, cropX, (int)offsetY, cropWidth, cropHeight);
                    // createBitmap can return its input when the crop covers the whole bitmap, so
                    // the rotated bitmap is recycled only when a distinct crop came back.
                    if(croppedRotatedBitmap != rotatedBitmap) {
                        rotatedBitmap.recycle();
                    }

                    highlightBitmap = croppedRotatedBitmap;
                }

                // The highlight becomes slot 2, positioned by the scaled lock rectangle.
                RectTexture highlightTexture = new RectTexture(highlightBitmap);
                highlightTexture.bounds = lockDesRect;
                processedTextures.put(2, highlightTexture);
            }

            Bitmap shadeBitmap = LightResource.decodeLightBitmap(context, LightResource.lightResIds[pathIndex][2]);
            if(shadeBitmap != null) {
                // The shade layer becomes slot 3 with enhancement switched off.
                EnhanceTexture shadeTexture = new EnhanceTexture(shadeBitmap);
                shadeTexture.enhanced = false;
                processedTextures.put(3, shadeTexture);
            }

            Bitmap lightBitmap = LightResource.decodeLightBitmap(context, LightResource.lightResIds[pathIndex][3]);
            if(lightBitmap != null) {
                table = (Map)LightResource.paramTables.get(Integer.valueOf(26));
                values = (int[])table.get(Integer.valueOf(24));
                // Row 24 flags segments 6 to 11, 14 and 15. For those, the light overlay is
                // flipped horizontally and drawn into a new ARGB_8888 bitmap of the original size,
                // and both intermediate bitmaps are recycled; other segments use the decoded
                // bitmap as is.
                int mirrorFlag = values[pathIndex];
                if(mirrorFlag == 1) {
                    int bitmapWidth = lightBitmap.getWidth();
                    int bitmapHeight = lightBitmap.getHeight();
                    Bitmap mirroredCanvasBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(mirroredCanvasBitmap);
                    Matrix matrix = new Matrix();
                    matrix.postScale(-1f, 1f);
                    Bitmap flippedBitmap = Bitmap.createBitmap(lightBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                    int flippedWidth = flippedBitmap.getWidth();
                    int flippedHeight = flippedBitmap.getHeight();
                    Rect srcRect = new Rect(0, 0, flippedWidth, flippedHeight);
                    RectF dstRect = new RectF(0f, 0f, (float)bitmapWidth, (float)bitmapHeight);
                    canvas.drawBitmap(flippedBitmap, srcRect, dstRect, null);
                    if(lightBitmap != flippedBitmap) {
                        lightBitmap.recycle();
                    }

                    flippedBitmap.recycle();
                    lightBitmap = mirroredCanvasBitmap;
                }

                BitmapTexture bitmapTexture = new BitmapTexture(lightBitmap);
                // The light overlay becomes slot 6.
                processedTextures.put(6, bitmapTexture);
            }

            // With isLuniyan the new set becomes the prepared set after the previous prepared set
            // is released; the in-use textures stay until shouldUpload swaps the new set in.
            if(isLuniyan) {
                for(int i = 0; i < this.bitmaps.size(); ++i) {
                    TextureBitmap textureBitmap = (TextureBitmap)this.bitmaps.valueAt(i);
                    textureBitmap.release();
                }

                this.bitmaps.clear();
                this.bitmaps = processedTextures;
                this.nextPathIndex = pathIndex;
                this.nextParams = shaderParams;
            }
            else {
                // Otherwise the new set replaces the in-use set at once, after the old textures
                // are released.
                for(int i = 0; i < this.textures.size(); ++i) {
                    TextureBitmap textureBitmap1 = (TextureBitmap)this.textures.valueAt(i);
                    textureBitmap1.release();
                }

                this.textures = processedTextures;
                this.curPathIndex = pathIndex;
                this.curParams = shaderParams;
                BitmapUtils.logDebug("BaseRes", "setNeedDump true");
            }
        }

        // Times are read again with a fresh clock, so the alarm targets the boundary after the
        // processing work just done.
        dayNightTime = this.dayNightTime;
        sunRise = dayNightTime.sunRiseTime % 86400000L;
        sunSet = dayNightTime.sunSetTime % 86400000L;
        now = System.currentTimeMillis() % 86400000L;
        StringBuilder wakeupLog = new StringBuilder();
        wakeupLog.append("getNextWakeupTime sunRise = ");
        wakeupLog.append(DayNightTime.formatTime(sunRise));
        wakeupLog.append(" sunSet = ");
        wakeupLog.append(DayNightTime.formatTime(sunSet));
        wakeupLog.append(" now = ");
        wakeupLog.append(DayNightTime.formatTime(now));
        BitmapUtils.logDebug("LightRes", wakeupLog.toString());
        dayLength = sunSet > sunRise ? sunSet - sunRise : sunSet - sunRise + 86400000L;
        sinceSunRise = now - sunRise;
        if(sinceSunRise < 0) {
            sinceSunRise += 86400000L;
        }

        // wake at the next daylight segment, or at the next night segment after sunset
        long segmentLength = (dayLength + 11L) / 12L;
        long nightSegmentLength = (86400003L - dayLength) / 4L;
        // With a 12 h day, 5.5 h after sunrise gives (5 + 1) × 1 h − 5.5 h = a 0.5 h delay. At 14
        // h after sunrise, the next wake-up falls at 12 h + 3 h = 15 h, a 1 h delay, matching the
        // four night segments.
        long delay = (sinceSunRise >= 0L && sinceSunRise < dayLength
                ? (sinceSunRise / segmentLength + 1L) * segmentLength
                : dayLength + ((sinceSunRise - dayLength) / nightSegmentLength + 1L) * nightSegmentLength) - sinceSunRise;
        // The delay is relative, so it is added to the wall clock to give an absolute alarm time.
        long nextTime = System.currentTimeMillis() + delay;
        StringBuilder recallLog = new StringBuilder();
        recallLog.append("registerNextRecall next time = ");
        recallLog.append(DayNightTime.formatTime(nextTime));
        BitmapUtils.logDebug("LightRes", recallLog.toString());
        // Same intent and request code as cancelRecall. The old alarm is cancelled before the new
        // one is set, and type 0 is RTC_WAKEUP, a wall-clock time that wakes the device.
        Intent intent = new Intent("com.vivo.welravex.action.light_update");
        intent.setComponent(new ComponentName(context.getPackageName(), LightUpdateReceiver.class.getName()));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
        if(alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            alarmManager.set(0, nextTime, pendingIntent);
        }

        // Returns the new slot-1 image, or null when the segment had not changed.
        return resultBitmap;
    }

    @Override
    public final void releaseResources() {
        int i;
        // Both texture sets are released and their maps cleared; the observers are unregistered
        // and nulled so a second call skips them, and the pending alarm is cancelled.
        for(i = 0; i < this.textures.size(); ++i) {
            TextureBitmap tex = (TextureBitmap)this.textures.valueAt(i);
            tex.release();
        }
        this.textures.clear();

        for(i = 0; i < this.bitmaps.size(); ++i) {
            TextureBitmap bmp = (TextureBitmap)this.bitmaps.valueAt(i);
            bmp.release();
        }
        this.bitmaps.clear();

        DayNightTime dt = this.dayNightTime;
        if(dt != null) {
            if(dt.sunRiseObserver != null) {
                this.context.getContentResolver().unregisterContentObserver(dt.sunRiseObserver);
                dt.sunRiseObserver = null;
            }
            if(dt.sunSetObserver != null) {
                this.context.getContentResolver().unregisterContentObserver(dt.sunSetObserver);
                dt.sunSetObserver = null;
            }
        }
        cancelRecall(this.context);
    }

    @Override
    public final void onReset() {
        // The short side is always used as the width and the long side as the height, whatever the
        // current orientation.
        this.screenWidth = ResourcesManager.screenShortSide;
        this.screenHeight = ResourcesManager.screenLongSide;
        PointF designSize = LayoutConstants.designSize;
        // The design size is scaled by the short side over 1080 and padded by 2 pixels: a 1080
        // short side gives designSize.x + 2, and a 720 short side gives two thirds of designSize.x
        // plus 2.
        LightResource.lockSizeW = (ResourcesManager.screenShortSide * designSize.x / 1080.0f) + 2.0f;
        LightResource.lockSizeH = (ResourcesManager.screenShortSide * designSize.y / 1080.0f) + 2.0f;
        BitmapUtils.logDebug("LightRes", "sLockSizeW = " + LightResource.lockSizeW + " sLockSizeH = " + LightResource.lockSizeH);
    }
}
