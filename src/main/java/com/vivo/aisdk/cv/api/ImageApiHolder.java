/*
 * Lists the calls that only the AI service answers. CvServiceConnector implements each one by
 * sending the request under a fixed op type over the bound connection and reports an immediate
 * send failure through the request's onError.
 */
package com.vivo.aisdk.cv.api;

import com.vivo.aisdk.base.request.Request;

/**
 * The AI service calls, one per api type.
 */
public interface ImageApiHolder {
    void executeApi1003(Request request);

    void executeApi1006(Request request);

    void executeApi1007(Request request);

    void executeApi1008(Request request);

    void executeApi1009(Request request);

    void executeApi1010(Request request);

    void executeApi1027(Request request);

    void executeApi1028(Request request);

    void executeApi1029(Request request);

    void executeApi1030(Request request);

    void executeApi1031(Request request);

    void executeApi1033(Request request);

    void executeApi1034(Request request);

    void executeApi1035(Request request);

    void executeApi1036(Request request);

    void executeApi1038(Request request);

    void executeApi1039(Request request);

    void executeApi1040(Request request);

    void executeApi1041(Request request);

    /**
     * Named by purpose rather than by api type; CvServiceConnector sends it with the same op type
     * it uses for requestPicRecommend.
     */
    void requestLocalPicAnalysis(Request request);
}
