// Stands in for the weather app's content provider (package and authority com.vivo.weather.provider),
// which the wallpaper reads through app.weather.db.WeatherDbReader. It keeps its own small in-memory
// SQLite data whose columns follow the provider version the package is installed with, and the
// set* methods change that data the way the weather app does after an update.
package com.vivo.weather.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class WeatherProvider extends ContentProvider {
    public static final String PACKAGE = "com.vivo.weather.provider";
    public static final String AUTHORITY = "com.vivo.weather.provider";
    public static final String ACTION_DATA_CHANGE = "com.vivo.weather.data.change";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /** Column groups: table, the version they appear in ("D" = double-weather versions), columns. */
    private static final String[][] SCHEMA = {
            {"cityorder", "0", "orderid INTEGER, area_id TEXT, city TEXT, timezone TEXT, local TEXT, recommend TEXT, added TEXT, uvindex INTEGER, condition_real TEXT, temp TEXT, icon INTEGER, background INTEGER, releasetime TEXT, mobilelink TEXT, pressure TEXT"},
            {"cityorder", "D", "noticemark TEXT, widgt_selected TEXT, countrycode TEXT, parent_id TEXT, parent_city TEXT"},
            {"cityorder", "6000", "last_hour_temp TEXT, currentdate TEXT, countryname TEXT, new_bg INTEGER, updatetime TEXT, invalid INTEGER, condition_real_code TEXT"},
            {"cityorder", "6022", "uvIndexUrl TEXT, pm25Url TEXT"},
            {"cityorder", "70000", "uvIndexLevel INTEGER"},
            {"localweather", "0", "lbsstate INTEGER"},
            {"hourdata", "0", "area_id TEXT, city TEXT, time TEXT, temp TEXT, pic INTEGER, count INTEGER, mobilelink TEXT"},
            {"hourdata", "4022", "prob TEXT"},
            {"hourdata", "6022", "pm25_index TEXT"},
            {"weathermessage", "0", "area_id TEXT, city TEXT, date TEXT, week TEXT, high TEXT, low TEXT, mobilelink TEXT, condition TEXT, icon INTEGER, sunrise TEXT, sunset TEXT, feelslike TEXT, humidity TEXT, direction TEXT, wind TEXT, wind_power_code INTEGER"},
            {"weathermessage", "4022", "prob TEXT"},
            {"cityAQI", "0", "area_id TEXT, city TEXT, level_code INTEGER, level TEXT, aqi TEXT, pm25 TEXT, mobilelink TEXT"},
            {"alert", "0", "area_id TEXT, city TEXT, type TEXT, level TEXT, description TEXT, content TEXT, publisher TEXT"},
            {"weather_index", "0", "area_id TEXT, city TEXT, dress_index INTEGER, dress_category TEXT, dress_details TEXT, comfort_index INTEGER, comfort_category TEXT, comfort_details TEXT, spf_index INTEGER, spf_category TEXT, spf_details TEXT"},
    };

    /** Condition text by background id (4 is haze). */
    private static final String[] CONDITIONS = {"Sunny", "Cloudy", "Overcast", "Fog", "Haze", "Rain", "Thunderstorm", "Snow"};

    private final Map<String, Set<String>> columns = new HashMap<>();
    private SQLiteDatabase db;
    private int versionCode;

    @Override
    public boolean onCreate() {
        try {
            versionCode = getContext().getPackageManager().getPackageInfo(PACKAGE, 0).versionCode;
        } catch (Exception e) {
            versionCode = -1;
        }
        db = SQLiteDatabase.create(null);
        Map<String, StringBuilder> tables = new HashMap<>();
        for (String[] group : SCHEMA) {
            if (!hasGroup(group[1])) {
                continue;
            }
            StringBuilder sql = tables.get(group[0]);
            if (sql == null) {
                sql = new StringBuilder("_id INTEGER PRIMARY KEY AUTOINCREMENT");
                tables.put(group[0], sql);
                columns.put(group[0], new HashSet<>());
                columns.get(group[0]).add("_id");
            }
            sql.append(", ").append(group[2]);
            for (String column : group[2].split(", ")) {
                columns.get(group[0]).add(column.substring(0, column.indexOf(' ')));
            }
        }
        for (Map.Entry<String, StringBuilder> table : tables.entrySet()) {
            db.execSQL("CREATE TABLE " + table.getKey() + " (" + table.getValue() + ")");
        }
        // As on a phone: the located city with clear weather and today's sun times.
        ContentValues location = new ContentValues();
        location.put("_id", 1);
        location.put("lbsstate", 1);
        put("localweather", location);
        addCity("local_1", "Home", true, true);
        setLive("local_1", 0, "0", 3);
        setDetail("local_1", today("06:00"), today("18:00"), 2);
        return true;
    }

    private boolean hasGroup(String since) {
        if ("D".equals(since)) {
            return (versionCode >= 5040 && versionCode <= 5099) || versionCode >= 5210;
        }
        return versionCode >= Integer.parseInt(since);
    }

    private static String today(String hourMinute) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + hourMinute;
    }

    private String table(Uri uri) {
        String table = uri.getLastPathSegment();
        return table != null && columns.containsKey(table) ? table : null;
    }

    /** Keeps only the columns this provider version has. */
    private ContentValues known(String table, ContentValues values) {
        ContentValues kept = new ContentValues();
        for (String key : values.keySet()) {
            if (columns.get(table).contains(key)) {
                kept.putObject(key, values.get(key));
            }
        }
        return kept;
    }

    private long put(String table, ContentValues values) {
        return db.insert(table, null, known(table, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (table == null) {
            return null;
        }
        Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String table = table(uri);
        return table == null ? null : "vnd.android.cursor.dir/" + table;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if (table == null || values == null) {
            return null;
        }
        long id = put(table, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        int count = table == null ? 0 : db.delete(table, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        int count = table == null || values == null ? 0 : db.update(table, known(table, values), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public void shutdown() {
        db.close();
    }

    /** Removes every city and its weather. */
    public void clearCities() {
        for (String table : columns.keySet()) {
            if (!"localweather".equals(table)) {
                db.delete(table, null, null);
            }
        }
    }

    /** Adds a city after the others in the city order; local marks the located city. */
    public void addCity(String areaId, String city, boolean local, boolean added) {
        ContentValues values = new ContentValues();
        values.put("orderid", DatabaseUtils.queryNumEntries(db, "cityorder"));
        values.put("area_id", areaId);
        values.put("city", city);
        values.put("timezone", TimeZone.getDefault().getID());
        values.put("local", local ? "local" : "");
        values.put("recommend", "");
        values.put("added", added ? "1" : "0");
        values.put("noticemark", "0");
        values.put("widgt_selected", "");
        values.put("countrycode", "");
        values.put("parent_id", "");
        values.put("parent_city", "");
        values.put("uvIndexUrl", "");
        values.put("pm25Url", "");
        values.put("uvindex", 0);
        values.put("uvIndexLevel", 1);
        put("cityorder", values);
    }

    /** 0 means location is off. */
    public void setLbsState(int state) {
        ContentValues values = new ContentValues();
        values.put("lbsstate", state);
        db.update("localweather", values, "_id=?", new String[]{"1"});
    }

    /**
     * Sets the current weather of a city: background 0 sunny, 1 cloudy, 2 overcast, 3 fog, 4 haze,
     * 5 rain, 6 thunder, 7 snow; conditionCode is a condition number or "a_N".
     */
    public void setLive(String areaId, int background, String conditionCode, int uvIndex) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        ContentValues values = new ContentValues();
        values.put("condition_real", background >= 0 && background < CONDITIONS.length ? CONDITIONS[background] : "");
        // Temperature and last-hour temperature are always "20" and pressure "1013" here, whereas
        // the weather app stores the values it fetched; only the background, icon, condition text
        // and code, UV index and times follow the arguments or the clock.
        values.put("temp", "20");
        values.put("icon", background);
        values.put("background", background);
        values.put("new_bg", background);
        values.put("releasetime", now);
        values.put("updatetime", now);
        values.put("currentdate", now.substring(0, 10));
        values.put("mobilelink", "");
        values.put("last_hour_temp", "20");
        values.put("countryname", "");
        values.put("invalid", 0);
        values.put("condition_real_code", conditionCode);
        values.put("uvindex", uvIndex);
        values.put("pressure", "1013");
        db.update("cityorder", known("cityorder", values), "area_id=?", new String[]{areaId});
    }

    /** Sets today's sun times ("yyyy-MM-dd HH:mm") and wind power code of a city. */
    public void setDetail(String areaId, String sunrise, String sunset, int windPowerCode) {
        Cursor cursor = db.query("cityorder", new String[]{"city"}, "area_id=?", new String[]{areaId}, null, null, null);
        String city = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        db.delete("weathermessage", "area_id=?", new String[]{areaId});
        ContentValues values = new ContentValues();
        values.put("area_id", areaId);
        values.put("city", city);
        values.put("date", sunrise.length() >= 10 ? sunrise.substring(0, 10) : "");
        values.put("week", "");
        // High, low, feels-like, humidity and rain chance are fixed values here, unlike the
        // weather app's forecast rows; only the date, sun times, wind power code and the city name
        // looked up in cityorder vary.
        values.put("high", "25");
        values.put("low", "15");
        values.put("prob", "0");
        values.put("mobilelink", "");
        values.put("condition", "");
        values.put("icon", 0);
        values.put("sunrise", sunrise);
        values.put("sunset", sunset);
        values.put("feelslike", "20");
        values.put("humidity", "50");
        values.put("direction", "");
        values.put("wind", String.valueOf(windPowerCode));
        values.put("wind_power_code", windPowerCode);
        put("weathermessage", values);
    }

    /** What the weather app does after its data changed: tell observers and broadcast the change. */
    public void notifyDataChanged() {
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        getContext().sendBroadcast(new Intent(ACTION_DATA_CHANGE));
    }
}
