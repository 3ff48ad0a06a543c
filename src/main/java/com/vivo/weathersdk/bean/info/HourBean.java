/*
 * Holds one hour of forecast through three chained constructors. Each longer one adds one optional
 * String to the base five fields: first prob, then pm25.
 */
package com.vivo.weathersdk.bean.info;

import java.io.Serializable;

public class HourBean implements Serializable {
    private static final long serialVersionUID = -5210429026285758331L;
    private int count;
    private int icon;
    private String pm25;
    private String prob;
    private String temp;
    private String time;
    private String url;

    /**
     * With only these five arguments, prob and pm25 stay null, and toString prints prob:null,
     * pm25:null.
     */
    public HourBean(String time, String temp, int icon, int count, String url) {
        this.time = time;
        this.temp = temp;
        this.icon = icon;
        this.count = count;
        this.url = url;
    }

    /**
     * Runs the five-argument constructor first; pm25 stays null.
     */
    public HourBean(String time, String temp, int icon, int count, String url, String prob) {
        this(time, temp, icon, count, url);
        this.prob = prob;
    }

    /**
     * Chains through the six-argument form, so all seven fields get set.
     */
    public HourBean(String time, String temp, int icon, int count, String url, String prob, String pm25) {
        this(time, temp, icon, count, url, prob);
        this.pm25 = pm25;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("(time:" + this.time);
        builder.append(", temp:" + this.temp);
        builder.append(", icon:" + this.icon);
        builder.append(", count:" + this.count);
        builder.append(", url:" + this.url);
        builder.append(", prob:" + this.prob);
        builder.append(", pm25:" + this.pm25);
        builder.append(")");
        return builder.toString();
    }
}
