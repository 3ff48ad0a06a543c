/*
 * Runs one image API call (OCR, picture recommend, image labels or document OCR) chosen by the API
 * type. The builder supplies an image path or bitmap, a mode and optional extra text, and the mode
 * picks the online API factory or the local CV service connector as executor. doWork compresses
 * the image, builds a Request whose argument array depends on the type, and dispatches it. Success
 * results are reshaped per type into a JSON string before notifySuccessCallback, and exceptions
 * map to fixed error codes. onFinish logs the elapsed time, then deletes the compressed temp file
 * and may recycle the bitmap under the shared lock.
 */
package com.vivo.aisdk.cv.api.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.support.ImageUtils;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.MapUtils;
import com.vivo.aisdk.support.StringUtils;
import com.vivo.aisdk.support.Utils;

import com.vivo.aisdk.cv.bean.ResultItem;
import com.vivo.aisdk.cv.api.ApiFactory;
import com.vivo.aisdk.cv.api.ImageApi;
import com.vivo.aisdk.cv.api.connection.CvServiceConnector;
import com.vivo.aisdk.cv.model.PicRecommendResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageRequest extends BaseImageRequest {
    private String imagePath;
    private Bitmap bitmap;

    private Request request;
    private ImageApi executor;
    /**
     * Set to construction time; logCost later overwrites it with the elapsed milliseconds.
     */
    private long startTime;
    // request mode: 2 runs on the local service, any other value uses the online API
    private int mode;
    /**
     * deleteCompressedFile skips deletion when this equals imagePath, so that method leaves the
     * caller's own file in place.
     */
    private String compressedPath; //图像压缩后的地址
    /**
     * Only filled from the "rotation" param, and only on the bitmap branch of compressImage.
     */
    private int rotation;
    /**
     * Sent as the middle argument for type 1002 and attached as pre-classes to its result.
     */
    private String extra;

    public ImageRequest(ImageRequestBuilder builder) {
        super(builder);

        imagePath = builder.imagePath;
        bitmap = builder.bitmap;
        mode = builder.mode;
        extra = builder.extra;

        // ImageRequestBuilder.build already resets modes rejected by its validity check to 1, so
        // the default branch only catches values that pass that check.
        switch (mode) {
            case 1:
                executor = ApiFactory.getInstance();
                break;
            case 2:
                executor = CvServiceConnector.getInstance();
                break;
            default:
                executor = ApiFactory.getInstance();
                break;
        }
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Compression runs synchronously on the calling thread, bracketed by stat timestamps, before
     * the Request exists; the compressed path is the image argument for every supported type.
     */
    private void prepareRequest() {
        if (mApiStat != null) {
            mApiStat.setImageCompressStart();
        }
        compressedPath = ImageUtils.compressImage(mParams, bitmap, imagePath);
        if (mApiStat != null) {
            mApiStat.setImageCompressEnd();
        }

        Object[] params = null;
        switch (mApiType) {
            case 1001:
                params = new Object[]{compressedPath, mParams};
                break;
            case 1002:
                params = new Object[]{compressedPath, extra, mParams};
                break;
            case 1004:
            case 1902:
                params = new Object[]{compressedPath, mParams};
                break;
            // For any other type, params stays null and doWork dispatches nothing.
            default:
        }

        // Each callback first checks checkContinue, and while it returns false a late response
        // produces no callback.
        request = new Request(new AISdkCallback<Object>() {
            @Override
            public void onError(int errCode, String errMsg) {
                if (!isActive(ImageRequest.this)) {
                    return;
                }
                notifyErrorCallback(errCode, errMsg);
            }

            @Override
            public void onSuccess(Object data) {
                if (!isAlive(ImageRequest.this)) {
                    return;
                }
                dispatchResult(ImageRequest.this, data);
            }
        }, mTimeout, params);

        request.setRequestId(mRequestId);
        if (mApiStat != null) {
            // The local-start stat is only marked when the local service connector executes the
            // call.
            if (mode == 2) {
                mApiStat.setLocalStart();
            }

            request.setApiStat(mApiStat);
        }
    }

    /**
     * Defaults are a 600 px bound and quality 80, each overridable by an internal string param.
     * parse2Int keeps the default for text it cannot parse; for example, "1024" gives a 1024 by
     * 1024 bound. A bitmap takes precedence over the path and is rotated, and type 1004 passes the
     * recommend flag as true.
     */
    private void compressImage() {
        long start = System.currentTimeMillis();

        boolean isRecommend = mApiType == 1004;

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
            compressedPath = ImageUtils.compress(bitmap, compressSize, compressSize, quality, rotation, isRecommend);
            LogUtils.d(mLogTag, "compress Time = " + (System.currentTimeMillis() - start));
        } else {
            compressedPath = ImageUtils.compress(imagePath, compressSize, compressSize, quality, isRecommend);
            LogUtils.d(mLogTag, "compress Time = " + (System.currentTimeMillis() - start));
        }

        LogUtils.d(mLogTag, "compress file path = " + compressedPath);
    }

    /**
     * Failures are logged at info level and swallowed, so cleanup in handleComplete continues to
     * bitmap recycling; the boolean returned by delete is ignored.
     */
    private void deleteCompressedFile() {
        if (compressedPath == null || compressedPath.equals(imagePath)) {
            return;
        }

        try {
            //压缩文件
            File compressedFile = new File(compressedPath);
            if (compressedFile.exists()) {
                compressedFile.delete();
                LogUtils.d(mLogTag, "delete compress image path = " + compressedPath);
            }
        } catch (Exception e) {
            LogUtils.i(mLogTag, "delete compress image fail! " + e);
        }
    }

    @Override
    public void doWork() {
        try {
            prepareRequest();

            // checkContinue is re-checked after compression, which can take time, so a request
            // that may not continue is not dispatched.
            if (!checkContinue()) {
                return;
            }

            switch (mApiType) {
                case 1001:
                    executor.requestOcr(request);
                    break;
                case 1002:
                    // Type 1002 uses local picture analysis on the service connector and the
                    // online picture-recommend call otherwise.
                    if (executor instanceof CvServiceConnector) {
                        ((CvServiceConnector) executor).requestLocalPicAnalysis(request);
                    } else {
                        executor.requestPicRecommend(request);
                    }
                    break;
                case 1004:
                    executor.requestImageLabels(request);
                    break;
                case 1902:
                    // Document OCR is only sent through the online factory; in mode 2 no call is
                    // made for type 1902.
                    if (executor instanceof ApiFactory) {
                        ((ApiFactory) executor).requestDocumentOcr(request);
                    }
                    break;
                default:
                    break;
            }
        } catch (AISdkInnerException e) {
            LogUtils.i(mLogTag, "sdk error = " + e);
            notifyErrorCallback(11000, "sdk error, " + e.getMessage());
        } catch (ServerErrorException e) {
            LogUtils.i(mLogTag, "server error = " + e);
            notifyErrorCallback(60008, "server error, code = " + e.getCode() + ", msg = " + e.getMessage());
        } catch (Exception e) {
            LogUtils.i(mLogTag, "unexpected error = " + e);
            notifyErrorCallback(11000, "sdk error, " + e.getMessage());
        }
    }

    @Override
    public void notifyRequestCancel() {
        if (request != null) {
            request.setCancel();
        }
    }

    @Override
    public void onFinish() {
        LogUtils.d(mLogTag, "onFinish, apiType == " + mApiType + " requestId = " + mRequestId);
        logCost();
    }

    @Override
    public void onTimeout() {
        // Reports 60005 only while checkContinue still holds, so no timeout error is sent once the
        // request may not continue.
        if (!checkContinue()) return;
        LogUtils.i(mLogTag, "on base request timeout type = " + mApiType);
        notifyErrorCallback(60005, "request timeout , time = " + mTimeout);
    }

    private static void dispatchResult(ImageRequest o, Object r) {
        o.handleSuccess(r);
    }

    /**
     * Used by the success callback; it delegates to checkContinue just as isActive does.
     */
    private static boolean isAlive(ImageRequest o) {
        return o.checkContinue();
    }

    private static boolean isActive(ImageRequest o) {
        return o.checkContinue();
    }

    /**
     * Casts the result by API type: a PicRecommendResult for 1002 and a JSON string for 1001, 1004
     * and 1902.
     */
    private void handleSuccess(Object result) {
        LogUtils.d("onSuccess");
        switch (mApiType) {
            case 1002:
                PicRecommendResult recommendResult = (PicRecommendResult) result;

                // drop the first item whose type id is "4000"
                if (recommendResult != null && recommendResult.isSuccess()) {
                    List<ResultItem> items = recommendResult.getItems();
                    if (items != null && items.size() != 0) {
                        // The loop iterates the original list and removes from the copy, which
                        // avoids modifying the list being iterated.
                        List<ResultItem> newItems = new ArrayList<>(items);
                        for (ResultItem bean : items) {
                            if ("4000".equals(bean.getTypeId())) {
                                newItems.remove(bean);
                                break;
                            }
                        }
                        recommendResult.setItems(newItems);
                    }

                }

                // When extra is set, an empty result is created if needed so the pre-classes still
                // reach the caller; a null result without extra becomes "{}".
                if (!TextUtils.isEmpty(extra)) {
                    if (recommendResult == null) {
                        recommendResult = new PicRecommendResult();
                    }
                    recommendResult.setPreClasses(extra);
                }

                notifySuccessCallback(recommendResult == null ? "{}" : recommendResult.toJsonString());
                break;
            case 1004:
                String listJson = (String) result;
                // A null label list is sent as "[]".
                notifySuccessCallback(listJson == null ? "[]" : listJson);
                break;
            case 1001:
            case 1902:
                String resultJson = (String) result;
                // Bounds-only decoding reads the compressed file's dimensions without loading its
                // pixels, so the width and height added below are those of the image actually
                // sent.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(compressedPath, options);

                JSONObject ocrResult = null;
                try {
                    // Malformed JSON raises JSONException, which is logged, and the caller then
                    // receives "{}".
                    ocrResult = new JSONObject(resultJson);
                    ocrResult.put("width", options.outWidth);
                    ocrResult.put("height", options.outHeight);
                } catch (JSONException e) {
                    LogUtils.e(mLogTag, "ocr response error!!" + e);
                }

                notifySuccessCallback(ocrResult != null ? ocrResult.toString() : "{}");
                break;
            default:
        }
    }

    /**
     * Order: the temp file is deleted, the bitmap is recycled if flagged, and then both references
     * are cleared under the lock, which turns a later cancel into a no-op.
     */
    public void handleComplete() {
        LogUtils.i(mLogTag, "handleComplete start " + mApiType + " requestId = " + mRequestId);
        deleteCompressedFile();
        recycleBitmap();

        synchronized (lock) {
            request = null;
            bitmap = null;
        }

        LogUtils.i(mLogTag, "handleComplete end " + mApiType + " requestId = " + mRequestId);
    }

    /**
     * The bitmap is recycled only when the internal recycle param was "true"; otherwise it is left
     * as passed in. Holding the lock keeps this from interleaving with the clearing in
     * handleComplete.
     */
    public void recycleBitmap() {
        try {
            synchronized (lock) {
                if (recycleImage && bitmap != null) {
                    LogUtils.i(mLogTag, "recycledImage success, requestId = " + mRequestId);
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        } catch (Throwable e) {
            LogUtils.e(mLogTag, "recycledImage error: " + e);
        }
    }

    private void logCost() {
        // Reuses startTime for the duration; for example, started at 1000 and now 1350 gives 350.
        startTime = System.currentTimeMillis() - startTime;
        LogUtils.d(mLogTag, "Type = " + mApiType + " cost = " + startTime + ", mCompressImage = " + compressedPath);
        // handleComplete is reached through this call from onFinish.
        handleComplete();
    }
}
