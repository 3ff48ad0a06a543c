/*
 * Runs picture analysis by sending one compressed image to two places: the online
 * picture-recommend API and the local CV service analysis. The two answers are merged into a
 * single JSON callback. The online answer arrives through secondaryCallback and onSecondaryResult,
 * the local one through primaryCallback and onPrimaryResult. Each handler sets the done flag that
 * the other handler tests: the first to arrive parks its result, code and message in the pending
 * fields, and the second merges with them. A timeout delivers a parked success or reports 60005,
 * and onFinish logs the cost and deletes the compressed file.
 */
package com.vivo.aisdk.cv.api.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.PendingException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.support.ImageUtils;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.MapUtils;
import com.vivo.aisdk.support.StringUtils;
import com.vivo.aisdk.support.Utils;

import com.vivo.aisdk.cv.bean.ResultItem;
import com.vivo.aisdk.cv.api.ApiFactory;
import com.vivo.aisdk.cv.api.ImageApi;
import com.vivo.aisdk.cv.api.ImageApiHolder;
import com.vivo.aisdk.cv.api.connection.CvServiceConnector;
import com.vivo.aisdk.cv.model.PicRecommendResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicAnalysisRequest extends BaseImageRequest {
    protected String imagePath;
    protected Bitmap bitmap;

    private Request request;
    private Request previewRequest;

    private long startTime;
    /**
     * Holds the first answer to arrive; pendingCode stays 0 until then, so onTimeout treats an
     * empty slot like a failure.
     */
    private Object pendingResult;
    private String pendingMessage;
    private int pendingCode;
    protected ImageApi remoteExecutor;
    protected String compressedPath;
    private int rotation;
    protected ImageApiHolder localExecutor;

    /**
     * primaryDone is set by the online handler and secondaryDone by the local one; each handler
     * tests the flag set by the other.
     */
    private boolean primaryDone;
    private boolean secondaryDone;
    private boolean finished;

    private String extra;

    /**
     * Attached to previewRequest, the local analysis; success is reported as code 200 with message
     * "success".
     */
    private AISdkCallback primaryCallback = new AISdkCallback<Object>() {
        @Override
        public void onError(int reqId, String recognition) {
            onPrimaryResult(reqId, recognition, null);

        }

        @Override
        public void onSuccess(Object result) {
            onPrimaryResult(200, "success", result);
        }
    };

    /**
     * Attached to request, the online recommend call; an error also sets finished before handling.
     */
    private AISdkCallback secondaryCallback = new AISdkCallback<Object>() {
        @Override
        public void onError(int reqId, String recognition) {
            finished = true;
            onSecondaryResult(reqId, recognition, null);
        }

        @Override
        public void onSuccess(Object result) {
            onSecondaryResult(200, "success", result);
        }
    };

    /**
     * Uses the same 600 px and quality-80 defaults and internal overrides as ImageRequest, but
     * always passes the recommend flag as false.
     */
    private void compressImage() {
        long start = System.currentTimeMillis();

        String sizeValue = MapUtils.get(mParams, "_AISDK_INNER_compressSize", null);
        int compressSize = 600;
        if (sizeValue != null) {
            compressSize = StringUtils.parse2Int(sizeValue, compressSize);
        }

        String qualityValue = MapUtils.get(mParams, "_AISDK_INNER_compressQuality", null);
        int quality = 80;
        if (qualityValue != null) {
            quality = StringUtils.parse2Int(qualityValue, quality);
        }

        LogUtils.d(mLogTag, "compressSize = " + compressSize + ", compressQuality = " + quality);

        if (bitmap != null) {
            if (mParams != null) {
                rotation = Utils.parse2Int(mParams.get("rotation"), 0);
            }
            compressedPath = ImageUtils.compress(bitmap, compressSize, compressSize, quality, rotation, false);
            LogUtils.d(mLogTag, "compress Time = " + (System.currentTimeMillis() - start));
        } else {
            compressedPath = ImageUtils.compress(imagePath, compressSize, compressSize, quality, false);
            LogUtils.d(mLogTag, "compress Time = " + (System.currentTimeMillis() - start));
        }

        LogUtils.d(mLogTag, "compress file path = " + compressedPath);
    }

    /**
     * Both Requests share the compressed file and the request id; the online one also gets extra
     * and mParams, the local one only the path. The local-start stat is always marked when stats
     * exist, because both paths run.
     */
    private void prepareRequests() {
        if (mApiStat != null) {
            mApiStat.setImageCompressStart();
        }

        compressedPath = ImageUtils.compressImage(mParams, bitmap, imagePath);

        if (mApiStat != null) {
            mApiStat.setImageCompressEnd();
        }

        request = new Request(secondaryCallback, mTimeout, new Object[]{compressedPath, extra, mParams});
        request.setRequestId(mRequestId);

        previewRequest = new Request(primaryCallback, mTimeout, new Object[]{compressedPath});
        previewRequest.setRequestId(mRequestId);

        if (mApiStat != null) {
            mApiStat.setLocalStart();
            request.setApiStat(mApiStat);
            previewRequest.setApiStat(mApiStat);
        }
    }

    /**
     * Handles the online answer. A non-null online result that reports failure is delivered at
     * once, without waiting for the local side. If the local answer is already parked, both are
     * merged; otherwise the online answer is parked.
     */
    private void onSecondaryResult(int code, String message, Object result) {
        primaryDone = true;

        if (!finished || startTime >= 2000) {
            finished = true;
        }

        if (!checkContinue()) return;
        PicRecommendResult onlineResult = (PicRecommendResult) result;
        if (onlineResult != null && !onlineResult.isSuccess()) {
            notifyResult(onlineResult);
            return;
        }

        if (secondaryDone) {
            // Only when both sides failed is an error sent, using this online code and message;
            // one success is enough to merge.
            if (code != 200 && pendingCode != 200) {
                notifyErrorCallback(code, message);
                return;
            }

            switch (mApiType) {
                case 1002:
                    // The online result goes first as the preferred one; for example, online 200
                    // after local 200 calls mergeResults(online, true).
                    mergeResults(onlineResult, true);
                    break;
                default:
            }
        } else {
            pendingResult = result;
            pendingCode = code;
            pendingMessage = message;
        }
    }

    /**
     * Handles the local answer. If the online answer is already parked, both are merged with the
     * parked online result as the preferred one; otherwise the local answer is parked.
     */
    private void onPrimaryResult(int code, String message, Object result) {
        secondaryDone = true;
        if (!checkContinue()) {
            return;
        }
        if (primaryDone) {
            if (code != 200 && pendingCode != 200) {
                // If both failed, the parked online code and message are reported rather than the
                // local ones.
                notifyErrorCallback(pendingCode, pendingMessage);
                return;
            }

            switch (mApiType) {
                case 1002:
                    mergeResults((PicRecommendResult) result, false);
                    break;
                default:
            }
        } else {
            pendingResult = result;
            pendingCode = code;
            pendingMessage = message;
        }
    }

    /**
     * Always ends with "better" holding the online result and "worse" the local one, whichever
     * arrived last. A missing online result delivers the local one alone, which may be null. A
     * successful online result with no local items loses its first "4000" item. Otherwise a
     * successful online result with items gets the local items appended; one with null items
     * yields the local result carrying the online log id; an unsuccessful one is delivered
     * unchanged. Any exception while merging reports 11000.
     */
    private void mergeResults(PicRecommendResult preferResult, boolean primary) {
        LogUtils.d("responsePicAnalysisResult");
        PicRecommendResult better;
        PicRecommendResult worse;
        if (primary) {
            better = preferResult;
            worse = pendingResult != null ? (PicRecommendResult) pendingResult : null;
        } else {
            worse = preferResult;
            better = pendingResult != null ? (PicRecommendResult) pendingResult : null;
        }

        if (better == null) {
            notifyResult(worse);
            return;
        }

        LogUtils.d("response online hasProduct = " + better.isSuccess());

        if (better.isSuccess() && (worse == null || worse.hasNoItems())) {
            List<ResultItem> items = better.getItems();
            if (items != null && items.size() != 0) {
                List<ResultItem> newItems = new ArrayList<>(items);
                for (ResultItem bean : items) {
                    LogUtils.d(mLogTag, "bean.typeId = " + bean.getTypeId());
                    if ("4000".equals(bean.getTypeId())) {
                        newItems.remove(bean);
                        break;
                    }
                }
                better.setItems(newItems);
            }

        }

        if (worse == null) {
            notifyResult(better);
            return;
        }

        try {
            if (better.isSuccess()) {
                if (better.getItems() != null) {
                    List<ResultItem> list = better.getItems();
                    // The local items follow the online ones; for example, online [A, B] and local
                    // [C] give [A, B, C].
                    list.addAll(worse.getItems());
                    better.setItems(list);
                    notifyResult(better);
                } else {
                    // carry the log id over to the other result
                    worse.setLogId(better.getLogId());
                    notifyResult(worse);
                }
            } else {
                notifyResult(better);
            }
        } catch (Exception e) {
            LogUtils.i(mLogTag, "response picAnalysis result error " + e);
            notifyErrorCallback(11000, "response picAnalysis result error," + e.getMessage());
        }
    }

    /**
     * Non-empty extra is attached as pre-classes, creating an empty result if needed; a null
     * result without extra becomes "{}".
     */
    private void notifyResult(PicRecommendResult result) {
        LogUtils.d(mLogTag, " onResponse ");

        if (!TextUtils.isEmpty(extra)) {
            if (result == null) {
                result = new PicRecommendResult();
            }
            result.setPreClasses(extra);
        }

        notifySuccessCallback(result == null ? "{}" : result.toJsonString());
    }


    public PicAnalysisRequest(PicAnalysisRequestBuilder builder) {
        super(builder);

        imagePath = builder.imagePath;
        bitmap = builder.bitmap;
        extra = builder.extra;

        // Both executors are always used; there is no mode selection as in ImageRequest.
        localExecutor = CvServiceConnector.getInstance();

        remoteExecutor = ApiFactory.getInstance();
        startTime = System.currentTimeMillis();
    }

    /**
     * The caller's original path is not deleted; the boolean returned by delete is ignored.
     */
    private void deleteCompressed() {
        if (compressedPath != null && !compressedPath.equals(imagePath)) {
            //压缩文件
            File compressedFile = new File(compressedPath);
            if (compressedFile.exists()) {
                compressedFile.delete();
            }
        }
    }

    private void logCost() {
        // Reuses startTime for the duration; for example, started at 1000 and now 1350 gives 350.
        startTime = System.currentTimeMillis() - startTime;
        LogUtils.d(mLogTag, "Type = " + mApiType + " cost = " + startTime + ", mCompressImage = " + compressedPath);
        deleteCompressed();
    }

    @Override
    public void doWork() {
        try {
            prepareRequests();

            // Only type 1002 dispatches. The online call is issued first, then the local one, and
            // each answers through its own callback.
            if (mApiType == 1002) {
                remoteExecutor.requestPicRecommend(request);
                localExecutor.requestLocalPicAnalysis(previewRequest);
            }
        } catch (PendingException e) {
            LogUtils.i(mLogTag, "pending error = " + e);
        } catch (AISdkInnerException e) {
            LogUtils.i(mLogTag, "sdkInner error = " + e);
            notifyErrorCallback(11000, "sdk error, " + e.getMessage());
        } catch (ServerErrorException e) {
            LogUtils.i(mLogTag, "server error = " + e);
            notifyErrorCallback(60008, "server error, code = " + e.getCode() + ", msg = " + e.getMessage());
        } catch (Exception e) {
            LogUtils.e(mLogTag, "unexpected error = ", e);
            notifyErrorCallback(11000, "sdk error, " + e.getMessage());
        }
    }

    @Override
    public void notifyRequestCancel() {
        if (request != null) {
            request.setCancel();
        }

        if (previewRequest != null) {
            previewRequest.setCancel();
        }
    }

    @Override
    public void onFinish() {
        LogUtils.d(mLogTag, "onFinish");
        logCost();
    }

    @Override
    public void onTimeout() {
        if (!checkContinue()) return;
        LogUtils.i(mLogTag, "on request timeout!! tempCode = " + pendingCode + ", tempMessage = " + pendingMessage);
        finished = true;
        // Only a parked success is delivered. If the local answer is parked (online not done),
        // mergeResults(null, true) leaves better null and sends the local result. If the online
        // answer is parked, mergeResults(null, false) leaves worse null and sends the online
        // result after the "4000" filter.
        if (pendingCode == 200) {
            mergeResults(null, !primaryDone);
        } else {
            notifyErrorCallback(60005, "request timeout , time = " + mTimeout);
        }
    }
}
