package com.vivo.aisdk.cv.api;

import com.vivo.aisdk.base.request.Request;

/**
 * Image calls that both the cloud (ApiFactory) and the AI service (CvServiceConnector) answer.
 */
public interface ImageApi {
    void requestOcr(Request request);

    void requestPicRecommend(Request request);

    void requestImageLabels(Request request);
}
