/*
 * Reads one city's weather data from a weather content provider through ContentResolver queries
 * and turns cursor rows into weather SDK bean objects. Each query method filters on area id and
 * city name, picks its column list from WeatherVersionUtils checks on the context, and closes its
 * cursor on both the success and the caught-exception paths. Most methods log exceptions and
 * return null, or whatever they built before the failure. fillWeatherInfo reads a bit mask to
 * decide which of these queries run and stores each result on a WeatherInfo. buildCityBean maps a
 * city cursor row whose column layout depends on the same version checks.
 */
package app.weather.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.vivo.weathersdk.bean.info.AirBean;
import com.vivo.weathersdk.bean.info.AlertBean;
import com.vivo.weathersdk.bean.info.CityBean;
import com.vivo.weathersdk.bean.info.DayBean;
import com.vivo.weathersdk.bean.info.DetailBean;
import com.vivo.weathersdk.bean.info.HourBean;
import com.vivo.weathersdk.bean.info.IndexBean;
import com.vivo.weathersdk.bean.info.LiveBean;
import com.vivo.weathersdk.bean.info.WeatherInfo;

import java.util.ArrayList;

import app.compat.CompatUtils;
import weather.WeatherProviderUris;
import weather.WeatherVersionUtils;

public final class WeatherDbReader {
    /**
     * Passed to every WeatherVersionUtils check, so the provider version is evaluated on each call
     * and is never cached here.
     */
    public final Context context;
    /**
     * Taken from the context once in the constructor and shared by every query method.
     */
    public final ContentResolver contentResolver;
    /**
     * Seven city columns ending in added and uvindex, without the notice, widget, country or
     * parent columns of the longer lists.
     */
    public final String[] legacyCityColumns;
    /**
     * Adds noticemark, widgt_selected, countrycode, parent_id and parent_city to the legacy list,
     * still ending in added and uvindex.
     */
    public final String[] cityColumnsWithNotice;
    /**
     * Same as cityColumnsWithNotice with uvIndexUrl and pm25Url inserted before added and uvindex.
     */
    public final String[] cityColumnsWithUrls;
    /**
     * Same as cityColumnsWithUrls except the last column is uvIndexLevel instead of uvindex.
     */
    public final String[] cityColumnsWithUvLevel;

