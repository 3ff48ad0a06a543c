/*
 * Holds daily detail values: sunrise, sunset, body temperature, humidity, wind direction and
 * power, pressure, and an int wind power code. Sunrise, sunset and the code have getters. Pressure
 * is the only field that can change after construction.
 */
package com.vivo.weathersdk.bean.info;

import java.io.Serializable;

public class DetailBean implements Serializable {
    private static final long serialVersionUID = -1270254148065086178L;
    private String bodyTemp;
    private String humidity;
    private String presure;
    private String sunRise;
    private String sunSet;
    private String winDir;
    private String winPow;
    private int winPowCode;

    /**
     * Seven Strings come before winPowCode, so swapped String arguments compile without error.
     * presure is the last of them, just before the code.
     */
    public DetailBean(String sunRise, String sunSet, String bodyTemp, String humidity, String winDir, String winPow, String presure, int winPowCode) {
        this.sunRise = sunRise;
        this.sunSet = sunSet;
        this.bodyTemp = bodyTemp;
        this.humidity = humidity;
        this.winDir = winDir;
        this.winPow = winPow;
        this.presure = presure;
        this.winPowCode = winPowCode;
    }

    public final String getSunRise() {
        return this.sunRise;
    }

    public final String getSunSet() {
        return this.sunSet;
    }

    public final int getWinPowCode() {
        return this.winPowCode;
    }

    /**
     * Replaces only presure. toString then shows the new value, and the other fields keep their
     * constructor values.
     */
    public final void setPresure(String presure) {
        this.presure = presure;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("(sunRise:" + this.sunRise);
        builder.append(", sunSet:" + this.sunSet);
        builder.append(", bodyTemp:" + this.bodyTemp);
        builder.append(", humidity:" + this.humidity);
        builder.append(", winDir:" + this.winDir);
        builder.append(", winPow:" + this.winPow);
        builder.append(", presure:" + this.presure);
        builder.append(", winPowCode:" + this.winPowCode);
        builder.append(")");
        return builder.toString();
    }
}
