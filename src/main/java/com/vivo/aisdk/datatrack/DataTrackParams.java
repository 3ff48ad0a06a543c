package com.vivo.aisdk.datatrack;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of the SDK's tracking events.
 */
public class DataTrackParams {
    private DataTrackParams() {
    }

    /**
     * One api request: its id, type, start and end time and error code (0 for none).
     */
    public static class ApiRequestTrackEventParams {
        private final Map<String, String> params = new HashMap<>();

        public void setReqId(String reqId) {
            params.put("reqId", reqId);
        }

        public void setApiType(int apiType) {
            params.put("apiType", String.valueOf(apiType));
        }

        public void setStartTime(long time) {
            params.put("startTime", String.valueOf(time));
        }

        public void setEndTime(long time) {
            params.put("endTime", String.valueOf(time));
        }

        public void setErrorCode(int code) {
            params.put("errorCode", String.valueOf(code));
        }

        public Map<String, String> getMapParams() {
            return new HashMap<>(params);
        }
    }
}
