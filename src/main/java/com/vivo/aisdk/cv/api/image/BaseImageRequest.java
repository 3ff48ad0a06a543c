/*
 * Adds analytics tracking and a bitmap-recycling flag to image API requests. The constructor seeds
 * a track-event record with the request id, API type and start time. Error notifications add the
 * error code to that record, and finishing stamps the end time and hands the collected map to the
 * data tracker. The recycle flag is read once, at construction, from an internal request
 * parameter.
 */
package com.vivo.aisdk.cv.api.image;

import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ApiRequestBuilder;
import com.vivo.aisdk.datatrack.DataTrackParams;
import com.vivo.aisdk.datatrack.DataTrackerHelper;
import com.vivo.aisdk.support.LogUtils;

public abstract class BaseImageRequest extends ApiRequest {
    /**
     * Static, so one monitor is shared by every image request; subclasses hold it while they
     * recycle or clear their bitmap reference.
     */
    protected static final Object lock = new Object();
    protected DataTrackParams.ApiRequestTrackEventParams trackParams;

    protected boolean recycleImage = false;

    public BaseImageRequest(ApiRequestBuilder builder) {
        super(builder);
        trackParams = new DataTrackParams.ApiRequestTrackEventParams();
        trackParams.setReqId(mRequestId);
        trackParams.setApiType(mApiType);
        trackParams.setStartTime(System.currentTimeMillis());
        recycleImage = shouldRecycleImage();
    }

    /**
     * The multi-param map is consulted only when its value is a String; otherwise the plain params
     * map is checked. For example, a Boolean TRUE in the multi map falls through to mParams. Any
     * exception is logged and the result is false.
     */
    public boolean shouldRecycleImage() {
        try {
            if (mMultiParams != null && mMultiParams.get("_AISDK_INNER_recycleImage") instanceof String) {
                if ("true".equals((String) mMultiParams.get("_AISDK_INNER_recycleImage"))) {
                    return true;
                }
            } else if (mParams != null && mParams.get("_AISDK_INNER_recycleImage") != null) {
                if ("true".equals(mParams.get("_AISDK_INNER_recycleImage"))) {
                    return true;
                }
            }
        } catch (Throwable e) {
            LogUtils.e(mLogTag, "recycledImage " + e);
        }
        return false;
    }

    @Override
    public void notifyErrorCallback(int errCode, String errMsg) {
        super.notifyErrorCallback(errCode, errMsg);
        trackParams.setErrorCode(errCode);
    }

    @Override
    public void notifyFinish() {
        super.notifyFinish();
        trackParams.setEndTime(System.currentTimeMillis());
        // The event is sent only here, so it carries an error code only if notifyErrorCallback ran
        // before finish.
        DataTrackerHelper.trackApiRequestEvent(trackParams.getMapParams());
    }
}
