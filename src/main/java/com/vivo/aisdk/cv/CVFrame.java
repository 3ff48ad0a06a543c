/*
 * Turns CV calls into requests: image analysis, OCR, document, algorithm and resource calls. Each
 * call takes an input (bitmap, file path, YUV bytes, Uri or text), a callback, an optional
 * handler, a timeout and parameter maps, and builds an ApiRequest with one of four builders. The
 * request then goes, together with the shared AiProcessor, to BeanStringBuilder.submit. Most short
 * overloads fill in defaults such as a null handler, null params or orientation 0, then delegate
 * to a fuller variant of the same name. Many calls copy an optional "requestId" entry from their
 * params onto the built request. The isDocument paths call the processor directly and then run
 * maybeUpdateConfig, which can add an internal config-refresh request. Static helpers forward
 * service binding, listener and connection queries to the CvServiceConnector singleton.
 */
package com.vivo.aisdk.cv;

import logging.BeanStringBuilder;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.aigc.AiProcessor;
import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ClientRequest;
import com.vivo.aisdk.config.ConfigManager;
import com.vivo.aisdk.cv.api.CVIpcConnListener;
import com.vivo.aisdk.cv.api.connection.CvServiceConnector;
import com.vivo.aisdk.cv.api.image.ImageCompressApiBuilder;
import com.vivo.aisdk.cv.api.image.ImageProcessRequestBuilder;
import com.vivo.aisdk.cv.api.image.ImageRequestBuilder;
import com.vivo.aisdk.cv.api.image.CvResRequestBuilder;
import com.vivo.aisdk.cv.service.CVServiceManager;
import com.vivo.aisdk.cv.model.VisionResult;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.router.IFrame;
import com.vivo.aisdk.support.FileUtils;
import com.vivo.aisdk.support.LogUtils;

import java.net.URLConnection;
import java.util.Map;
import java.util.Objects;

/**
 * Entry point for the CV APIs. Each public method builds an ApiRequest tagged with a numeric api
 * type and hands it to this frame's AiProcessor, returning a ClientRequest. When an input check
 * fails, the callback receives code 60001 with the api type and the method returns null, so
 * callers must expect a null ClientRequest. With a null callback, such a failure is silent.
 */
public class CVFrame implements IFrame {

    // No-op callback for internal requests whose results are not reported
    private static AISdkApiCallback sFakeCallback = new AISdkApiCallback() {
        // Ignores all of its arguments. Requests built with sFakeCallback (loadMdl, clearMdl,
        // viewItemDetails, viewSearchList and the config refresh) therefore report their results
        // to nobody, and the caller has only the returned ClientRequest.
        @Override
        public void onAiResult(int i, String msg, int api, ApiStat apiStat, Object... extras) {

        }
    };

    /**
     * One processor per CVFrame, created in the constructor and never reassigned. Every request
     * built here is processed or submitted through it, and clearTasks calls cancelAll on it, so
     * clearing tasks affects every request this frame has sent.
     */
    private AiProcessor mCVProcessor;

    /**
     * Creates the processor eagerly, so no request method has to check mCVProcessor for null.
     */
    public CVFrame() {
        mCVProcessor = new AiProcessor();
    }

    /**
     * Static, so binding needs no CVFrame instance. It acts on the CvServiceConnector singleton,
     * which every frame shares.
     */
    public static void bindService() {
        CvServiceConnector.getInstance().bindService();
    }

