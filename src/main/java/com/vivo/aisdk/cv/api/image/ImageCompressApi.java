/*
 * Runs one image request per instance: it compresses the caller's bitmap or image file into a new
 * file when the api type needs an image, packs type-specific parameters into a Request, and
 * dispatches that Request to the image service chosen by mApiType. doWork builds the request,
 * recycles the bitmap and routes it; answers come back through the Request callback into
 * notifyResult, which formats them per type. Type 99 also writes the returned settings into
 * ConfigManager. onFinish logs the elapsed time and runs handleComplete, which deletes the
 * compressed file and clears request and mBitmap under the shared lock. createRequest must run
 * before dispatch, because the parameter array captures mCompressImage and mCompressPicInfo as
 * they stand at that moment.
 */
package com.vivo.aisdk.cv.api.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.config.ConfigManager;
import com.vivo.aisdk.cv.api.ApiFactory;
import com.vivo.aisdk.cv.api.BaseApi;
import com.vivo.aisdk.cv.data.ModelResult;
import com.vivo.aisdk.cv.data.entity.RequestMode;
import com.vivo.aisdk.cv.model.PicRecommendResult;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.PendingException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.model.CompressPicInfo;
import com.vivo.aisdk.support.ImageUtils;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ImageCompressApi extends BaseImageRequest {

    protected String mImagePath;
    protected String mCompressImage;
    protected Bitmap mBitmap;
    protected BaseApi mImageService;
    private String imageUrl;
    /**
     * Read from the "rotation" param only in the bitmap branch of compressImageFile, default 0; it
     * decides whether compressed width and height are swapped.
     */
    private int rotation; // 图像的旋转角度
    private CompressPicInfo mCompressPicInfo;
    /**
     * Holds the construction time until reportCost overwrites it with the elapsed milliseconds.
     */
    private long mStartTime;

    /**
     * Built in createRequest, cancelled through notifyRequestCancel and set to null in
     * handleComplete under lock.
     */
    private Request request;

    public ImageCompressApi(ImageCompressApiBuilder builder) {
        super(builder);
        mImagePath = builder.imagePath;
        mBitmap = builder.bitmap;
        imageUrl = builder.imageUrl;
        mImageService = ApiFactory.getImageService();
        mStartTime = System.currentTimeMillis();
    }

    /**
     * Compresses first so that the parameter array built below holds the compressed file path and
     * size info rather than their earlier values.
     */
    private void createRequest() {
        if (mApiStat != null) {
            mApiStat.setImageCompressStart();
        }
        compressImageFile();

        if (mApiStat != null) {
            mApiStat.setImageCompressEnd();
        }

        Object[] params = null;

        // Groups types by payload: image path plus params, params only, image plus CompressPicInfo
        // plus params, URL plus params, or the multi-params set; unlisted types, including 99,
        // leave params null.
        switch (mApiType) {
            case 1005:
            case 1901:
            case 1014:
            case 1015:
            case 1016:
            case 1019:
            case 1020:
            case 1021:
            case 1025:
            case 1026:
                params = new Object[]{mCompressImage, mParams};
                break;
            case 1013:
            case 1023:
            case 1032:
                params = new Object[]{mParams};
                break;
            case 1017:
                params = new Object[]{mCompressImage, mCompressPicInfo, mParams};
                break;
            case 1022:
                params = new Object[]{imageUrl, mParams};
                break;
            case 1024:
                params = new Object[]{mMultiParams};
                break;
            default:
                break;
        }
        // Both callbacks return early once checkContinue() is false, so an answer arriving after
        // that point produces no notification.
        request = new Request(new AISdkCallback<Object>() {

            @Override
            public void onError(int i, String s) {
                if (!checkContinue()) {
                    return;
                }
                notifyErrorCallback(i, s);
            }

            @Override
            public void onSuccess(Object o) {
                if (!checkContinue()) {
                    return;
                }
                notifyResult(o);
            }
        }, mTimeout, params);

        request.setRequestId(mRequestId);
        if (mApiStat != null) {
            request.setApiStat(mApiStat);
        }
    }

    /**
     * A null answer is reported as the success string "{}" for every type.
     */
    private void notifyResult(Object o) {
        if (o == null) {
            notifySuccessCallback("{}");
            return;
        }
        switch (mApiType) {
            // A document confidence of 0 is treated as absent; the sync time is refreshed only
            // when the confidence or the request modes changed, while upload mode and NLP order
            // are passed on even when null.
            case 99:
                if (o instanceof ModelResult) {
                    ModelResult modelResult = (ModelResult) o;
                    List<RequestMode> list = modelResult.getRequestModes();
                    double documentConfidence = modelResult.getDocumentConfidence();
                    boolean dataUpdated = false;
                    if (documentConfidence != 0) {
                        ConfigManager.getInstance().updateDocumentConfidence(modelResult.getDocumentConfidence());
                        dataUpdated = true;
                    }
                    if (list != null && list.size() != 0) {
                        // A later entry with the same type overwrites an earlier one, e.g. modes
                        // (1,0) then (1,2) give {1=2}.
                        HashMap<Integer, Integer> requestMode = new HashMap<>();
                        for (RequestMode mode: list) {
                            requestMode.put(mode.getType(), mode.getMode());
                        }
                        ConfigManager.getInstance().updateRequestModesMap(requestMode);
                        dataUpdated = true;
                    }

                    String uploadMode = modelResult.getUploadMode();
                    ConfigManager.getInstance().updateUploadMode(uploadMode);

                    String nlpOrder = modelResult.getNlpOrder();
                    ConfigManager.getInstance().updateNlpOrder(nlpOrder);

                    if (dataUpdated) {
                        ConfigManager.getInstance().updateIRConfigSyncTime();
                    }
                }
                // Type 99 reports "{}" whether or not the answer was a ModelResult.
                notifySuccessCallback("{}");
                break;
            case 1014:
                notifySuccessCallbackNoRequestId(o.toString());
                break;
            case 1019:
                notifySuccessCallback(((PicRecommendResult) o).toJsonString());
                break;
            case 1022:
            case 1023:
            case 1024:
                // These types carry a byte array answer and are passed on without conversion to a
                // string.
                notifySuccessCallback((byte[]) o);
                break;
            case 1005:
            case 1013:
            case 1015:
            case 1016:
            case 1017:
            case 1020:
            case 1021:
            case 1025:
            case 1026:
            case 1032:
            case 1901:
                notifySuccessCallback(o.toString());
                break;
            // Types not listed here produce no success callback.
            default:
                break;
        }

    }

    /**
     * 压缩图片（内存图片或图片文件）
     */
    private void compressImageFile() {
        // These types send no image, so no compression is done and no CompressPicInfo is built.
        switch (mApiType) {
            case 99:
            case 1013:
            case 1032:
            case 1022:
            case 1023:
            case 1024:
                mCompressImage = "";
                return;
            default: {
                int width;
                int height;
                int outWidth;
                int outHeight;

                if (mBitmap != null) {

                    // mBitmap已被回收，视为参数错误
                    if (mBitmap.isRecycled()) {
                        // A recycled bitmap leaves this marker string as the image and skips the
                        // size info, leaving mCompressPicInfo null.
                        mCompressImage = "INVALID_PARAMS";
                        return;
                    }

                    height = mBitmap.getHeight();
                    width = mBitmap.getWidth();

                    // Without params the rotation keeps its previous value, initially 0.
                    if (mParams != null) {
                        rotation = Utils.parse2Int(mParams.get("rotation"), 0);
                    }
                    mCompressImage = ImageUtils.compressImage(mParams, mBitmap, null);
                    // Bounds-only decoding reads the compressed file's dimensions without loading
                    // its pixels.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mCompressImage, options);
                    // 旋转角度不是180的倍数时交换宽高
                    if (rotation % 180 != 0) {
                        outHeight = options.outWidth;
                        outWidth = options.outHeight;
                    } else {
                        outHeight = options.outHeight;
                        outWidth = options.outWidth;
                    }

                } else {
                    BitmapFactory.Options options;
                    options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // Original dimensions come from the file header before compression; this
                    // branch applies no rotation swap.
                    BitmapFactory.decodeFile(mImagePath, options);
                    height = options.outHeight;
                    width = options.outWidth;
                    mCompressImage = ImageUtils.compressImage(mParams, null, mImagePath);
                    // Fresh options so the compressed file's bounds are read on their own.
                    options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mCompressImage, options);
                    outHeight = options.outHeight;
                    outWidth = options.outWidth;
                }
                // Pairs original and compressed dimensions; only type 1017 sends it on.
                mCompressPicInfo = new CompressPicInfo(width, height, outWidth,
                        outHeight);
                LogUtils.d(mLogTag,
                        "compress file path = " + mCompressImage + ", compressPicInfo = " + mCompressPicInfo);
                return;
            }
        }
    }

    private void deleteCompressedImage() {
        // Skips deletion when compression returned the input path, so the caller's own file is not
        // removed.
        if (mCompressImage != null && !mCompressImage.equals(mImagePath)) {
            try {
                File file = new File(mCompressImage);
                if (file.exists()) {
                    // The result of delete() is ignored and the log line is written either way.
                    file.delete();
                    LogUtils.d(mLogTag, "delete compress image path = " + mCompressImage);
                }
            } catch (Exception e) {
                LogUtils.i(mLogTag, "delete compress image fail! " + e);
            }
        }
    }

    private void reportCost() {

        // Example: constructed at 1000 ms and finished at 1350 ms stores 350; after this the field
        // no longer holds a start time, so a second call gives a meaningless value.
        mStartTime = System.currentTimeMillis() - mStartTime;

        LogUtils.d(mLogTag,
                "Type = " + mApiType + " cost = " + mStartTime + ", mCompressImage = " + mCompressImage);

        handleComplete();

    }

    /**
     * Order matters: build the request (which compresses), stop if checkContinue() is false,
     * recycle the bitmap now that its pixels are in the file, then dispatch; the three listed
     * exceptions are only logged.
     */
    @Override
    public void doWork() {
        try {
            createRequest();

            if (!checkContinue()) {
                return;
            }
            recycleBitmap();

            switch (mApiType) {
                case 99:
                    mImageService.requestCvConfig(request);
                    break;
                case 1005:
                    mImageService.requestApi1005(request);
                    break;
                case 1032:
                    mImageService.requestApi1032(request);
                    break;
                case 1901:
                    mImageService.requestApi1901(request);
                    break;
                case 1013:
                    mImageService.requestApi1013(request);
                    break;
                case 1014:
                    mImageService.requestApi1014(request);
                    break;
                case 1015:
                    mImageService.requestApi1015(request);
                    break;
                case 1016:
                    mImageService.requestApi1016(request);
                    break;
                case 1017:
                    mImageService.requestApi1017(request);
                    break;
                case 1019:
                    mImageService.requestApi1019(request);
                    break;
                case 1020:
                    mImageService.requestApi1020(request);
                    break;
                case 1021:
                    mImageService.requestApi1021(request);
                    break;
                case 1022:
                    mImageService.requestApi1022(request);
                    break;
                case 1023:
                    mImageService.requestApi1023(request);
                    break;
                case 1024:
                    mImageService.requestApi1024(request);
                    break;
                case 1025:
                    mImageService.requestApi1025(request);
                    break;
                case 1026:
                    mImageService.requestApi1026(request);
                    break;
                // An unlisted type sends nothing, so no callback comes from the service.
                default:
                    break;
            }

        } catch (PendingException e) {
            LogUtils.i(mLogTag, "pending error = " + e);
        } catch (AISdkInnerException e) {
            LogUtils.i(mLogTag, "sdkInner error = " + e);
        } catch (ServerErrorException e) {
            LogUtils.i(mLogTag, "server error = " + e);
        }
    }

    @Override
    public void notifyRequestCancel() {
        // A cancel before createRequest or after handleComplete finds null and does nothing.
        if (request != null) {
            request.setCancel();
        }
    }

    @Override
    public void onTimeout() {
        if (!checkContinue()) {
            return;
        }
        LogUtils.i(mLogTag, "on online request timeout");
        // Reports error 60005 with the configured timeout, unless checkContinue() is already
        // false.
        notifyErrorCallback(60005,
                new StringBuilder().append("request timeout , time = ").append(mTimeout).toString());
    }

    /**
     * Deletes the compressed file before dropping references, then clears request and mBitmap
     * under the same lock recycleBitmap uses.
     */
    public void handleComplete() {

        LogUtils.i(mLogTag,
                "handleComplete start " + mApiType + " requestId = " + mRequestId);
        deleteCompressedImage();
        recycleBitmap();

        synchronized (lock) {
            request = null;
            mBitmap = null;
        }

        LogUtils.i(mLogTag,
                "handleComplete end " + mApiType + " requestId = " + mRequestId);
    }

    @Override
    public void onFinish() {

        LogUtils.i(mLogTag,
                "onFinish, apiType == " + mApiType + " requestId = " + mRequestId);

        reportCost();
    }

    /**
     * Recycles only when recycleImage is set; nulling mBitmap makes a second call a no-op, and any
     * Throwable from recycling is logged rather than thrown.
     */
    public void recycleBitmap() {
        try {
            synchronized (lock) {
                if ((recycleImage) && (mBitmap != null)) {
                    LogUtils.i(mLogTag, "recycledImage success, requestId = " + mRequestId);
                    mBitmap.recycle();
                    mBitmap = null;
                }
            }
        } catch (Throwable throwable) {
            LogUtils.e(mLogTag, "recycledImage error: " + throwable);
        }
    }

}