    /**
     * Calls getContentResolver on the context, so the context must be non-null.
     */
    public WeatherDbReader(Context context) {
        this.legacyCityColumns = new String[]{"area_id",
                "city",
                "timezone",
                "local",
                "recommend",
                "added",
                "uvindex"};
        this.cityColumnsWithNotice = new String[]{"area_id",
                "city",
                "timezone",
                "local",
                "recommend",
                "noticemark",
                "widgt_selected",
                "countrycode",
                "parent_id",
                "parent_city",
                "added",
                "uvindex"};
        this.cityColumnsWithUrls = new String[]{"area_id",
                "city",
                "timezone",
                "local",
                "recommend",
                "noticemark",
                "widgt_selected",
                "countrycode",
                "parent_id",
                "parent_city",
                "uvIndexUrl",
                "pm25Url",
                "added",
                "uvindex"};
        this.cityColumnsWithUvLevel = new String[]{"area_id",
                "city",
                "timezone",
                "local",
                "recommend",
                "noticemark",
                "widgt_selected",
                "countrycode",
                "parent_id",
                "parent_city",
                "uvIndexUrl",
                "pm25Url",
                "added",
                "uvIndexLevel"};
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    /**
     * The cursor must already be positioned on a row; this method neither moves nor closes it, so
     * the caller owns it. Version checks run newest first and the first match wins, so a provider
     * above 70000 never reaches the 6022 branch even though both would pass.
     */
    public CityBean buildCityBean(Cursor cursor) {
        // In this branch column 13 is passed straight through as the UV level, with no
        // uvIndexToLevel conversion.
        if (WeatherVersionUtils.isVersionAboveTarget(this.context, 70000)) {
            String areaId = cursor.getString(0);
            String city = cursor.getString(1);
            String timeZone = cursor.getString(2);
            String local = cursor.getString(3);
            String recommend = cursor.getString(4);
            String added = cursor.getString(5);
            String widgetSelected = cursor.getString(6);
            String countryCode = cursor.getString(7);
            String parentId = cursor.getString(8);
            String parentCity = cursor.getString(9);
            String uvIndexUrl = cursor.getString(10);
            String pm25Url = cursor.getString(11);
            String noticeMark = cursor.getString(12);
            int uvIndexLevel = cursor.getInt(13);
            // Flag columns become booleans by exact match against a literal: local must equal
            // "local", recommend "recommend_auto", added "1", and widget "widgt_selected". Because
            // equals is called on the literal, a null column gives false instead of throwing.
            return new CityBean(areaId,
                    city,
                    timeZone,
                    "local".equals(local),
                    "recommend_auto".equals(recommend),
                    "1".equals(added),
                    "widgt_selected".equals(widgetSelected),
                    countryCode,
                    parentId,
                    parentCity,
                    uvIndexUrl,
                    pm25Url,
                    noticeMark,
                    uvIndexLevel);
        }
        // Same fourteen-column layout as the branch above, but column 13 holds a raw UV index that
        // is bucketed here, so a stored 7 becomes level 3.
        if (WeatherVersionUtils.isVersionAboveTarget(this.context, 6022)) {
            String areaId = cursor.getString(0);
            String city = cursor.getString(1);
            String timeZone = cursor.getString(2);
            String local = cursor.getString(3);
            String recommend = cursor.getString(4);
            String added = cursor.getString(5);
            String widgetSelected = cursor.getString(6);
            String countryCode = cursor.getString(7);
            String parentId = cursor.getString(8);
            String parentCity = cursor.getString(9);
            String uvIndexUrl = cursor.getString(10);
            String pm25Url = cursor.getString(11);
            String noticeMark = cursor.getString(12);
            int uvIndexLevel = cursor.getInt(13);
            return new CityBean(areaId,
                    city,
                    timeZone,
                    "local".equals(local),
                    "recommend_auto".equals(recommend),
                    "1".equals(added),
                    "widgt_selected".equals(widgetSelected),
                    countryCode,
                    parentId,
                    parentCity,
                    uvIndexUrl,
                    pm25Url,
                    noticeMark,
                    uvIndexToLevel(uvIndexLevel));
        }
        // Twelve-column layout with no URL columns: the two URL arguments are passed as empty
        // strings, and noticemark and the UV index shift to columns 10 and 11.
        if (WeatherVersionUtils.isSupportDoubleWeather(this.context)) {
            String areaId = cursor.getString(0);
            String city = cursor.getString(1);
            String timeZone = cursor.getString(2);
            String local = cursor.getString(3);
            String recommend = cursor.getString(4);
            String added = cursor.getString(5);
            String widgetSelected = cursor.getString(6);
            String countryCode = cursor.getString(7);
            String parentId = cursor.getString(8);
            String parentCity = cursor.getString(9);
            String noticeMark = cursor.getString(10);
            int uvIndexLevel = cursor.getInt(11);
            return new CityBean(areaId,
                    city,
                    timeZone,
                    "local".equals(local),
                    "recommend_auto".equals(recommend),
                    "1".equals(added),
                    "widgt_selected".equals(widgetSelected),
                    countryCode,
                    parentId,
                    parentCity,
                    "",
                    "",
                    noticeMark,
                    uvIndexToLevel(uvIndexLevel));
        }
        // Fallback seven-column layout. Here recommend is compared with "recommend" rather than
        // "recommend_auto", added and widget-selected are always false, and the country and parent
        // fields are empty. Column 5's string goes into the thirteenth constructor argument, and
        // both URL arguments stay empty.
        String areaId = cursor.getString(0);
        String city = cursor.getString(1);
        String timeZone = cursor.getString(2);
        String local = cursor.getString(3);
        String recommend = cursor.getString(4);
        String uvIndexUrl = cursor.getString(5);
        int uvIndexLevel = cursor.getInt(6);
        return new CityBean(areaId,
                city,
                timeZone,
                "local".equals(local),
                "recommend".equals(recommend),
                false,
                false,
                "",
                "",
                "",
                "",
                "",
                uvIndexUrl,
                uvIndexToLevel(uvIndexLevel));
    }

    /**
     * Buckets a UV index into levels: 0–2 gives 1, 3–5 gives 2, 6–7 gives 3, 8–10 gives 4, and 11
     * or more gives 5. Any negative value falls through every range and returns -1. For example,
     * 10 fails the first three tests, passes 8 ≤ 10 < 11, and returns 4, while 11 returns 5.
     */
    public static int uvIndexToLevel(int uvIndex) {
        if (uvIndex >= 0 && uvIndex < 3) {
            return 1;
        }
        if (uvIndex >= 3 && uvIndex < 6) {
            return 2;
        }
        if (uvIndex >= 6 && uvIndex < 8) {
            return 3;
        }
        if (uvIndex >= 8 && uvIndex < 11) {
            return 4;
        }
        if (uvIndex >= 11) {
            return 5;
        }
        return -1;
    }

    /**
     * Returns the first matching row of cityOrderUri as a LiveBean. It returns null when the
     * cursor is null, has no rows, or the query throws. Providers above 6000 supply fourteen
     * columns, and older ones supply six, which use the shorter constructor.
     */
    private LiveBean queryLiveInfo(String areaId, String city) {
        CompatUtils.logWeatherVerbose("WeatherBaseImpl", "getLiveInfoByIdAndCity cityId:" + areaId + ", city:" + city);
        Cursor cursor = null;
        LiveBean liveBean = null;
        try {
            if (WeatherVersionUtils.isVersionAboveTarget(this.context, 6000)) {
                cursor = this.contentResolver.query(WeatherProviderUris.cityOrderUri, new String[]{"condition_real", "temp", "icon", "background", "releasetime", "mobilelink", "last_hour_temp", "currentdate", "countryname", "new_bg", "updatetime", "invalid", "condition_real_code", "uvindex"}, "area_id=? and city=?", new String[]{areaId, city}, null);
                // Only the first row is read; any further rows for the same area id and city are
                // ignored.
                if (cursor != null && cursor.moveToFirst()) {
                    liveBean = new LiveBean(cursor.getString(0),
                            cursor.getString(1),
                            cursor.getInt(2),
                            cursor.getInt(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getString(6),
                            cursor.getString(7),
                            cursor.getString(8),
                            cursor.getInt(9),
                            cursor.getString(10),
                            cursor.getInt(11),
                            cursor.getString(12),
                            cursor.getInt(13));
                }
            } else {
                cursor = this.contentResolver.query(WeatherProviderUris.cityOrderUri, new String[]{"condition_real", "temp", "icon", "background", "releasetime", "mobilelink"}, "area_id=? and city=?", new String[]{areaId, city}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    liveBean = new LiveBean(cursor.getString(0),
                            cursor.getString(1),
                            cursor.getInt(2),
                            cursor.getInt(3),
                            cursor.getString(4),
                            cursor.getString(5));
                }
            }
            // Closes the cursor on the normal path. The catch blocks below close it when a step
            // throws before this point.
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, so callers only see a null result, or a bean
            // that was built before the failure.
            CompatUtils.logWeatherError("WeatherBaseImpl", "getLiveInfoByIdAndCity exception:" + e.getMessage());
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            // Exception is caught first, so this branch only receives Errors and other
            // non-Exception throwables. It closes the cursor and rethrows them unchanged.
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return liveBean;
    }

    /**
     * Builds one HourBean per row, in the order the provider returns them. It returns null, not an
     * empty list, when there are no rows, the cursor is null, or the query fails. The column count
     * depends on version: seven columns with pm25_index above 6022, six with prob above 4022, and
     * five otherwise.
     */
    private ArrayList<HourBean> queryHourlyInfo(String areaId, String city) {
        CompatUtils.logWeatherVerbose("WeatherBaseImpl", "getHourInfoByIdAndCity cityId:" + areaId + ", city:" + city);
        Cursor cursor = null;
        ArrayList<HourBean> hourBeans = null;
        try {
            // The newer check must come first, since a provider above 6022 would also pass the
            // 4022 check and lose its pm25_index column.
            if (WeatherVersionUtils.isVersionAboveTarget(this.context, 6022)) {
                cursor = this.contentResolver.query(WeatherProviderUris.hourDataUri, new String[]{"time", "temp", "pic", "count", "mobilelink", "prob", "pm25_index"}, "area_id=? and city=?", new String[]{areaId, city}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    hourBeans = new ArrayList<>();
                    do {
                        hourBeans.add(new HourBean(cursor.getString(0),
                                cursor.getString(1),
                                cursor.getInt(2),
                                cursor.getInt(3),
                                cursor.getString(4),
                                cursor.getString(5),
                                cursor.getString(6)));
                    } while (cursor.moveToNext());
                }
            } else if (WeatherVersionUtils.isVersionAbove4022(this.context)) {
                cursor = this.contentResolver.query(WeatherProviderUris.hourDataUri, new String[]{"time", "temp", "pic", "count", "mobilelink", "prob"}, "area_id=? and city=?", new String[]{areaId, city}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    hourBeans = new ArrayList<>();
                    do {
                        hourBeans.add(new HourBean(cursor.getString(0),
                                cursor.getString(1),
                                cursor.getInt(2),
                                cursor.getInt(3),
                                cursor.getString(4),
                                cursor.getString(5)));
                    } while (cursor.moveToNext());
                }
            } else {
                cursor = this.contentResolver.query(WeatherProviderUris.hourDataUri, new String[]{"time", "temp", "pic", "count", "mobilelink"}, "area_id=? and city=?", new String[]{areaId, city}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    hourBeans = new ArrayList<>();
                    do {
                        hourBeans.add(new HourBean(cursor.getString(0),
                                cursor.getString(1),
                                cursor.getInt(2),
                                cursor.getInt(3),
                                cursor.getString(4)));
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            CompatUtils.logWeatherError("WeatherBaseImpl", "getHourInfoByIdAndCity exception:" + e.getMessage());
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return hourBeans;
    }

    /**
     * Builds one DayBean per row of weatherMessageUri, in cursor order, and returns null when
     * there are no rows or on failure. Providers above 4022 include a prob column; older ones omit
     * it.
     */
    private ArrayList<DayBean> queryDailyInfo(String areaId, String city) {
        CompatUtils.logWeatherVerbose("WeatherBaseImpl", "getDayInfoByIdAndCity cityId:" + areaId + ", city:" + city);
        Cursor cursor = null;
        ArrayList<DayBean> dayBeans = null;
        try {
            if (WeatherVersionUtils.isVersionAbove4022(this.context)) {
                cursor = this.contentResolver.query(WeatherProviderUris.weatherMessageUri, new String[]{"date", "week", "high", "low", "prob", "mobilelink", "condition", "icon"}, "area_id=? and city=?", new String[]{areaId, city}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    dayBeans = new ArrayList<>();
                    do {
                        dayBeans.add(new DayBean(cursor.getString(0),
                                cursor.getString(1),
                                cursor.getString(2),
                                cursor.getString(3),
                                cursor.getString(4),
                                cursor.getString(5),
                                cursor.getString(6),
                                cursor.getInt(7)));
                    } while (cursor.moveToNext());
                }
            } else {
                cursor = this.contentResolver.query(WeatherProviderUris.weatherMessageUri, new String[]{"date", "week", "high", "low", "mobilelink", "condition", "icon"}, "area_id=? and city=?", new String[]{areaId, city}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    dayBeans = new ArrayList<>();
                    do {
                        // Without prob, an empty string fills the fifth constructor argument, so
                        // mobilelink, condition and icon are read from columns 4, 5 and 6 instead
                        // of 5, 6 and 7.
                        dayBeans.add(new DayBean(cursor.getString(0),
                                cursor.getString(1),
                                cursor.getString(2),
                                cursor.getString(3),
                                "",
                                cursor.getString(4),
                                cursor.getString(5),
                                cursor.getInt(6)));
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            CompatUtils.logWeatherError("WeatherBaseImpl", "getDayInfoByIdAndCity exception:" + e.getMessage());
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return dayBeans;
    }

    /**
     * Runs two queries keyed by the same area id and city. The first builds the detail bean from
     * weatherMessageUri with an empty pressure. The second reads pressure from cityOrderUri. The
     * first query failing does not stop the second, and the result is null only when neither
     * yields a row.
     */
    public DetailBean queryDetailInfo(String areaId, String city) {
        CompatUtils.logWeatherVerbose("WeatherBaseImpl", "getDetailInfoByIdAndCity cityId:" + areaId + ", city:" + city);
        DetailBean detailBean = null;
        Cursor cursor = null;
        try {
            cursor = this.contentResolver.query(WeatherProviderUris.weatherMessageUri, new String[]{"sunrise", "sunset", "feelslike", "humidity", "direction", "wind", "wind_power_code"}, "area_id=? and city=?", new String[]{areaId, city}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Column 6 is the integer wind power code, and the empty string in the seventh
                // argument is the pressure slot filled later.
                detailBean = new DetailBean(cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        "",
                        cursor.getInt(6));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            CompatUtils.logWeatherError("WeatherBaseImpl", "getDetailInfoByIdAndCity exception:" + e.getMessage());
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        // The pressure lives in a different table and is merged into the detail bean.
        cursor = null;
        // The first cursor is already closed at this point. Resetting the variable to null means a
        // failure in this second query cannot close that cursor a second time.
        try {
            cursor = this.contentResolver.query(WeatherProviderUris.cityOrderUri, new String[]{"pressure"}, "area_id=? and city=?", new String[]{areaId, city}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String pressure = cursor.getString(0);
                // If the first query produced nothing, a bean is still created with six empty
                // strings and a wind power code of -1, so the pressure alone is returned.
                if (detailBean != null) {
                    detailBean.setPresure(pressure);
                } else {
                    detailBean = new DetailBean("", "", "", "", "", "", pressure, -1);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e2) {
            CompatUtils.logWeatherError("WeatherBaseImpl", "getDetailInfoByIdAndCity exception:" + e2.getMessage());
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th2) {
            if (cursor != null) {
                cursor.close();
            }
            throw th2;
        }
        return detailBean;
    }

    /**
     * Reads a single row of weatherIndexUri and splits it into three IndexBeans, in fixed order
     * with type codes 1, 2 and 3 for the dress, comfort and spf column groups. Each bean takes the
     * category, the integer index and the details from its group. The method returns null when
     * there is no row or on failure.
     */
    public ArrayList<IndexBean> queryIndexInfo(String areaId, String city) {
        CompatUtils.logWeatherVerbose("WeatherBaseImpl", "getIndexInfoByIdAndCity cityId:" + areaId + ", city:" + city);
        Cursor cursor = null;
        ArrayList<IndexBean> indexBeans = null;
        try {
            cursor = this.contentResolver.query(WeatherProviderUris.weatherIndexUri, new String[]{"dress_index", "dress_category", "dress_details", "comfort_index", "comfort_category", "comfort_details", "spf_index", "spf_category", "spf_details"}, "area_id=? and city=?", new String[]{areaId, city}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int dress_index = cursor.getInt(0);
                String dress_category = cursor.getString(1);
                String dress_details = cursor.getString(2);
                int comfort_index = cursor.getInt(3);
                String comfort_category = cursor.getString(4);
                String comfort_details = cursor.getString(5);
                int spf_index = cursor.getInt(6);
                String spf_category = cursor.getString(7);
                String spf_details = cursor.getString(8);
                indexBeans = new ArrayList<>();
                indexBeans.add(new IndexBean(dress_category, 1, dress_index, dress_details));
                indexBeans.add(new IndexBean(comfort_category, 2, comfort_index, comfort_details));
                indexBeans.add(new IndexBean(spf_category, 3, spf_index, spf_details));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            CompatUtils.logWeatherError("WeatherBaseImpl", "getIndexInfoByIdAndCity exception:" + e.getMessage());
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return indexBeans;
    }

    /**
     * Reads the first matching row of cityAqiUri into an AirBean. level_code is read as an int and
     * aqi and pm25 as strings. The method returns null when there is no row or on failure.
     */
    public AirBean queryAirInfo(String areaId, String city) {
        CompatUtils.logWeatherVerbose("WeatherBaseImpl", "getAirInfoByIdAndCity cityId:" + areaId + ", city:" + city);
        AirBean airBean = null;
        Cursor cursor = null;
        try {
            cursor = this.contentResolver.query(WeatherProviderUris.cityAqiUri, new String[]{"level_code", "level", "aqi", "pm25", "mobilelink"}, "area_id=? and city=?", new String[]{areaId, city}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int level_code = cursor.getInt(0);
                String level = cursor.getString(1);
                String aqi = cursor.getString(2);
                airBean = new AirBean(level_code, level, aqi, cursor.getString(3), cursor.getString(4));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            CompatUtils.logWeatherError("WeatherBaseImpl", "getAirInfoByIdAndCity exception:" + e.getMessage());
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return airBean;
    }

    /**
     * Returns only the first alert row for the city, or null. queryAlertList reads the same
     * columns from the same URI but keeps every row.
     */
    public AlertBean queryAlertInfo(String areaId, String city) {
        CompatUtils.logWeatherVerbose("WeatherBaseImpl", "getAlertInfoByIdAndCity cityId:" + areaId + ", city:" + city);
        AlertBean alertBean = null;
        Cursor cursor = null;
        try {
            cursor = this.contentResolver.query(WeatherProviderUris.alertUri, new String[]{"type", "level", "description", "content", "publisher"}, "area_id=? and city=?", new String[]{areaId, city}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String type = cursor.getString(0);
                String level = cursor.getString(1);
                String description = cursor.getString(2);
                String content = cursor.getString(3);
                String publisher = cursor.getString(4);
                alertBean = new AlertBean(type, level, description, content, publisher);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            CompatUtils.logWeatherError("WeatherBaseImpl", "getAlertInfoByIdAndCity exception:" + e.getMessage());
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return alertBean;
    }

    /**
     * Unlike the other query methods, the list is created before querying, so no rows, a null
     * cursor or a caught exception all give an empty list rather than null. Rows that were added
     * before a failure are kept.
     */
    public ArrayList<AlertBean> queryAlertList(String areaId, String city) {
        CompatUtils.logWeatherVerbose("WeatherBaseImpl", "getAlertListInfoByIdAndCity cityId:" + areaId + ", city:" + city);
        ArrayList<AlertBean> alertBeans = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.contentResolver.query(WeatherProviderUris.alertUri, new String[]{"type", "level", "description", "content", "publisher"}, "area_id=? and city=?", new String[]{areaId, city}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String type = cursor.getString(0);
                    String level = cursor.getString(1);
                    String description = cursor.getString(2);
                    String content = cursor.getString(3);
                    String publisher = cursor.getString(4);
                    alertBeans.add(new AlertBean(type, level, description, content, publisher));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            CompatUtils.logWeatherError("WeatherBaseImpl", "getAlertListInfoByIdAndCity exception:" + e.getMessage());
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return alertBeans;
    }

    /**
     * The area id is received as city and the name as cityName; these are passed in that order as
     * each query's areaId and city arguments. The bits are: 1 live, 2 hourly, 4 daily, 8 detail,
     * 0x10 air, 0x20 first alert, 0x40 indices and 0x80 alert list. For example, flags 0x15 equals
     * 1 + 4 + 16, which loads live, daily and air data only. Setters for clear bits are never
     * called, so those parts of weatherInfo keep their prior values. A set bit may store null when
     * its query finds nothing.
     */
    public void fillWeatherInfo(WeatherInfo weatherInfo, String city, String cityName, int flags) {
        CompatUtils.logWeatherVerbose("WeatherBaseImpl", "getWeatherInfoByIdAndCity() cityId: " + city + ", city: " + cityName + ", infoFlag:" + flags);
        // Each bit of flags selects one part of the weather info to load.
        if ((flags & 1) == 1) {
            weatherInfo.setLiveBean(queryLiveInfo(city, cityName));
        }
        if ((flags & 2) == 2) {
            weatherInfo.setHourBeans(queryHourlyInfo(city, cityName));
        }
        if ((flags & 4) == 4) {
            weatherInfo.setDayBeans(queryDailyInfo(city, cityName));
        }
        if ((flags & 8) == 8) {
            weatherInfo.setDetailBean(queryDetailInfo(city, cityName));
        }
        if ((flags & 0x10) == 16) {
            weatherInfo.setAirBean(queryAirInfo(city, cityName));
        }
        if ((flags & 0x20) == 32) {
            weatherInfo.setAlertBean(queryAlertInfo(city, cityName));
        }
        if ((flags & 0x40) == 64) {
            weatherInfo.setIndexBeans(queryIndexInfo(city, cityName));
        }
        if ((flags & 0x80) == 128) {
            weatherInfo.setAlertBeanList(queryAlertList(city, cityName));
        }
    }

    /**
     * Reads lbsstate from the row with _id 1 of localWeatherUri. It returns -1 when there is no
     * row, the cursor is null, or the query throws. Unlike the other methods, the cursor is closed
     * in a finally block, so every exit path closes it.
     */
    public int queryLbsState() {
        int state = -1;
        Cursor cursor = null;
        try {
            cursor = this.contentResolver.query(WeatherProviderUris.localWeatherUri, new String[]{"lbsstate"}, "_id=1", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The column is found by name through getColumnIndex rather than by position,
                // unlike the other readers in this class.
                state = cursor.getInt(cursor.getColumnIndex("lbsstate"));
            }
        } catch (Exception e) {
            CompatUtils.logWeatherError("WeatherBaseImpl", "isLbStateOn exception " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The state is logged after the cursor is closed, including the -1 default when nothing
        // was read.
        CompatUtils.logWeatherVerbose("WeatherBaseImpl", "isLbStateOn:" + state);
        return state;
    }
}
