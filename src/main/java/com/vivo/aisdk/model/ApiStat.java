/*
 * Collects timestamps for one request through no-argument setters. Each setter overwrites its
 * field with the current time, so calling one twice keeps the later stamp. getLocalStat and
 * getCloudStat turn the stamps into ordered maps for reporting, and a map set from outside takes
 * their place.
 */
package com.vivo.aisdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Timing of one request, in wall-clock milliseconds: image compression, the local (service)
 * part, its IPC round trip, the cloud part and the end. A stamp never taken stays 0.
 */
public class ApiStat {
    private long imageCompressStart;
    private long imageCompressEnd;
    private long localStart;
    private long localIpcStart;
    private long localIpcEnd;
    private String localApiName;
    private long cloudStart;
    private long cloudEnd;
    private long end;
    private Map<String, Object> localStat;
    private Map<String, Object> cloudStat;

    public void setImageCompressStart() {
        imageCompressStart = System.currentTimeMillis();
    }

    public void setImageCompressEnd() {
        imageCompressEnd = System.currentTimeMillis();
    }

    public void setLocalStart() {
        localStart = System.currentTimeMillis();
    }

    public void setLocalIpcStart() {
        localIpcStart = System.currentTimeMillis();
    }

    public void setLocalIpcEnd() {
        localIpcEnd = System.currentTimeMillis();
    }

    public void setLocalApiName(String name) {
        localApiName = name;
    }

    public void setCloudStart() {
        cloudStart = System.currentTimeMillis();
    }

    public void setCloudEnd() {
        cloudEnd = System.currentTimeMillis();
    }

    public void setEnd() {
        end = System.currentTimeMillis();
    }

    /**
     * The local part as stamped here, unless another request's local part was copied in.
     */
    public Map<String, Object> getLocalStat() {
        if (localStat != null) {
            return localStat;
        }
        // A LinkedHashMap keeps keys in insertion order. A fresh map is built on each call, so
        // changing it leaves this object alone. For example, with only setLocalStart taken at
        // 1200, the map holds apiName null, localStart 1200, ipcStart 0 and ipcEnd 0.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("apiName", localApiName);
        map.put("localStart", localStart);
        map.put("ipcStart", localIpcStart);
        map.put("ipcEnd", localIpcEnd);
        return map;
    }

    public void setLocalStat(Map<String, Object> stat) {
        // The map is stored by reference, so later changes the caller makes to it show up in
        // getLocalStat.
        localStat = stat;
    }

    public Map<String, Object> getCloudStat() {
        // As with the local part, a cloud map set from outside replaces the cloudStart and
        // cloudEnd stamps.
        if (cloudStat != null) {
            return cloudStat;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        // For example, a cloud start at 5000 and end at 5300 give cloudStart 5000 and cloudEnd
        // 5300; the 300 ms span is left for the reader to compute.
        map.put("cloudStart", cloudStart);
        map.put("cloudEnd", cloudEnd);
        return map;
    }

    public void setCloudStat(Map<String, Object> stat) {
        cloudStat = stat;
    }
}
