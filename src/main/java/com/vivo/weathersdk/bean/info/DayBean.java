/*
 * Holds one day of forecast: date, weekday, high and low temperature, probability, URL and
 * condition text, plus an int icon. Values are stored as the constructor receives them, with
 * temperatures kept as strings, and are read back only through toString.
 */
package com.vivo.weathersdk.bean.info;

import java.io.Serializable;

public class DayBean implements Serializable {
    private static final long serialVersionUID = -8086816594663048704L;
    private String condition;
    private String date;
    private String highTemp;
    private int icon;
    private String lowTemp;
    private String prob;
    private String url;
    private String week;

    /**
     * Seven String parameters come before the int icon, so swapped String arguments compile
     * without error. The order is date, week, highTemp, lowTemp, prob, url, condition.
     */
    public DayBean(String date, String week, String highTemp, String lowTemp, String prob, String url, String condition, int icon) {
        this.date = date;
        this.week = week;
        this.highTemp = highTemp;
        this.lowTemp = lowTemp;
        this.prob = prob;
        this.url = url;
        this.condition = condition;
        this.icon = icon;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("(date:" + this.date);
        builder.append(", week:" + this.week);
        builder.append(", highTemp:" + this.highTemp);
        builder.append(", lowTemp:" + this.lowTemp);
        builder.append(", prob:" + this.prob);
        builder.append(", url:" + this.url);
        builder.append(", condition:" + this.condition);
        builder.append(", icon:" + this.icon);
        builder.append(")");
        return builder.toString();
    }
}
