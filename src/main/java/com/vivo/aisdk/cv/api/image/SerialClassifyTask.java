/*
 * Runs an image classification as a chain of requests on the shared compressed image. doWork
 * compresses the image and resolves category constraints from the params. For api type 1012 it
 * then starts one first request. With preset classes, that first request is the final 1002
 * request. Otherwise it is a local 1010 request, and its callback turns the returned labels into
 * category codes and starts the 1002 request with the time left. Any non-1010 result goes through
 * deliverResult to the caller and finishes the task. Cancelling stops the request in flight, and
 * finishing deletes the compressed copy.
 */
package com.vivo.aisdk.cv.api.image;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.config.ConfigManager;
import com.vivo.aisdk.cv.config.ClassifyConfigSet;
import com.vivo.aisdk.cv.config.filter.ClassifyCategoryFilter;
import com.vivo.aisdk.cv.service.CVServiceManager;
import com.vivo.aisdk.cv.helper.CvHelper;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.support.ImageUtils;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.MapUtils;
import com.vivo.aisdk.support.StringUtils;
import com.vivo.aisdk.support.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerialClassifyTask extends BaseImageRequest {

    protected String imagePath;
    protected Bitmap bitmap;
    private int mode;
    /**
     * Timeout in milliseconds for the local 1010 step only; the later 1002 request gets what is
     * left of mTimeout.
     */
    private static final int serialTimeout = 1000;
    private static final int timeoutMargin = 100;
    /**
     * Request currently running; it is replaced when the 1010 result starts the 1002 request and
     * cleared on cancel.
     */
    private ApiRequest request;
    /**
     * Set once in prepareRequests and used as the input of every request built here; onFinish
     * deletes it unless it is the caller's own imagePath.
     */
    private String compressedPath;
    private String roughClassify;
    private String specificClassify;
    private int rotation;
    /**
     * Taken in the constructor, so the remaining-time budget also counts the time spent before
     * doWork runs.
     */
    private long startTime;
    /**
     * Capacity 5, though prepareRequests adds exactly one request for type 1012 and none
     * otherwise.
     */
    private BlockingDeque<ApiRequest> requestQueue;
    private List<Integer> presetClasses;

    // The local classify result (1010) triggers the recognize request; any other result is delivered to the caller
    private AISdkApiCallback callback = new AISdkApiCallback() {
        @Override
        public void onAiResult(int resultCode, String resultMsg, int apiType, ApiStat apiStat, Object... results) {
            if (apiType == 1010) {
                List<Integer> categoryList = new ArrayList<>();
                // The list is filled only on a 200 result with a non-null first element; on
                // failure or a JSON error it stays empty, and buildRequest then sends category
                // "0".
                if (resultCode == 200 && results != null && results.length > 0
                        && results[0] != null) {
                    String result = (String) results[0];
                    try {
                        LogUtils.d(mLogTag, "onResult " + result);
                        JSONObject jResult = new JSONObject(result);
                        JSONArray array = jResult.optJSONArray("data");
                        for (int i = 0; array != null && (i < array.length()); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // Each label adds one code, so repeated labels give repeated codes in
                            // the extra string.
                            int code = CvHelper.getCategoryCode(object.optString("label"));
                            categoryList.add(code);
                        }
                    } catch (JSONException e) {
                        LogUtils.e(mLogTag, "onResult parse classify data error: " + e);
                    }
                }
                // Remaining time of the overall timeout, minus a small margin
                long timeout = mTimeout - (System.currentTimeMillis() - startTime) - timeoutMargin;
                ApiRequest apiRequest = buildRequest(categoryList, timeout);
                apiRequest.setRequestId(mRequestId);
                // Checked after building but before starting, so a task that stopped while the
                // local step ran drops the new request unstarted.
                if (!checkContinue()) {
                    return;
                }

                if (apiStat != null && mApiStat != null) {
                    mApiStat.setLocalStat(apiStat.getLocalStat());
                }

                request = apiRequest;
                // The 1002 request reuses this callback, so its result arrives in the else branch
                // below.
                request.start();
            } else {
                if (apiStat != null && mApiStat != null) {
                    mApiStat.setCloudStat(apiStat.getCloudStat());
                }

                deliverResult(resultCode, resultMsg, apiType, results);
            }
        }
    };

    public SerialClassifyTask(ClassifyTaskBuilder builder) {
        super(builder);
        imagePath = builder.imagePath;
        bitmap = builder.bitmap;
        mode = builder.mode;
        startTime = System.currentTimeMillis();
        requestQueue = new LinkedBlockingDeque<>(5);
    }

    @Override
    public void doWork() {
        prepareRequests();
        if (!checkContinue()) {
            return;
        }
        // Only 1012 queues a request, so the pop never meets an empty deque here.
        if (mApiType == 1012) {
            request = requestQueue.pop();
            request.start();
        }
    }

    @Override
    public void notifyRequestCancel() {
        requestQueue.clear();
        // A null token removes every pending message and posted Runnable, including any result
        // delivery not yet run.
        mRequestHandler.removeCallbacksAndMessages(null);

        if (request != null) {
            request.setCancel();
            request = null;
        }
        notifyFinish();
    }

    @Override
    public void onFinish() {
        LogUtils.d(mLogTag, "onFinish");
        // Runs on both normal completion and cancel paths that end in finish, so the temporary
        // copy is removed either way.
        deleteCompressedFile();
    }

    @Override
    public void onTimeout() {
        LogUtils.i(mLogTag, "on serialRequest timeout!!");
    }

    private void resolveClasses() {
        if (mParams != null) {
            roughClassify = mParams.get("roughClassify");
            specificClassify = mParams.get("specificClassify");
            String classes = mParams.get("classes");
            if (!TextUtils.isEmpty(classes)) {
                // Entries that fail Integer.valueOf are skipped, as is any entry with spaces; for
                // example "3,x, 5" gives [3].
                String[] cache = classes.split(",");
                if (cache.length != 0) {
                    presetClasses = new ArrayList<>(cache.length);
                    for (String value : cache) {
                        try {
                            int claId = Integer.valueOf(value);
                            presetClasses.add(claId);
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        }

        // Parsed preset classes take priority, and rough and specific filtering is skipped; if
        // every entry was invalid, the list is empty and filtering still runs.
        if (presetClasses != null && presetClasses.size() != 0) {
            // 如果已经设置预置分类，则不做规格化和拆分特殊类处理
            LogUtils.i(mLogTag, "has pre-set classes");
            return;
        }
        if (TextUtils.isEmpty(roughClassify) && TextUtils.isEmpty(specificClassify)) {
            return;
        }

        // 获取配置信息情况
        ClassifyConfigSet configSet = CVServiceManager.getInstance().getClassifyConfigSet();
        if (configSet == null) {
            return;
        }
        ClassifyCategoryFilter roughFilter = configSet.roughFilter;
        ClassifyCategoryFilter specificFilter = configSet.specificFilter;
        if (roughFilter == null && specificFilter == null) {
            return;
        }
        // 设置特种分类处理
        if (!TextUtils.isEmpty(roughClassify) && roughFilter != null) {
            // Each filter gets the current list, which may be null, and replaces it; the specific
            // filter works on the rough filter's output, so the order matters.
            presetClasses = roughFilter.filter(roughClassify, presetClasses);
        }
        if (!TextUtils.isEmpty(specificClassify) && specificFilter != null) {
            presetClasses = specificFilter.filter(specificClassify, presetClasses);
        }
    }

    private void compressImage() {
        long start = System.currentTimeMillis();
        String ic_atr_size = MapUtils.get(mParams, "_AISDK_INNER_compressSize", null);
        int compress_size = 600;
        if (null != ic_atr_size) {
            compress_size = StringUtils.parse2Int(ic_atr_size, 600);
        }

        String ic_atr_quality = MapUtils.get(mParams, "_AISDK_INNER_compressQuality", null);
        int compress_quality = 80;
        if (ic_atr_quality != null) {
            compress_quality = StringUtils.parse2Int(ic_atr_quality, 80);
        }
        LogUtils.d(mLogTag, "compressSize = " + compress_size + ", compressQuality = " + compress_quality);
        if (bitmap != null) {
            if (mParams != null) {
                rotation = Utils.parse2Int(mParams.get("rotation"), 0);
            }
            compressedPath = ImageUtils.compress(bitmap, compress_size, compress_size, compress_quality, rotation, false);
            LogUtils.d(mLogTag, "compress Time = " + (System.currentTimeMillis() - start));
        } else {
            compressedPath = ImageUtils.compress(imagePath, compress_size, compress_size, compress_quality, false);
            LogUtils.d(mLogTag, "compress Time = " + (System.currentTimeMillis() - start));
        }
        LogUtils.d(mLogTag, "compress file path = " + compressedPath);
    }

    private void deleteCompressedFile() {
        // The equality check keeps the caller's original file when compression handed back the
        // same path.
        if (compressedPath != null && !compressedPath.equals(imagePath)) {
            // Plain file paths are deleted directly; strings that URLUtil accepts as URLs, such as
            // content URIs, go through the ContentResolver.
            if (!URLUtil.isValidUrl(compressedPath)) {
                File file = new File(compressedPath);
                if (file.exists()) {
                    file.delete();
                }
            } else {
                if (FbeCompat.getGlobalContext() != null && FbeCompat.getGlobalContext().getContentResolver() != null) {
                    ContentResolver cr = FbeCompat.getGlobalContext().getContentResolver();
                    try {
                        cr.delete(Uri.parse(compressedPath), null, null);
                    } catch (Exception e) {
                        LogUtils.e(mLogTag, "Type = " + mApiType + " delete file exception = " + e);
                    }
                }
            }
        }
    }

    private void prepareRequests() {
        // The stat markers bracket only the compression, so its duration is recorded separately.
        if (mApiStat != null) {
            mApiStat.setImageCompressStart();
        }

        compressedPath = ImageUtils.compressImage(mParams, bitmap, imagePath, ImageUtils.PUBLIC_PATH);

        if (mApiStat != null) {
            mApiStat.setImageCompressEnd();
        }

        // 解析分类构造参数
        resolveClasses();

        if (mApiType != 1012) {
            return;
        }

        if (presetClasses != null && presetClasses.size() != 0) {
            // Known classes skip the local step, so this single request gets the whole mTimeout.
            ApiRequest apiRequest = buildRequest(presetClasses, mTimeout);
            apiRequest.setRequestId(mRequestId);
            requestQueue.add(apiRequest);
        } else {
            // A null response handler is passed here, unlike the 1002 requests, which use
            // mRequestHandler.
            ApiRequest localRequest = new ImageProcessRequestBuilder().setPath(compressedPath)
                    .callback(callback)
                    .apiType(1010)
                    .timeout(serialTimeout)
                    .responseHandler(null)
                    .build();
            localRequest.setRequestId(mRequestId);
            requestQueue.add(localRequest);
        }
    }

    private ApiRequest buildRequest(List<Integer> categoryList, long timeout) {
        boolean product = false;
        boolean server = false;
        String category = "";

        // With no categories, both flags are set and the extra is "0", so the hybrid builder is
        // chosen unless the task mode is 1.
        if (categoryList.size() == 0) {
            product = true;
            server = true;
            category = "0";
        } else {
            Map<Integer, Integer> requestModesMap = ConfigManager.getInstance().getRequestModesMap();
            for (Integer item : categoryList) {
                category += item + ",";
                Object modelObj = requestModesMap.get(item);
                // A category missing from the config map counts as model 0, which sets both flags.
                int model = 0;
                if (modelObj != null) {
                    model = (int) modelObj;
                }
                // Modes 0, 2 and 4 set product, and every model except 2 sets server. Example:
                // codes 7 and 9 with models 2 and 1 give both flags and category "7,9".
                if (model == 4 || model == 2 || model == 0) {
                    product = true;
                }
                if (model != 2) {
                    server = true;
                }
            }
            if (category.length() != 0) {
                // Removes the trailing comma added by the loop.
                category = category.substring(0, category.length() - 1);
            }
        }

        LogUtils.d(mLogTag, "category = " + category + ", product is " + product +
                ", server is " + server + ", timeout = " + timeout);
        ApiRequest apiRequest;
        // A task mode of 1 overrides whatever the categories decided.
        if (mode == 1) {
            // 本地模式
            apiRequest = new ImageRequestBuilder().setImagePath(compressedPath)
                    .setMode(1)
                    .callback(callback)
                    .apiType(1002)
                    .timeout(timeout)
                    .responseHandler(mRequestHandler)
                    .setExtra(category)
                    .params(mParams)
                    .build();
        } else if (server && product) {
            // 混合模式
            apiRequest = new PicAnalysisRequestBuilder().setImagePath(compressedPath)
                    .callback(callback)
                    .apiType(1002)
                    .timeout(timeout)
                    .responseHandler(mRequestHandler)
                    .setExtra(category)
                    .params(mParams)
                    .build();
        } else {
            // This local shadows the mode field: 2 when only product is set, 1 when only server is
            // set.
            int mode = 2;
            if (!product) {
                mode = 1;
            }

            apiRequest = new ImageRequestBuilder().setImagePath(compressedPath)
                    .setMode(mode)
                    .callback(callback)
                    .apiType(1002)
                    .timeout(timeout)
                    .responseHandler(mRequestHandler)
                    .setExtra(category)
                    .params(mParams)
                    .build();
        }
        return apiRequest;
    }

    private void deliverResult(final int resultCode, final String resultMsg, final int apiType, final Object... results) {
        if (!checkContinue()) {
            return;
        }
        // On the same looper the callback runs inline; otherwise it is posted, and checkContinue
        // is repeated because the task may be cancelled before the Runnable runs.
        if (mResponseHandler.getLooper() == mRequestHandler.getLooper()) {
            mCallback.onAiResult(resultCode, resultMsg, apiType, handleApiStatEnd(), results);
            notifyFinish();
        } else {
            mResponseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkContinue()) {
                        return;
                    }
                    mCallback.onAiResult(resultCode, resultMsg, apiType, handleApiStatEnd(), results);
                    notifyFinish();
                }
            });
        }
    }
}
