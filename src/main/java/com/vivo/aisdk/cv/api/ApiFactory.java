/*
 * Routes each cloud image call to the one shared BaseApi, tagged with its api type; BaseApi.send
 * then builds, posts and converts the call. getImageService hands out the same BaseApi for the
 * cloud calls that ImageApi does not cover.
 */
package com.vivo.aisdk.cv.api;

import com.vivo.aisdk.base.request.Request;

/**
 * The cloud side of the image calls.
 */
public class ApiFactory implements ImageApi {
    private static final ApiFactory sInstance = new ApiFactory();
    private static final BaseApi sImageService = new BaseApi();

    public static ApiFactory getInstance() {
        return sInstance;
    }

    public static BaseApi getImageService() {
        return sImageService;
    }

    @Override
    public void requestOcr(Request request) {
        sImageService.send(request, 1001);
    }

    @Override
    public void requestPicRecommend(Request request) {
        sImageService.send(request, 1002);
    }

    @Override
    public void requestImageLabels(Request request) {
        sImageService.send(request, 1004);
    }

    /**
     * Not part of ImageApi, so it is reached only through this class, as api type 1902.
     */
    public void requestDocumentOcr(Request request) {
        sImageService.send(request, 1902);
    }
}
