package com.vivo.aisdk.cv.api;

import com.vivo.aisdk.base.request.Request;

/**
 * Loads a resource of the kind in the request's params (resType, resId).
 */
public interface ResourceLoader {
    void loadMedicine(Request request);

    void loadAd(Request request);

    void loadJdUrl(Request request);

    void loadMedicineBanner(Request request);

    void loadOtherResource(Request request);
}