    /**
     * Builds a compress-type request with api type 1020 from an image file path. This method does
     * no empty-path check of its own, unlike picAnalysisV3, so a bad path is left to the builder
     * and the processor.
     */
    public ClientRequest garbageRecognitionV3(String imageFilePath, AISdkApiCallback callback,
            Handler responseHandler, long timeOut, Map<String, String> extraParams) {
        // requestId stays null unless the params map has that key. A key mapped to null or "" is
        // treated like an absent key by the isEmpty test below.
        String requestId = null;
        if (extraParams != null && extraParams.containsKey("requestId")) {
            requestId = extraParams.get("requestId");
        }
        ApiRequest apiRequest = new ImageCompressApiBuilder()
                .setImagePath(imageFilePath)
                .callback(callback)
                .responseHandler(responseHandler)
                .apiType(1020)
                .timeout(timeOut)
                .params(extraParams)
                .build();
        // The null test on apiRequest covers a build() that returns null. The request's id is
        // replaced only when the caller supplied a non-empty requestId.
        if (apiRequest != null && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        // The same request object is passed to submit twice, and whatever ClientRequest submit
        // returns is handed straight back to the caller.
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Asynchronous variant with api type 1036. The synchronous getAlgorithmInfo(String) uses 1037
     * and returns a VisionResult instead of calling back.
     */
    public ClientRequest getAlgorithmInfo(String algorithmList, AISdkApiCallback callback, long timeOut) {
        // A null or empty list is rejected before anything is built. A non-null callback receives
        // 60001 at once, on the calling thread.
        if (TextUtils.isEmpty(algorithmList)) {
            if (callback != null) {
                callback.onAiResult(60001, "params error, data is null",
                        1036, null);
            }
            return null;
        }
        // The algorithm list travels in the builder's URL field, as the data string does in
        // loadAlgorithm, viewItemDetails and viewSearchList.
        ApiRequest apiRequest = new ImageProcessRequestBuilder()
                .setUrl(algorithmList)
                .callback(callback)
                .timeout(timeOut)
                .apiType(1036)
                .build();
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Chain of calls: this overload passes a null handler to the four-argument form, which passes
     * null params to the five-argument form that builds the request.
     */
    public ClientRequest imageClassify(Bitmap bitmap, AISdkApiCallback callback, long timeOut) {
        return imageClassify(bitmap, callback, timeOut, null);
    }

    /**
     * File-path variant with api type 1015; the bitmap variant of iotAnalysisV3 uses the same
     * type.
     */
    public ClientRequest iotAnalysisV3(String imageFilePath, AISdkApiCallback callback,
            Handler responseHandler, long timeOut, Map<String, String> extraParams) {
        String requestId = null;
        if (extraParams != null && extraParams.containsKey("requestId")) {
            requestId = extraParams.get("requestId");
        }
        ApiRequest apiRequest = new ImageCompressApiBuilder()
                .setImagePath(imageFilePath)
                .setImagePath(imageFilePath)
                .callback(callback)
                .responseHandler(responseHandler)
                .apiType(1015)
                .timeout(timeOut)
                .params(extraParams)
                .build();
        if (apiRequest != null && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Passes null params. The request is still processed directly, and the config check runs, in
     * the four-argument overload.
     */
    public ClientRequest isDocument(Bitmap bitmap, AISdkApiCallback callback, long timeOut) {
        return isDocument(bitmap, callback, timeOut, null);
    }

    /**
     * Adds a null handler, and the four-argument path overload then adds null params before
     * building a request with api type 1003.
     */
    public ClientRequest mdl(String filePath, AISdkApiCallback callback, long timeOut) {
        return mdl(filePath, callback, null, timeOut);
    }

    /**
     * Adds a null response handler; the five-argument overload does the bitmap checks.
     */
    public ClientRequest ocrDetect(Bitmap image, AISdkApiCallback callback, long timeOut, Map<String, Object> extraParams) {
        return ocrDetect(image, callback, timeOut, extraParams, null);
    }

    /**
     * Bitmap input with api type 1005, built with the compress builder. No null check is made here
     * before building.
     */
    public ClientRequest ocrRecommendV3(Bitmap bitmap, AISdkApiCallback callback,
            Handler responseHandler, long timeOut, Map<String, String> extraParams) {
        String requestId = null;
        if (extraParams != null && extraParams.containsKey("requestId")) {
            requestId = extraParams.get("requestId");
        }
        ApiRequest apiRequest = new ImageCompressApiBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .responseHandler(responseHandler)
                .apiType(1005)
                .timeout(timeOut)
                .params(extraParams)
                .build();
        if (apiRequest != null && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Adds a null response handler; the five-argument overload rejects a null or recycled bitmap.
     */
    public ClientRequest ocrRectify(Bitmap image, AISdkApiCallback callback, long timeOut, Map<String, Object> extraParams) {
        return ocrRectify(image, callback, timeOut, extraParams, null);
    }

    /**
     * Uses ImageRequestBuilder with setMode(1) instead of the compress builder, as
     * questionAnalysisV3 does.
     */
    public ClientRequest ocrV3(Bitmap bitmap, AISdkApiCallback callback,
            Handler responseHandler, long timeOut, Map<String, String> extraParams) {
        String requestId = null;
        if (extraParams != null && extraParams.containsKey("requestId")) {
            requestId = extraParams.get("requestId");
        }
        ApiRequest apiRequest = new ImageRequestBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .setMode(1)
                .responseHandler(responseHandler)
                .apiType(1001)
                .timeout(timeOut)
                .params(extraParams)
                .build();
        if (apiRequest != null && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Rejects only a null bitmap; a recycled bitmap gets past this check. No response handler is
     * set on this request.
     */
    public ClientRequest picAnalysisV3(Bitmap bitmap, AISdkApiCallback callback, long timeOut,
            Map<String, String> extraParams) {
        if (bitmap == null) {
            if (callback != null) {
                callback.onAiResult(60001, "params error, bitmap is null",
                        1026, null);
            }
            return null;
        }
        String requestId = null;
        if (extraParams != null && extraParams.containsKey("requestId")) {
            requestId = extraParams.get("requestId");
        }
        ApiRequest apiRequest = new ImageCompressApiBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .apiType(1026)
                .timeout(timeOut)
                .params(extraParams)
                .build();
        if (apiRequest != null && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * File-path input with api type 1004, built by ImageRequestBuilder with mode 1.
     */
    public ClientRequest questionAnalysisV3(String imageFilePath, AISdkApiCallback callback,
            Handler responseHandler, long timeOut, Map<String, String> extraParams) {
        String requestId = null;
        if (extraParams != null && extraParams.containsKey("requestId")) {
            requestId = extraParams.get("requestId");
        }
        ApiRequest apiRequest = new ImageRequestBuilder()
                .setImagePath(imageFilePath)
                .callback(callback)
                .responseHandler(responseHandler)
                .setMode(1)
                .apiType(1004)
                .timeout(timeOut)
                .params(extraParams)
                .build();
        if (apiRequest != null && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * File-path input with api type 1017, built by the compress builder.
     */
    public ClientRequest questionCalV3(String imageFilePath, AISdkApiCallback callback,
            Handler responseHandler, long timeOut, Map<String, String> extraParams) {
        String requestId = null;
        if (extraParams != null && extraParams.containsKey("requestId")) {
            requestId = extraParams.get("requestId");
        }
        ApiRequest apiRequest = new ImageCompressApiBuilder()
                .setImagePath(imageFilePath)
                .setImagePath(imageFilePath)
                .callback(callback)
                .responseHandler(responseHandler)
                .apiType(1017)
                .timeout(timeOut)
                .params(extraParams)
                .build();
        if (apiRequest != null && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);

    }

    /**
     * A null image throws NullPointerException from requireNonNull rather than reaching the
     * callback with 60001 as the other checks do. Parameters go through multiParams, whose values
     * are Objects.
     */
    public ClientRequest smartMosaic(Bitmap image, AISdkApiCallback callback, Handler handler, long timeOut, Map<String, Object> multiParams) {
        Objects.requireNonNull(image);
        ApiRequest apiRequest =
                new ImageProcessRequestBuilder()
                        .setBitmap(image)
                        .callback(callback)
                        .timeout(timeOut)
                        .apiType(1038)
                        .multiParams(multiParams)
                        .responseHandler(handler)
                        .build();

        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Overload that passes a vendor type through to the connector's bind call.
     */
    public static void bindService(int vendorType) {
        CvServiceConnector.getInstance().bindService(vendorType);
    }

    /**
     * Passes null params to the five-argument bitmap form, which builds the request with api type
     * 1010.
     */
    public ClientRequest imageClassify(Bitmap bitmap, AISdkApiCallback callback, long timeOut, Handler handler) {
        return imageClassify(bitmap, callback, timeOut, handler, null);
    }

    /**
     * Does not go through submit. It processes the request itself and returns a ClientRequest made
     * here, so this method has no path that returns null.
     */
    public ClientRequest isDocument(Bitmap bitmap, AISdkApiCallback callback, long timeOut, Map<String, String> extraParams) {
        ApiRequest apiRequest = new ImageProcessRequestBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .params(extraParams)
                .apiType(1011)
                .timeout(timeOut)
                .build();
        // The caller's request reaches the processor before any refresh request that
        // maybeUpdateConfig may add.
        mCVProcessor.process(apiRequest);
        // The isDocument paths are the only callers of the periodic config check.
        maybeUpdateConfig();
        return new ClientRequest(apiRequest);
    }

    /**
     * Passes null params to the five-argument path form.
     */
    public ClientRequest mdl(String filePath, AISdkApiCallback callback, Handler handler, long timeOut) {
        return mdl(filePath, callback, handler, timeOut, null);
    }

    /**
     * The null test comes first, so isRecycled is never called on a null image. Either failure
     * gives the callback 60001 with api type 1033, and the method returns null.
     */
    public ClientRequest ocrDetect(Bitmap image, AISdkApiCallback callback, long timeOut, Map<String, Object> extraParams, Handler handler) {
        if (image == null || image.isRecycled()) {
            if (callback != null) {
                callback.onAiResult(60001, "params error, bitmap is null or isRecycled", 1033, null);
            }
            return null;
        }

        // Extra parameters go through multiParams, not params, so the map may hold non-String
        // values.
        ApiRequest apiRequest = new ImageProcessRequestBuilder()
                .setBitmap(image)
                .callback(callback)
                .multiParams(extraParams)
                .apiType(1033)
                .timeout(timeOut)
                .responseHandler(handler)
                .build();
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Same checks as ocrDetect, reported with api type 1034.
     */
    public ClientRequest ocrRectify(Bitmap image, AISdkApiCallback callback, long timeOut, Map<String, Object> extraParams, Handler handler) {
        if (image == null || image.isRecycled()) {
            if (callback != null) {
                callback.onAiResult(60001, "params error, bitmap is null or isRecycled", 1034, null);
            }
            return null;
        }

        ApiRequest apiRequest = new ImageProcessRequestBuilder()
                .setBitmap(image)
                .callback(callback)
                .multiParams(extraParams)
                .apiType(1034)
                .timeout(timeOut)
                .responseHandler(handler)
                .build();
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Full bitmap form of imageClassify with api type 1010. It has no input check, so a null
     * bitmap goes straight to the builder.
     */
    public ClientRequest imageClassify(Bitmap bmp, AISdkApiCallback callback, long timeOut, Handler handler, Map<String, String> params) {

        ApiRequest apiRequest = new ImageProcessRequestBuilder()
                .setBitmap(bmp)
                .callback(callback)
                .responseHandler(handler)
                .params(params)
                .apiType(1010)
                .timeout(timeOut)
                .build();
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Full path form of mdl. The path goes through setPath, whereas the V3 calls use setImagePath.
     */
    public ClientRequest mdl(String filePath, AISdkApiCallback callback, Handler handler, long timeOut, Map<String, String> extraParams) {
        ApiRequest apiRequest = new ImageProcessRequestBuilder()
                .setPath(filePath)
                .callback(callback)
                .responseHandler(handler)
                .apiType(1003)
                .params(extraParams)
                .timeout(timeOut)
                .build();
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Passes null params to the four-argument path form.
     */
    public ClientRequest isDocument(String filePath, AISdkApiCallback callback, long timeOut) {
        return isDocument(filePath, callback, timeOut, null);
    }

    /**
     * Same direct process, config check and return as the bitmap isDocument, with the file path as
     * input.
     */
    public ClientRequest isDocument(String filePath, AISdkApiCallback callback, long timeOut, Map<String, String> extraParams) {
        ApiRequest apiRequest = new ImageProcessRequestBuilder()
                .setPath(filePath)
                .callback(callback)
                .apiType(1011)
                .timeout(timeOut)
                .params(extraParams)
                .build();
        mCVProcessor.process(apiRequest);
        maybeUpdateConfig();
        return new ClientRequest(apiRequest);
    }

    /**
     * Chain: null handler, then null params in the five-argument path form.
     */
    public ClientRequest imageClassify(String filePath, AISdkApiCallback callback, long timeOut) {
        return imageClassify(filePath, callback, timeOut, null);
    }

    /**
     * Passes null params to the five-argument path form.
     */
    public ClientRequest imageClassify(String filePath, AISdkApiCallback callback, long timeOut, Handler handler) {
        return imageClassify(filePath, callback, timeOut, handler, null);
    }

    /**
     * Defaults to a null handler and orientation 0.
     */
    public ClientRequest mdl(Bitmap bitmap, AISdkApiCallback callback, long timeOut) {
        return mdl(bitmap, callback, null, timeOut, 0);
    }

    /**
     * Path form of imageClassify with the same api type, 1010, as the bitmap form.
     */
    public ClientRequest imageClassify(String filePath, AISdkApiCallback callback, long timeOut, Handler handler, Map<String, String> params) {
        ApiRequest apiRequest = new ImageProcessRequestBuilder()
                .setPath(filePath)
                .callback(callback)
                .responseHandler(handler)
                .params(params)
                .apiType(1010)
                .timeout(timeOut)
                .build();
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Supplies a null handler and keeps the caller's orientation.
     */
    public ClientRequest mdl(Bitmap bitmap, AISdkApiCallback callback, long timeOut, int orientation) {
        return mdl(bitmap, callback, null, timeOut, orientation);
    }

    /**
     * Answers through requestSync and returns a VisionResult instead of calling back. The version
     * test runs first: with a service version below 1 and an empty list, the result is 60004, not
     * 60001.
     */
    public VisionResult getAlgorithmInfo(String algorithmList) {
        if (CVServiceManager.getInstance().getVersionCode() < 1) {
            VisionResult result = new VisionResult();
            result.setApi(1037);
            result.setCode(60004);
            // The message carries the service's version name, while the test above uses its
            // version code.
            result.setMsg("remote service not support, version = " + CVServiceManager.getInstance().getVersionName());
            return result;
        }

        if (TextUtils.isEmpty(algorithmList)) {
            VisionResult result = new VisionResult();
            result.setApi(1037);
            result.setCode(60001);
            result.setMsg("params error, data is null");
            return result;
        }
        // Reached only when the service version is at least 1 and the list is non-empty.
        return CvServiceConnector.getInstance().requestSync("getAlgorithmInfo", algorithmList);
    }

    /**
     * Passes a null handler to the six-argument YUV form.
     */
    public ClientRequest mdl(byte[] yuvData, int width, int height, AISdkApiCallback callback, long timeOut) {
        return mdl(yuvData, width, height, callback, null, timeOut);
    }

    /**
     * Resolves the Uri to a path and checks it before building. A Uri that cannot be resolved, or
     * that does not name an image file, throws a RuntimeException instead of reaching the
     * callback.
     */
    private ClientRequest smartMosaic(Uri imageUri, AISdkApiCallback callback, Handler handler, long timeOut, Map<String, Object> multiParams) {
        Objects.requireNonNull(imageUri);
        // Must run before build so that an invalid Uri never produces a request.
        checkClientParams(imageUri.toString());
        ApiRequest apiRequest =
                new ImageProcessRequestBuilder()
                        .setPath(imageUri.toString())
                        .callback(callback)
                        .timeout(timeOut)
                        .apiType(1038)
                        .multiParams(multiParams)
                        .responseHandler(handler)
                        .build();

        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Bitmap form of garbageRecognitionV3, with the same api type (1020) and requestId handling as
     * the path form.
     */
    public ClientRequest garbageRecognitionV3(Bitmap bitmap, AISdkApiCallback callback,
            Handler responseHandler, long timeOut, Map<String, String> extraParams) {
        String requestId = null;
        if (extraParams != null && extraParams.containsKey("requestId")) {
            requestId = extraParams.get("requestId");
        }
        ApiRequest apiRequest = new ImageCompressApiBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .responseHandler(responseHandler)
                .apiType(1020)
                .timeout(timeOut)
                .params(extraParams)
                .build();
        if (apiRequest != null && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Bitmap form of iotAnalysisV3 with api type 1015.
     */
    public ClientRequest iotAnalysisV3(Bitmap bitmap, AISdkApiCallback callback,
            Handler responseHandler, long timeOut, Map<String, String> extraParams) {
        String requestId = null;
        if (extraParams != null && extraParams.containsKey("requestId")) {
            requestId = extraParams.get("requestId");
        }
        ApiRequest apiRequest = new ImageCompressApiBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .responseHandler(responseHandler)
                .apiType(1015)
                .timeout(timeOut)
                .params(extraParams)
                .build();
        if (apiRequest != null && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Passes null extraParams to the six-argument bitmap form.
     */
    public ClientRequest mdl(Bitmap bitmap, AISdkApiCallback callback, Handler handler, long timeOut, int orientation) {
        return mdl(bitmap, callback, handler, timeOut, orientation, null);
    }

    /**
     * Path form of ocrRecommendV3 with api type 1005.
     */
    public ClientRequest ocrRecommendV3(String imageFilePath, AISdkApiCallback callback,
            Handler responseHandler, long timeOut, Map<String, String> extraParams) {
        String requestId = null;
        if (extraParams != null && extraParams.containsKey("requestId")) {
            requestId = extraParams.get("requestId");
        }
        ApiRequest apiRequest = new ImageCompressApiBuilder()
                .setImagePath(imageFilePath)
                .callback(callback)
                .responseHandler(responseHandler)
                .apiType(1005)
                .timeout(timeOut)
                .params(extraParams)
                .build();
        if (apiRequest != null && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Bitmap form of questionAnalysisV3, using ImageRequestBuilder with mode 1.
     */
    public ClientRequest questionAnalysisV3(Bitmap bitmap, AISdkApiCallback callback,
            Handler responseHandler, long timeOut, Map<String, String> extraParams) {
        String requestId = null;
        if (extraParams != null && extraParams.containsKey("requestId")) {
            requestId = extraParams.get("requestId");
        }
        ApiRequest apiRequest = new ImageRequestBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .responseHandler(responseHandler)
                .setMode(1)
                .apiType(1004)
                .timeout(timeOut)
                .params(extraParams)
                .build();
        if (apiRequest != null && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Bitmap form of questionCalV3 with api type 1017.
     */
    public ClientRequest questionCalV3(Bitmap bitmap, AISdkApiCallback callback,
            Handler responseHandler, long timeOut, Map<String, String> extraParams) {
        String requestId = null;
        if (extraParams != null && extraParams.containsKey("requestId")) {
            requestId = extraParams.get("requestId");
        }
        ApiRequest apiRequest = new ImageCompressApiBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .responseHandler(responseHandler)
                .apiType(1017)
                .timeout(timeOut)
                .params(extraParams)
                .build();
        if (apiRequest != null && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Fullest bitmap form of mdl. The orientation reaches the builder through setRotation, and the
     * shorter overloads pass 0.
     */
    public ClientRequest mdl(Bitmap bitmap, AISdkApiCallback callback, Handler handler, long timeOut, int orientation, Map<String, String> extraParams) {

        ApiRequest apiRequest = new ImageProcessRequestBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .responseHandler(handler)
                .apiType(1003)
                .params(extraParams)
                .timeout(timeOut)
                .setRotation(orientation)
                .build();
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Path form of ocrV3 with mode 1 and api type 1001.
     */
    public ClientRequest ocrV3(String imageFilePath, AISdkApiCallback callback,
            Handler responseHandler, long timeOut, Map<String, String> extraParams) {
        String requestId = null;
        if (extraParams != null && extraParams.containsKey("requestId")) {
            requestId = extraParams.get("requestId");
        }
        ApiRequest apiRequest = new ImageRequestBuilder()
                .setImagePath(imageFilePath)
                .callback(callback)
                .setMode(1)
                .responseHandler(responseHandler)
                .apiType(1001)
                .timeout(timeOut)
                .params(extraParams)
                .build();
        if (apiRequest != null && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * isEmpty rejects both a null and an empty path, giving 60001 with api type 1026.
     */
    public ClientRequest picAnalysisV3(String imageFilePath, AISdkApiCallback callback, long timeOut,
            Map<String, String> extraParams) {
        if (TextUtils.isEmpty(imageFilePath)) {
            if (callback != null) {
                callback.onAiResult(60001, "params error, filePath is null",
                        1026, null);
            }
            return null;
        }
        String requestId = null;
        if (extraParams != null && extraParams.containsKey("requestId")) {
            requestId = extraParams.get("requestId");
        }
        ApiRequest apiRequest = new ImageCompressApiBuilder()
                .setImagePath(imageFilePath)
                .callback(callback)
                .apiType(1026)
                .timeout(timeOut)
                .params(extraParams)
                .build();
        if (apiRequest != null && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * The only overload here that enables setUseMemoryFile; it passes width and height through
     * setSize. It takes no params map.
     */
    public ClientRequest mdl(byte[] yuvData, int width, int height, AISdkApiCallback callback, Handler handler, long timeOut) {
        ApiRequest apiRequest = new ImageProcessRequestBuilder()
                .setYuvData(yuvData)
                .setSize(width, height)
                .setUseMemoryFile(true)
                .callback(callback)
                .responseHandler(handler)
                .apiType(1003)
                .timeout(timeOut)
                .build();
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Resolves the Uri with the global context. An empty result, such as a Uri that maps to no
     * path, throws. The resolved path must then pass isImageFile, which looks only at the file
     * name.
     */
    private void checkClientParams(String uriStr) {
        Uri uri = Uri.parse(uriStr);
        String path = FileUtils.getPathFromUri(FbeCompat.getGlobalContext(), uri);
        if (TextUtils.isEmpty(path)) {
            throw new RuntimeException("client image Uri cannot parse to path or it's private path");
        }

        boolean isImage = isImageFile(path);
        if (!isImage) {
            throw new RuntimeException("client imageUri mimeType is not image");
        }
    }

    /**
     * Looks at the extension only, not the file contents. For example, "/sdcard/a.jpg" guesses
     * "image/jpeg" and returns true, "a.txt" guesses "text/plain" and returns false, and an
     * unknown extension gives a null type and returns false.
     */
    public static boolean isImageFile(String filePath) {
        String mimeType = URLConnection.guessContentTypeFromName(filePath);
        return mimeType != null && mimeType.startsWith("image");
    }

    /**
     * A stored sync time of 0 means no sync has been recorded yet, so nothing is sent. Otherwise
     * the elapsed time is compared with the threshold; for example, a sync 172800000 ms (two days)
     * ago is below 259200000 and sends nothing.
     */
    private void maybeUpdateConfig() {
        long updateConfigTime = ConfigManager.getInstance().getIrConfigSyncTime();
        LogUtils.d("updateConfigTime = " + updateConfigTime);
        // A clock set behind the stored time gives a negative difference, which also skips the
        // refresh.
        if (updateConfigTime == 0) {
            LogUtils.d("get config time is 0, not init yet!");
        } else if (System.currentTimeMillis() - updateConfigTime >= 259200000L) {
            // Last sync is at least three days old
            LogUtils.d("update config");
            // An internal request with api type 99, an empty path, a 10000 ms timeout and the
            // silent callback. The caller never sees its result.
            ApiRequest apiRequest = new ImageCompressApiBuilder()
                    .setImagePath("")
                    .apiType(99)
                    .timeout(10000L)
                    .callback(sFakeCallback)
                    .build();
            mCVProcessor.process(apiRequest);
        }
    }

    /**
     * Static counterpart of bindService; it also acts on the shared connector.
     */
    public static void unbindService() {
        CvServiceConnector.getInstance().unbindService();
    }

    /**
     * Private, and reached from nowhere in this class. It checks the bitmap as ocrDetect does,
     * with api type 1040.
     */
    private ClientRequest vsrDetect(Bitmap bitmap, AISdkApiCallback callback, long timeOut, Map<String, Object> multiParams) {
        if (bitmap == null || bitmap.isRecycled()) {
            if (callback != null) {
                callback.onAiResult(60001, "params error, bitmap is null or isRecycled",
                        1040, null);
            }
            return null;
        }
        ApiRequest apiRequest = new ImageProcessRequestBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .multiParams(multiParams)
                .apiType(1040)
                .timeout(timeOut)
                .build();
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * A null listener is ignored without error; others are registered on the shared connector.
     */
    public void addIpcConnListener(CVIpcConnListener connListener) {
        if (connListener != null) {
            CvServiceConnector.getInstance().addIpcConnListener(connListener);
        }
    }

    /**
     * No timeout is set, so the builder's default applies. The empty URL stands in for the absent
     * input, and the result goes to the silent callback.
     */
    public ClientRequest clearMdl() {
        ApiRequest apiRequest = new ImageProcessRequestBuilder()
                .setUrl("")
                .callback(sFakeCallback)
                .apiType(1009)
                .build();
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Cancels through this frame's processor only; other CVFrame instances keep their tasks.
     */
    @Override
    public void clearTasks() {
        mCVProcessor.cancelAll();
    }

    /**
     * Checks only for null; a recycled bitmap is not rejected here, unlike ocrDetect.
     */
    public ClientRequest docDetect(Bitmap bitmap, AISdkApiCallback callback, long timeOut, Map<String, Object> multiParams) {
        if (bitmap == null) {
            if (callback != null) {
                callback.onAiResult(60001, "params error, bitmap is null",
                        1027, null);
            }
            return null;
        }
        ApiRequest apiRequest = new ImageProcessRequestBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .multiParams(multiParams)
                .apiType(1027)
                .timeout(timeOut)
                .build();
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Same null check as docDetect, reported with api type 1029.
     */
    public ClientRequest docDetectAndRectify(Bitmap bitmap, AISdkApiCallback callback, long timeOut, Map<String, Object> multiParams) {
        if (bitmap == null) {
            if (callback != null) {
                callback.onAiResult(60001, "params error, bitmap is null",
                        1029, null);
            }
            return null;
        }
        ApiRequest apiRequest = new ImageProcessRequestBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .multiParams(multiParams)
                .apiType(1029)
                .timeout(timeOut)
                .build();
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Also requires a non-null multiParams, unlike docDetect and docDetectAndRectify; either
     * missing value gives 60001 with api type 1028.
     */
    public ClientRequest docRectify(Bitmap bitmap, AISdkApiCallback callback, long timeOut, Map<String, Object> multiParams) {
        if (bitmap == null || multiParams ==null) {
            if (callback != null) {
                callback.onAiResult(60001, "params error, bitmap or params is null",
                        1028, null);
            }
            return null;
        }
        ApiRequest apiRequest = new ImageProcessRequestBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .multiParams(multiParams)
                .apiType(1028)
                .timeout(timeOut)
                .build();
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * The error callback is posted to the main handler. It therefore arrives after this method has
     * returned null, unlike the direct callbacks in the other checks. A "resType" key mapped to
     * null still passes.
     */
    public ClientRequest getResV3(AISdkApiCallback callback, long timeOut, Map<String, String> extraParams) {
        if (extraParams == null || !extraParams.containsKey("resType")) {
            if (callback != null) {
                SdkGlobalHolder.getInstance().getMainHandler().post(() ->
                        callback.onAiResult(60001, "params error, resType is null",
                                1018, null));
            }
            return null;
        }
        String requestId = null;
        // extraParams is known to be non-null here because of the check above.
        if (extraParams.containsKey("requestId")) {
            requestId = extraParams.get("requestId");
        }
        // The resource builder takes no image input; everything comes from the params map.
        ApiRequest apiRequest = new CvResRequestBuilder()
                .apiType(1018)
                .timeout(timeOut)
                .callback(callback)
                .params(extraParams)
                .build();

        if (apiRequest != null && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Null or recycled bitmaps give 60001 with api type 1041.
     */
    public ClientRequest getVsrLabels(Bitmap bitmap, AISdkApiCallback callback, long timeOut, Map<String, Object> multiParams) {
        if (bitmap == null || bitmap.isRecycled()) {
            if (callback != null) {
                callback.onAiResult(60001, "params error, bitmap is null or isRecycled",
                        1041, null);
            }
            return null;
        }
        ApiRequest apiRequest = new ImageProcessRequestBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .multiParams(multiParams)
                .apiType(1041)
                .timeout(timeOut)
                .build();

        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Reports the shared connector's IPC state, which is not tied to this frame.
     */
    public boolean isIpcConnected() {
        return CvServiceConnector.getInstance().isIpcConnected();
    }

    /**
     * isEmpty rejects null and "" with api type 1031. The data goes in the URL field.
     */
    public ClientRequest loadAlgorithm(String data, AISdkApiCallback callback, long timeOut) {
        if (TextUtils.isEmpty(data)) {
            if (callback != null) {
                callback.onAiResult(60001, "params error, data is null",
                        1031, null);
            }
            return null;
        }

        ApiRequest apiRequest = new ImageProcessRequestBuilder()
                .setUrl(data)
                .callback(callback)
                .timeout(timeOut)
                .apiType(1031)
                .build();
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Same shape as clearMdl with api type 1008: empty URL, silent callback, default timeout.
     */
    public ClientRequest loadMdl() {
        ApiRequest apiRequest = new ImageProcessRequestBuilder()
                .setUrl("")
                .callback(sFakeCallback)
                .apiType(1008)
                .build();
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Although named multiParams, this String map goes through params(), not multiParams(). A null
     * bitmap gives 60001 with api type 1030.
     */
    public ClientRequest multiMdlAndClassify(Bitmap bitmap, AISdkApiCallback callback, long timeOut, Map<String, String> multiParams) {
        if (bitmap == null) {
            if (callback != null) {
                callback.onAiResult(60001, "params error, bitmap is null",
                        1030, null);
            }
            return null;
        }
        ApiRequest apiRequest = new ImageProcessRequestBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .params(multiParams)
                .apiType(1030)
                .timeout(timeOut)
                .build();
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Null or recycled bitmaps give 60001 with api type 1035.
     */
    public ClientRequest qrCodeRectify(Bitmap bitmap, AISdkApiCallback callback, long timeOut, Map<String, Object> multiParams) {
        if (bitmap == null || bitmap.isRecycled()) {
            if (callback != null) {
                callback.onAiResult(60001, "params error, bitmap is null or isRecycled",
                        1035, null);
            }
            return null;
        }
        ApiRequest apiRequest = new ImageProcessRequestBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .multiParams(multiParams)
                .apiType(1035)
                .timeout(timeOut)
                .build();
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Ignores null, as addIpcConnListener does.
     */
    public void removeIpcConnListener(CVIpcConnListener connListener) {
        if (connListener != null) {
            CvServiceConnector.getInstance().removeIpcConnListener(connListener);
        }
    }

    /**
     * Modifies the caller's map by adding an entry, so the map must be mutable; put on an
     * unmodifiable map throws UnsupportedOperationException. A null map gives 60001 with api type
     * 1024.
     */
    public ClientRequest transform2FileV3(Map<String, Object> multiParam, AISdkApiCallback callback,
            Handler responseHandler, long timeOut) {
        if (multiParam == null) {
            if (callback != null) {
                callback.onAiResult(60001, "params error, params is null",
                        1024, null);
            }
            return null;
        }
        String requestId = null;
        if (multiParam.containsKey("requestId")) {
            // Casts to String, so a non-String requestId value throws ClassCastException before
            // any request is built.
            requestId = (String) multiParam.get("requestId");
        }
        // Added before build, so the inner entry is part of the multiParams the request carries.
        // The caller also sees it in its map after the call.
        multiParam.put("_AISDK_INNER_isCloudVerify", "true");
        // Empty image path: the request's input is carried entirely in multiParams.
        ApiRequest apiRequest = new ImageCompressApiBuilder()
                .setImagePath("")
                .callback(callback)
                .responseHandler(responseHandler)
                .apiType(1024)
                .timeout(timeOut)
                .multiParams(multiParam)
                .build();
        if (apiRequest != null && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Bitmap upload with api type 1025 and no input check of its own.
     */
    public ClientRequest uploadPptImgV3(Bitmap bitmap, AISdkApiCallback callback,
            Handler responseHandler, long timeOut, Map<String, String> extraParams) {
        String requestId = null;
        if (extraParams != null && extraParams.containsKey("requestId")) {
            requestId = extraParams.get("requestId");
        }
        ApiRequest apiRequest = new ImageCompressApiBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .responseHandler(responseHandler)
                .apiType(1025)
                .timeout(timeOut)
                .params(extraParams)
                .build();
        if (apiRequest != null && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Null or recycled bitmaps give 60001 with api type 1039.
     */
    public ClientRequest vfaceDetect(Bitmap bitmap, AISdkApiCallback callback, long timeOut, Map<String, Object> multiParams) {
        if (bitmap == null || bitmap.isRecycled()) {
            if (callback != null) {
                callback.onAiResult(60001, "params error, bitmap is null or isRecycled",
                        1039, null);
            }
            return null;
        }
        ApiRequest apiRequest = new ImageProcessRequestBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .multiParams(multiParams)
                .apiType(1039)
                .timeout(timeOut)
                .build();
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Results go to the silent callback, so the caller gets only the ClientRequest. No timeout is
     * set.
     */
    public ClientRequest viewItemDetails(String data) {
        ApiRequest apiRequest = new ImageProcessRequestBuilder()
                .setUrl(data)
                .callback(sFakeCallback)
                .apiType(1006)
                .build();
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }

    /**
     * Same pattern as viewItemDetails with api type 1007.
     */
    public ClientRequest viewSearchList(String data) {
        ApiRequest apiRequest = new ImageProcessRequestBuilder()
                .setUrl(data)
                .callback(sFakeCallback)
                .apiType(1007)
                .build();
        return BeanStringBuilder.submit(mCVProcessor, apiRequest, apiRequest);
    }
}
