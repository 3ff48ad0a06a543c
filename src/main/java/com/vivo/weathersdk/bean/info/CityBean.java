/*
 * Holds one city entry: ids and names for the city and its parent, time zone, country code, UV and
 * PM2.5 URLs, the added string, a UV level and four flags. The one constructor sets every field,
 * and only cityId and cityName have getters.
 */
package com.vivo.weathersdk.bean.info;

import java.io.Serializable;

public class CityBean implements Serializable {
    /**
     * Fixed to keep serialized forms readable; changing it breaks reading earlier ones.
     */
    private static final long serialVersionUID = 5827466031221108251L;
    private String added;
    private String cityId;
    private String cityName;
    private String countryCode;
    private boolean local;
    private boolean notice;
    private String parent_city;
    private String parent_id;
    private String pm25Url;
    private boolean recommend;
    private String timeZone;
    private int uvIndexLevel;
    private String uvIndexUrl;
    private boolean widgtSelected;

    /**
     * Parameter order differs from field declaration order, and many neighbors share a type: four
     * booleans in a row and long runs of Strings. Swapped arguments therefore compile without
     * error. toString prints in this parameter order, which helps check a call.
     */
    public CityBean(String cityId, String cityName, String timeZone, boolean local, boolean recommend, boolean notice, boolean widgtSelected,
                    String countryCode, String parent_id, String parent_city, String uvIndexUrl, String pm25Url, String added, int uvIndexLevel) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.timeZone = timeZone;
        this.local = local;
        this.recommend = recommend;
        this.notice = notice;
        this.widgtSelected = widgtSelected;
        this.countryCode = countryCode;
        this.parent_id = parent_id;
        this.parent_city = parent_city;
        this.uvIndexUrl = uvIndexUrl;
        this.pm25Url = pm25Url;
        this.added = added;
        this.uvIndexLevel = uvIndexLevel;
    }

    public final String getCityId() {
        return this.cityId;
    }

    public final String getCityName() {
        return this.cityName;
    }

    /**
     * The flags print as true or false and uvIndexLevel as a number; null Strings print as null.
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("(cityId:" + this.cityId);
        builder.append(", cityName:" + this.cityName);
        builder.append(", timeZone:" + this.timeZone);
        builder.append(", local:" + this.local);
        builder.append(", recommend:" + this.recommend);
        builder.append(", notice:" + this.notice);
        builder.append(", widgtSelected:" + this.widgtSelected);
        builder.append(", countryCode:" + this.countryCode);
        builder.append(", parent_id:" + this.parent_id);
        builder.append(", parent_city:" + this.parent_city);
        builder.append(", uvIndexUrl:" + this.uvIndexUrl);
        builder.append(", pm25Url:" + this.pm25Url);
        builder.append(", added:" + this.added);
        builder.append(", uvIndexLevel:" + this.uvIndexLevel);
        builder.append(")");
        return builder.toString();
    }
}
