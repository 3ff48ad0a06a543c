/*
 * Holds current conditions: condition text and code, temperatures, icon and background ids,
 * release, update and current date strings, a country name, a URL, an invalid value, new_bg and a
 * UV index. Two constructors fill either six fields or all fourteen. Only background,
 * conditionCode and uvIndex have getters.
 */
package com.vivo.weathersdk.bean.info;

import java.io.Serializable;

public class LiveBean implements Serializable {
    private static final long serialVersionUID = 2521117485029972830L;
    private int background;
    private String condition;
    private String conditionCode;
    private String countryname;
    private String currentdate;
    private int invalid;
    private String lastHourTemp;
    private int liveIcon;
    /**
     * Initializers run before either constructor body. The six-argument form therefore leaves
     * new_bg at 0 and uvIndex at -1, while the long form overwrites both.
     */
    private int new_bg = 0;
    private String releaseTime;
    private String temp;
    private String updateTime;
    private String url;
    /**
     * Deserialization runs no initializer, so a serialized form that lacks uvIndex yields 0, not
     * -1.
     */
    private int uvIndex = -1;

    /**
     * Leaves lastHourTemp, currentdate, countryname, updateTime and conditionCode null and invalid
     * at 0. getConditionCode then returns null and getUvIndex returns -1.
     */
    public LiveBean(String condition, String temp, int liveIcon, int background, String releaseTime, String url) {
        this.condition = condition;
        this.temp = temp;
        this.liveIcon = liveIcon;
        this.background = background;
        this.releaseTime = releaseTime;
        this.url = url;
    }

    /**
     * Strings and ints alternate here, so swapped neighbors of the same type compile without
     * error. toString prints in this same order.
     */
    public LiveBean(String condition, String temp, int liveIcon, int background, String releaseTime, String url, String lastHourTemp, String currentdate, String countryname, int new_bg, String updateTime, int invalid, String conditionCode, int uvIndex) {
        this.condition = condition;
        this.temp = temp;
        this.liveIcon = liveIcon;
        this.background = background;
        this.releaseTime = releaseTime;
        this.url = url;
        this.lastHourTemp = lastHourTemp;
        this.currentdate = currentdate;
        this.countryname = countryname;
        this.new_bg = new_bg;
        this.updateTime = updateTime;
        this.invalid = invalid;
        this.conditionCode = conditionCode;
        this.uvIndex = uvIndex;
    }

    public final int getBackground() {
        return this.background;
    }

    public final String getConditionCode() {
        return this.conditionCode;
    }

    public final int getUvIndex() {
        return this.uvIndex;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("(condition:" + this.condition);
        builder.append(", temp:" + this.temp);
        builder.append(", liveIcon:" + this.liveIcon);
        builder.append(", background:" + this.background);
        builder.append(", releaseTime:" + this.releaseTime);
        builder.append(", url:" + this.url);
        builder.append(", lastHourTemp:" + this.lastHourTemp);
        builder.append(", currentdate:" + this.currentdate);
        builder.append(", countryname:" + this.countryname);
        builder.append(", new_bg:" + this.new_bg);
        builder.append(", updateTime:" + this.updateTime);
        builder.append(", invalid:" + this.invalid);
        builder.append(", conditionCode:" + this.conditionCode);
        builder.append(", uvIndex:" + this.uvIndex);
        builder.append(")");
        return builder.toString();
    }
}
