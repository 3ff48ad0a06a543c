/*
 * Holds weather and day-night state for the wallpaper in one lazily created instance. Creation
 * loads two level tables from resources. getDynamicRes queries the weather provider for the first
 * city, updates sunrise and sunset times, and turns the live weather into background query
 * parameters. getTimeLevel and isDayTime then classify a moment against those times, which are
 * "yyyy-MM-dd HH:mm" strings defaulting to 06:00 and 18:00. Static helpers convert dp to pixels
 * and read screen extents.
 */
package app.lockwallpaper;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.app.WeatherQueryResult;

import com.vivo.welravex.R;
import com.vivo.weathersdk.bean.info.CityBean;
import com.vivo.weathersdk.bean.info.DetailBean;
import com.vivo.weathersdk.bean.info.LiveBean;
import com.vivo.weathersdk.bean.info.WeatherInfo;

import app.compat.CompatUtils;
import logging.BeanStringBuilder;
import app.util.AppUtils;
import weather.WeatherProviderUris;
import weather.WeatherVersionUtils;
import app.weather.db.WeatherDbReader;
import app.weather.WeatherBgQueryParams;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class WeatherUtils {
    /**
     * Volatile, so the double-checked creation in getInstance publishes an instance whose fields
     * are already set.
     */
    public static volatile WeatherUtils mWeatherUtils;
    // Gray class 0-3 of the lock (max) and home (min) wallpaper, set by CustomRes; not sizes.
    public static int sScreenMaxSize;
    public static int sScreenMinSize;
    public Context mContext;
    /**
     * Levels from R.array.dynamic_livestate_array. A numeric condition code in getDynamicRes is a
     * 0-based index into this list.
     */
    public ArrayList dynamicLevels;
    /**
     * Levels from R.array.dynamic_livestate_accu_array. The N of a condition code "a_N" is a
     * 1-based index into this list.
     */
    public ArrayList accumulatedLevels;
    /**
     * While it is 0, a change of sunrise or sunset time in getDynamicRes posts bus code 4.
     */
    public int mDayLevel = 0;
    public int mLastLevel = 0;
    public int mLevel = 0;
    /**
     * Set to the current time at the start of each getDynamicRes call, whether or not the query
     * succeeds.
     */
    public long mLastUpdateTime;
    /**
     * Only the time of day matters to getTimeLevel and isDayTime; the date part is there because
     * the parse pattern requires it.
     */
    public String mDayStartTime = "1970-01-01 06:00";
    public String mDayEndTime = "1970-01-01 18:00";
    public boolean mAutoDayNight = true;
    public int mNightLevel;
    // Whether the weather scenes animate.
    public boolean mIsWeatherDynamicChange = true;

    public static int getScreenMaxSize(Context context) {
        // Real metrics cover the whole display, including areas used by system bars, so the longer
        // side here may exceed what application display metrics report.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRealMetrics(displayMetrics);
        return Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public static int getScreenMinSize(Context context) {
        // Uses the application resources' display metrics, which may leave out system decoration
        // areas, and returns the shorter side in pixels.
        int width = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        int height = context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        if (width > height) {
            return height;
        }
        return width;
    }

    public static WeatherUtils getInstance(Context context) {
        if (mWeatherUtils == null) {
            synchronized (WeatherUtils.class) {
                // Checked again under the lock so only one instance is built. It is assigned only
                // after its application context and level lists are set.
                if (mWeatherUtils == null) {
                    WeatherUtils weatherUtils = new WeatherUtils();
                    weatherUtils.mContext = context.getApplicationContext();
                    weatherUtils.loadLevelLists();
                    mWeatherUtils = weatherUtils;
                }
            }
        }
        return mWeatherUtils;
    }

    public final void loadLevelLists() {
        // Both lists are rebuilt from resources on each call. getDynamicRes calls this again when
        // either list is null or empty.
        this.dynamicLevels = new ArrayList();
        this.accumulatedLevels = new ArrayList();
        Context context = this.mContext;
        if (this.dynamicLevels.size() == 0) {
            for (int level : context.getResources().getIntArray(R.array.dynamic_livestate_array)) {
                this.dynamicLevels.add(Integer.valueOf(level));
            }
        }
        if (this.accumulatedLevels.size() == 0) {
            for (int level : context.getResources().getIntArray(R.array.dynamic_livestate_accu_array)) {
                this.accumulatedLevels.add(Integer.valueOf(level));
            }
        }
    }

    public static int dipToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which
        // becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public final WeatherBgQueryParams getDynamicRes() {
        // Returns null when there is no city row, no weather info or no live data. Sunrise and
        // sunset are still updated if detail data exists.
        this.mLastUpdateTime = System.currentTimeMillis();
        Context context = this.mContext;
        // Creates the shared reader once, under the CompatUtils lock. If getting the application
        // context throws, the original context is used.
        if (CompatUtils.instance == null) {
            synchronized (CompatUtils.class) {
                if (CompatUtils.instance == null) {
                    try {
                        context = context.getApplicationContext();
                    } catch (Exception e) {
                        CompatUtils.logWeatherError("WeatherBaseManager", "getApplicationContext error" + e);
                    }
                    CompatUtils.instance = new WeatherDbReader(context);
                }
            }
        }
        WeatherDbReader instance = CompatUtils.instance;
        Context instanceContext = instance.context;
        WeatherQueryResult result = new WeatherQueryResult();
        HashMap infoMap = new HashMap();
        HashMap cityMap = new HashMap();
        Cursor cursor = null;
        try {
            // The first check that passes among isVersionAboveTarget 70000, isVersionAboveTarget
            // 6022 and isSupportDoubleWeather picks the column set; otherwise the legacy columns
            // are used. Every query sorts rows by orderid.
            cursor = WeatherVersionUtils.isVersionAboveTarget(instanceContext, 70000) ? instance.contentResolver.query(WeatherProviderUris.cityOrderUri, instance.cityColumnsWithUvLevel, null, null, "orderid") : WeatherVersionUtils.isVersionAboveTarget(instanceContext, 6022) ? instance.contentResolver.query(WeatherProviderUris.cityOrderUri, instance.cityColumnsWithUrls, null, null, "orderid") : WeatherVersionUtils.isSupportDoubleWeather(instanceContext) ? instance.contentResolver.query(WeatherProviderUris.cityOrderUri, instance.cityColumnsWithNotice, null, null, "orderid") : instance.contentResolver.query(WeatherProviderUris.cityOrderUri, instance.legacyCityColumns, null, null, "orderid");
            if (cursor != null) {
                int queryLbsState = instance.queryLbsState();
                boolean isLocal;
                boolean isAdded;
                if (cursor.moveToFirst()) {
                    // Column 3 is compared with "local" and the "added" column with "1". An empty
                    // cursor counts as local and not added.
                    isLocal = "local".equals(cursor.getString(3));
                    isAdded = "1".equals(cursor.getString(cursor.getColumnIndex("added")));
                } else {
                    isLocal = true;
                    isAdded = false;
                }
                // With location state 0, a local first row that was not added is skipped
                if (queryLbsState == 0) {
                    if (isLocal && !isAdded) {
                        // When there is no second row, cityMap stays empty and the result code
                        // becomes 3.
                        if (cursor.moveToPosition(1)) {
                            CityBean cityBean = instance.buildCityBean(cursor);
                            cityMap.put(0, cityBean);
                        }
                    } else if (cursor.moveToPosition(0)) {
                        CityBean cityBean = instance.buildCityBean(cursor);
                        cityMap.put(0, cityBean);
                    }
                } else if (cursor.moveToPosition(0)) {
                    CityBean cityBean = instance.buildCityBean(cursor);
                    cityMap.put(0, cityBean);
                }
            }
        } catch (Exception e) {
            // Any query failure is logged and handled like finding no city.
            CompatUtils.logWeatherError("WeatherBaseImpl", "getCityInfoById exception:" + e.getMessage());
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        CityBean cityBean = (CityBean) cityMap.get(0);
        if (cityBean != null) {
            WeatherInfo info = new WeatherInfo();
            info.setCityBean(cityBean);
            instance.fillWeatherInfo(info, cityBean.getCityId(), cityBean.getCityName(), 9);
            infoMap.put(0, info);
            result.code = 0;
            result.data = infoMap;
        } else {
            // Code 3 makes the method return null just below.
            result.code = 3;
        }
        BitmapUtils.logVerbose("WeatherUtils", "getDynamicRes, result:" + result.toString());
        if (result.code != 0) {
            return null;
        }
        WeatherInfo weatherInfo = (WeatherInfo) ((Map) result.data).get(0);
        if (weatherInfo != null) {
            LiveBean liveAttribute = weatherInfo.getLiveBean();
            DetailBean detailAttribute = weatherInfo.getDetailBean();
            if (detailAttribute != null) {
                boolean timesChanged = false;
                // An empty sunrise or sunset string is ignored, keeping the current time.
                String sunrise = !TextUtils.isEmpty(detailAttribute.getSunRise()) ? detailAttribute.getSunRise() : null;
                String sunset = TextUtils.isEmpty(detailAttribute.getSunSet()) ? null : detailAttribute.getSunSet();
                if (sunrise != null && !sunrise.equals(this.mDayStartTime)) {
                    this.mDayStartTime = sunrise;
                    timesChanged = true;
                }
                if (sunset != null && !sunset.equals(this.mDayEndTime)) {
                    this.mDayEndTime = sunset;
                    timesChanged = true;
                }
                // Listeners for code 4 run later on the main looper, after the new times are
                // already stored.
                if (timesChanged) {
                    if (this.mDayLevel == 0) {
                        Bus.post(4);
                    }
                }
            }
            if (liveAttribute != null) {
                int background = liveAttribute.getBackground();
                // Background 4 is handled exactly like background 3.
                if (background == 4) {
                    background = 3;
                }
                WeatherBgQueryParams weatherBgQueryParams = new WeatherBgQueryParams();
                // Defaults are uvIndex 5, winPowCode 5 and level 0. Only the field matching the
                // background is then replaced: UV index for 0, wind power for 1, level for 5 and
                // 7. All other backgrounds keep the defaults.
                weatherBgQueryParams.uvIndex = 5;
                weatherBgQueryParams.winPowCode = 5;
                weatherBgQueryParams.level = 0;
                weatherBgQueryParams.bgId = background;
                if (background == 0) {
                    weatherBgQueryParams.uvIndex = liveAttribute.getUvIndex();
                } else if (background == 1) {
                    if (detailAttribute != null) {
                        weatherBgQueryParams.winPowCode = detailAttribute.getWinPowCode();
                    }
                } else if (background == 7 || background == 5) {
                    String conditionCode = liveAttribute.getConditionCode();
                    int level = 0;
                    ArrayList levels = new ArrayList();
                    ArrayList accuLevels = new ArrayList();
                    if (!TextUtils.isEmpty(conditionCode)) {
                        // Reloads the tables when either one is missing or empty.
                        if (this.dynamicLevels == null || this.dynamicLevels.size() == 0 || this.accumulatedLevels == null || this.accumulatedLevels.size() == 0) {
                            loadLevelLists();
                        }
                        levels.addAll(this.dynamicLevels);
                        accuLevels.addAll(this.accumulatedLevels);
                        try {
                            // Codes like "a_N" index the accumulated levels from 1, other codes index the dynamic levels from 0
                            if (conditionCode.startsWith("a")) {
                                String[] parts = conditionCode.split("_");
                                if (parts != null && parts.length == 2) {
                                    // Example: "a_3" gives index 2, so level becomes
                                    // accuLevels[2], while "12" reads levels[12]. A code without
                                    // exactly two parts, or an index at or past the list end,
                                    // leaves level 0.
                                    int index = Integer.parseInt(parts[1]) - 1;
                                    if (index < accuLevels.size()) {
                                        level = ((Integer) accuLevels.get(index)).intValue();
                                    }
                                }
                            } else {
                                int index = Integer.parseInt(conditionCode);
                                if (index < levels.size()) {
                                    level = ((Integer) levels.get(index)).intValue();
                                }
                            }
                        } catch (NumberFormatException e) {
                            // A non-numeric code is logged and leaves level 0.
                            BitmapUtils.logError("WeatherUtils", "getWeatherDynamicLevel err : " + e.toString());
                        }
                    }
                    weatherBgQueryParams.level = level;
                }
                return weatherBgQueryParams;
            }
        }
        return null;
    }

    // Splits the span from day start to day end into three parts and returns the part the time falls in
    public final int getTimeLevel(long time) {
        // floorMod keeps the time of day non-negative. The parse uses the default time zone, so
        // "1970-01-01 06:00" in a zone at UTC+8 gives -7200000, which floorMod turns into
        // 79200000, or 22:00 UTC.
        long start = Math.floorMod(parseTimeToMillis(this.mDayStartTime), 86400000L);
        long end = Math.floorMod(parseTimeToMillis(this.mDayEndTime), 86400000L);
        // This is the millisecond offset from UTC midnight, the same basis as start and end.
        long now = time % 86400000;
        // Moves a moment before start into the next day so elapsed is non-negative. When end is
        // not after start, the span crosses midnight and end moves a day forward too.
        if (end > start) {
            if (now < start) {
                now += 86400000;
            }
        } else {
            end += 86400000;
            if (now < start) {
                now += 86400000;
            }
        }
        long third = (end - start) / 3;
        long elapsed = now - start;
        // Example with start 06:00 and end 18:00, so a third is 4 hours: 09:00 gives 0, 12:00
        // gives 1, and 20:00 or 03:00 give 2. Every moment outside the span returns 2.
        return elapsed < third ? 0 : elapsed < third * 2 ? 1 : 2;
    }

    public final int getLastLevel() {
        // Falls back to the current mLevel when no value is saved under key_last_level. Both
        // values are logged.
        int lastLevel = AppUtils.loadInt(this.mContext, "key_last_level", this.mLevel);
        BeanStringBuilder.appendAndLog(BeanStringBuilder.concat("level = ", lastLevel, ", currentLevel = "), this.mLevel, "WeatherUtils");
        return lastLevel;
    }

    public static long parseTimeToMillis(String timeText) {
        // Null, empty or unparseable text returns 0, which getTimeLevel treats as UTC midnight.
        if (!TextUtils.isEmpty(timeText)) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                return dateFormat.parse(timeText).getTime();
            } catch (ParseException e) {
                BitmapUtils.logDebug("WeatherUtils", "dateStrToLong " + e.getMessage());
            }
        }
        return 0L;
    }

    public final boolean isDayTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Fields 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE, read in the default time
        // zone.
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The window from 06:00 to 18:00 applies when the stored times can't be parsed.
        int startHour = 6;
        int endHour = 18;
        try {
            Date start = simpleDateFormat.parse(this.mDayStartTime);
            Date end = simpleDateFormat.parse(this.mDayEndTime);
            if (start != null && end != null) {
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTime(start);
                int sunriseHour = startCalendar.get(11);
                int sunriseMinute = startCalendar.get(12);
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(end);
                int sunsetHour = endCalendar.get(11);
                int sunsetMinute = endCalendar.get(12);
                // Within the sunrise or sunset hour the minute decides whether that hour counts
                startHour = sunriseHour + 1;
                endHour = sunsetHour + 1;
                // Example with sunrise 06:30 and sunset 18:20: at 06:10 startHour is 7, so it is
                // night; at 06:40 it drops to 6, so it is day. At 18:10 endHour is 19, so it is
                // day; at 18:25 endHour drops to 18, so it is night.
                if (hour == sunriseHour) {
                    if (minute >= sunriseMinute) {
                        startHour = sunriseHour;
                    }
                } else if (hour == sunsetHour && minute >= sunsetMinute) {
                    endHour = sunsetHour;
                }
            }
        } catch (Exception e) {
            // The parse throws before the hours are changed, so the defaults of 6 and 18 stay in
            // use.
            BitmapUtils.logError("WeatherUtils", "isDay exception:" + e.getMessage());
        }
        return hour >= startHour && hour < endHour;
    }
}
