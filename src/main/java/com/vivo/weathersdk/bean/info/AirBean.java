/*
 * Holds one air-quality reading: a level code, level text, an air value, a PM2.5 value and a URL.
 * The values are set only by the constructor and read back only through toString.
 */
package com.vivo.weathersdk.bean.info;

import java.io.Serializable;

public class AirBean implements Serializable {
    /**
     * Fixed so that serialized instances stay readable; changing it makes earlier serialized forms
     * fail to deserialize.
     */
    private static final long serialVersionUID = -8039328842413584190L;
    private String airLevel;
    private int airLevelCode;
    private String airValue;
    private String pm25Value;
    private String url;

    public AirBean(int airLevelCode, String airLevel, String airValue, String pm25Value, String url) {
        this.airLevelCode = airLevelCode;
        this.airLevel = airLevel;
        this.airValue = airValue;
        this.pm25Value = pm25Value;
        this.url = url;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("(airLevelCode:" + this.airLevelCode);
        builder.append(", airLevel:" + this.airLevel);
        builder.append(", airValue:" + this.airValue);
        builder.append(", pm25Value:" + this.pm25Value);
        builder.append(", url:" + this.url);
        builder.append(")");
        return builder.toString();
    }
}
