/*
 * Serializable holder for one weather snapshot: city, live, detail, air and alert data plus
 * hourly, daily, index and alert lists. Setters fill the fields, and only the detail and live
 * parts have getters. toString renders every part as labelled text and prints null for absent
 * parts.
 */
package com.vivo.weathersdk.bean.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeatherInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -6728062594494139236L;
    List<HourBean> hourBeans;
    DetailBean detailBean;
    AirBean airBean;
    LiveBean liveBean;
    CityBean cityBean;
    AlertBean alertBean;
    List<DayBean> dayBeans;
    List<IndexBean> indexBeans;
    List<AlertBean> alertBeanList;

    public WeatherInfo() {
    }

    public final DetailBean getDetailBean() {
        return this.detailBean;
    }

    public final LiveBean getLiveBean() {
        return this.liveBean;
    }

    /**
     * Takes an ArrayList but stores the reference as a List without copying it, so later changes
     * to the caller's list show here.
     */
    public final void setHourBeans(ArrayList<HourBean> hourBeans) {
        this.hourBeans = hourBeans;
    }

    public final void setDetailBean(DetailBean detailBean) {
        this.detailBean = detailBean;
    }

    public final void setAirBean(AirBean airBean) {
        this.airBean = airBean;
    }

    public final void setLiveBean(LiveBean liveBean) {
        this.liveBean = liveBean;
    }

    public final void setCityBean(CityBean cityBean) {
        this.cityBean = cityBean;
    }

    public final void setAlertBean(AlertBean alertBean) {
        this.alertBean = alertBean;
    }

    public final void setDayBeans(ArrayList<DayBean> dayBeans) {
        this.dayBeans = dayBeans;
    }

    public final void setIndexBeans(ArrayList<IndexBean> indexBeans) {
        this.indexBeans = indexBeans;
    }

    public final void setAlertBeanList(ArrayList<AlertBean> alertBeanList) {
        this.alertBeanList = alertBeanList;
    }

    @Override
    public final String toString() {
        // Output starts with [cityBean: and closes with ] after alertBeanList, with parts
        // separated by a comma and a newline.
        StringBuilder builder = (new StringBuilder("[")).append("cityBean:");
        String value;
        if (this.cityBean == null) {
            value = "null";
        } else {
            value = this.cityBean.toString();
        }

        builder.append(value).append(",\n");
        builder.append("liveBean:");
        if (this.liveBean == null) {
            value = "null";
        } else {
            value = this.liveBean.toString();
        }

        builder.append(value);
        // An empty hourly list prints as hourBeans: null, the same as a missing one.
        if (this.hourBeans != null && !this.hourBeans.isEmpty()) {
            builder.append(",\n");
            builder.append("hourBeans: [");

            // Each entry must be non-null, because its toString is called directly.
            for (HourBean next : this.hourBeans) {
                builder.append(next.toString());
                builder.append(",\n");
            }

            // Removes only the comma of the last separator and keeps its newline. For items A and
            // B the text ends A,\nB,\n, and the deletion leaves A,\nB\n before the closing
            // bracket.
            builder.delete(builder.length() - 2, builder.length() - 1);
            builder.append("]");
        } else {
            builder.append(",\n").append("hourBeans: null");
        }

        if (this.dayBeans != null && !this.dayBeans.isEmpty()) {
            builder.append(",\n");
            builder.append("dayBeans: [");

            for (DayBean dayBean : this.dayBeans) {
                builder.append(dayBean.toString());
                builder.append(",\n");
            }

            builder.delete(builder.length() - 2, builder.length() - 1);
            builder.append("]");
        } else {
            builder.append(",\n").append("dayBeans: null");
        }

        builder.append(",\ndetailBean:");
        if (this.detailBean == null) {
            value = "null";
        } else {
            value = this.detailBean.toString();
        }

        builder.append(value).append(",\n");
        builder.append("airBean:");
        if (this.airBean == null) {
            value = "null";
        } else {
            value = this.airBean.toString();
        }

        builder.append(value).append(",\n");
        builder.append("alertBean:");
        if (this.alertBean == null) {
            value = "null";
        } else {
            value = this.alertBean.toString();
        }

        builder.append(value).append(",\n");
        builder.append("indexBeans:");
        // The index and alert lists use List.toString. Unlike the hourly and daily lists, an empty
        // one prints [] rather than null.
        if (this.indexBeans == null) {
            value = "null";
        } else {
            value = this.indexBeans.toString();
        }

        builder.append(value).append(",\n");
        builder.append("alertBeanList:");
        if (this.alertBeanList == null) {
            value = "null";
        } else {
            value = this.alertBeanList.toString();
        }

        builder.append(value);
        builder.append("]");
        return builder.toString();
    }
}
