/*
 * Builds and runs one AI painting call against AiPaintingService, chosen by mApiType. The
 * constructor copies the builder's values and replaces non-positive numbers with defaults. doWork
 * first calls doInitWork, which compresses an attached bitmap into a base64 string for type 1202
 * and wraps the parameters and a callback in mRealRequest. It then passes that inner request to
 * the matching service method. Results reach notifySuccessCallback or notifyErrorCallback only
 * while checkContinue() holds. Timeout and cancel both go through cancelRequest, which reads the
 * ApiStat back from mRealRequest, so they only work after doInitWork has run.
 */
package com.vivo.aisdk.aigc.request;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.aisdk.aigc.AiPaintingService;
import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.PendingException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.http.AIHttpClient;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.model.CompressPicInfo;
import com.vivo.aisdk.support.LogUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

public class AIPaintingRequest extends ApiRequest {

    private static final String TAG = "AIPaintingRequest";
    /**
     * Default for width, height and maxCompressSize when they are non-positive, and the fallback
     * cap on the image's long side in compressImage.
     */
    private static final int BEST_IMAGE_SIZE = 512;

    protected String mDataId;
    protected String mBusinessCode;
    protected int mWidth;
    protected int mHeight;
    protected String mStyleConfig;
    protected String mPrompt;
    protected String mTaskId;
    protected int mBatchSize;
    protected int mNIter;
    protected String mStyleType;
    protected int maxCompressSize;
    protected String mCompressImage64;
    protected boolean enableHr;
    protected String lang;
    protected Bitmap mImage;
    protected Request mRealRequest;
    protected CompressPicInfo mCompressPicInfo;

    protected long totalTimeout;
    protected int hourSpace;
    protected int miniteSpace;
    protected int secondSpace;

    /**
     * Taken once per request object; doWork hands mRealRequest to one of its methods.
     */
    private AiPaintingService mIREngine = AiPaintingService.getInstance();

    public AIPaintingRequest(AIPaintingRequestBuilder builder) {
        super(builder);
        this.mImage = builder.image;
        this.mDataId = builder.dataId;
        this.mBusinessCode = builder.businessCode;
        this.mWidth = builder.width;
        this.mHeight = builder.height;
        this.mStyleConfig = builder.styleConfig;
        this.mPrompt = builder.prompt;
        this.mTaskId = builder.taskId;
        this.mStyleType = builder.styleType;
        this.totalTimeout = builder.totalTimeout;
        this.hourSpace = builder.hourSpace;
        this.miniteSpace = builder.miniteSpace;
        this.secondSpace = builder.secondSpace;
        this.mBatchSize = builder.batchSize;
        this.mNIter = builder.nIter;
        this.maxCompressSize = builder.maxCompressSize;
        this.enableHr = builder.enableHr;
        this.lang = builder.lang;
        // Setters such as hourSpace(-5) pass values through unchecked, so they are normalised
        // here: spaces go to 0, batch size and iteration count to 1, and sizes to 512; for example
        // width(0) ends up as mWidth 512.
        if (hourSpace <= 0) {
            hourSpace = 0;
        }

        if (miniteSpace <= 0) {
            miniteSpace = 0;
        }

        if (secondSpace <= 0) {
            secondSpace = 0;
        }

        if (mBatchSize <= 0) {
            mBatchSize = 1;
        }

        if (mNIter <= 0) {
            mNIter = 1;
        }
        if (mWidth <= 0) {
            mWidth = BEST_IMAGE_SIZE;
        }
        if (mHeight <= 0) {
            mHeight = BEST_IMAGE_SIZE;
        }
        if (maxCompressSize <= 0) {
            maxCompressSize = BEST_IMAGE_SIZE;
        }

    }

    /**
     * Must run before the service call in doWork, because it creates mRealRequest, which the
     * dispatch, timeout and cancel paths all use.
     */
    private void doInitWork() {

        if (mImage != null) {
            if (mApiStat != null) {
                mApiStat.setImageCompressStart();
            }
            // When mApiStat is present, compression is timed between the two ApiStat marks so its
            // cost can be told apart from the network time.
            compressImage();
            if (mApiStat != null) {
                mApiStat.setImageCompressEnd();
            }
        }

        // Only type 1202 sends mMultiParams, and it adds the encoded image as a second element
        // when compression produced one; for example, a compressed bitmap gives a two-element
        // array {mMultiParams, mCompressImage64}. All other types send mParams alone.
        Object[] paramsList;
        switch (mApiType) {
                case 1201:
                case 1203:
                case 1204:
                case 1205:
                case 1210:
                    paramsList = new Object[]{mParams};
                    break;

            case 1202:
                paramsList = new Object[]{mMultiParams};
                if (mCompressImage64 != null) {
                    paramsList = new Object[]{mMultiParams, mCompressImage64};
                }
                break;
            default:
                paramsList = new Object[]{mParams};
                break;
        }

        // Each result from the inner request is dropped once checkContinue() is false, so nothing
        // is reported after the outer request has stopped.
        mRealRequest = new Request(new AISdkCallback<Object>() {
            @Override
            public void onError(int retcode, String errMsg) {
                if (!checkContinue()) {
                    return;
                }
                notifyErrorCallback(retcode, errMsg);
            }

            @Override
            public void onSuccess(Object data) {
                if (!checkContinue()) {
                    return;
                }
                onResponse(data);
            }
        }, mTimeout, paramsList);
        // cancelRequest later reads this same ApiStat back from mRealRequest to find the http
        // call.
        mRealRequest.setRequestId(mRequestId);
        if (mApiStat != null) {
            mRealRequest.setApiStat(mApiStat);
        }
    }

    /**
     * A null payload is still a success and is delivered as the JSON text "{}"; otherwise every
     * api type gets data.toString().
     */
    private void onResponse(Object data) {
        if (data == null) {
            notifySuccessCallback("{}");
            return;
        }
        switch (mApiType) {
                case 1201:
                case 1203:
                case 1204:
                case 1205:
                case 1210:
                    notifySuccessCallback(data.toString());
                    break;
                default:
                    notifySuccessCallback(data.toString());
                    break;
        }
    }

    public String getLogTag() {
        return mLogTag;
    }

    @Override
    public void notifyFinish() {
        super.notifyFinish();
    }

    @Override
    public boolean checkContinue() {
        return super.checkContinue();
    }

    public Handler getRequestHandler() {
        return mRequestHandler;
    }

    public long getTimeout() {
        return mTimeout;
    }

    @Override
    public void doWork() throws JSONException {
        try {
            LogUtils.d(TAG, "doWork start");
            doInitWork();
            // 1201 styles, 1202 submit, 1203 cancel, 1204 progress, 1205 prompts, 1210 retry; any
            // other code goes to handleNotFound.
            switch (mApiType) {
                    case 1201:
                        mIREngine.getStyles(mRealRequest);
                        break;
                    case 1202:
                        mIREngine.submitTask(mRealRequest);
                        break;
                    case 1203:
                        mIREngine.cancelTask(mRealRequest);
                        break;
                    case 1204:
                        mIREngine.getTaskProgress(mRealRequest);
                        break;
                    case 1205:
                        mIREngine.getPrompts(mRealRequest);
                        break;
                    case 1210:
                        mIREngine.retryTask(mRealRequest);
                        break;
                    default:
                        mIREngine.handleNotFound(mRealRequest);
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
    public void onFinish() {
        // startTime is kept by the superclass; the logged cost is wall-clock milliseconds up to
        // finish.
        long cost = System.currentTimeMillis() - startTime;
        LogUtils.i(mLogTag, "onFinish, apiType == " + mApiType + " requestId = " + mRequestId + " cost = " + cost);
    }

    @Override
    public void setRequestId(String dataId) {
        // mDataId is overwritten with the request id, replacing any dataId given to the builder.
        super.setRequestId(dataId);
        mDataId = dataId;
    }

    @Override
    public void onTimeout() {
        // The error 61002 is sent before the http call is cancelled, and the whole path is skipped
        // once checkContinue() is false.
        if (!checkContinue()) {
            return;
        }
        LogUtils.i(mLogTag, "AI painting request timeout");
        notifyErrorCallback(61002, "request timeout , time = " + mTimeout);
        cancelRequest();
    }

    @Override
    public void notifyRequestCancel() {
        // Before doInitWork has created mRealRequest there is nothing to cancel, so the call does
        // nothing.
        if (mRealRequest != null) {
            mRealRequest.setCancel();
            cancelRequest();
        }
    }

    public void cancelRequest() {
        // Without an ApiStat no call can be matched, so it returns without cancelling anything.
        // Matching is by reference, and only the first matching call is cancelled.
        ApiStat apiStat = mRealRequest.getApiStat();
        if (apiStat == null) {
            return;
        }
        // The http call is tagged with the request's ApiStat; look in the queue first, then among running calls.
        boolean isCanceled = false;
        List<Call> calls = AIHttpClient.getInstance().getOkHttpClient().dispatcher().queuedCalls();
        for (Call call : calls) {
            if (call.request() != null && apiStat == call.request().tag()) {
                call.cancel();
                isCanceled = true;
                break;
            }
        }
        if (!isCanceled) {
            calls = AIHttpClient.getInstance().getOkHttpClient().dispatcher().runningCalls();
            for (Call call : calls) {
                if (call.request() != null && apiStat == call.request().tag()) {
                    call.cancel();
                    isCanceled = true;
                    break;
                }
            }
        }
        if (isCanceled) {
            LogUtils.i(TAG, "requestId = " + mRequestId + " is canceled");
        }
    }

    @Override
    public String toString() {
        return "AIPaintingRequest{" +
                "mDataId='" + mDataId + '\'' +
                ", mBusinessCode='" + mBusinessCode + '\'' +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mStyleConfig='" + mStyleConfig + '\'' +
                ", mPrompt='" + mPrompt + '\'' +
                ", mTaskId='" + mTaskId + '\'' +
                ", mBatchSize=" + mBatchSize +
                ", mNIter=" + mNIter +
                ", mStyleType='" + mStyleType + '\'' +
                ", maxCompressSize=" + maxCompressSize +
                ", mCompressImage64='" + mCompressImage64 + '\'' +
                ", enableHr=" + enableHr +
                ", lang='" + lang + '\'' +
                ", totalTimeout=" + totalTimeout +
                ", hourSpace=" + hourSpace +
                ", miniteSpace=" + miniteSpace +
                ", secondSpace=" + secondSpace +
                '}';
    }

    /**
     * Drops the references to both the bitmap and its encoded form without recycling the bitmap.
     */
    public void cleanImage() {
        mCompressImage64 = null;
        mImage = null;
    }

    private void compressImage() {
        // Only type 1202 is compressed, and only when the caller has not already supplied
        // "initImages" in the multipart params. The early returns leave mImage set; reaching the
        // end clears it.
        if (mImage == null || mImage.isRecycled()) {
            return;
        }
        if (mApiType == 1202) {
            if (getMultiParams().containsKey("initImages")) {
                return;
            }
            try {
                int orgWidth = mImage.getWidth();
                int orgHeight = mImage.getHeight();

                Bitmap result = mImage;
                int longLength = Math.max(orgHeight, orgWidth);

                // The long side is scaled down to at most destLongLength while keeping the aspect
                // ratio. For example, 2048x1024 with a limit of 512 gives a scale of 0.25 and a
                // result of 512x256, while a 400x300 image is kept as is.
                int destLongLength = maxCompressSize <= 0 ? BEST_IMAGE_SIZE : maxCompressSize;
                if (longLength > destLongLength) {
                    float scale = (float) destLongLength / longLength;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    result = Bitmap.createBitmap(mImage, 0, 0, orgWidth, orgHeight, matrix, true);
                    // Records original and final sizes; when no scaling happens both pairs are
                    // equal.
                    mCompressPicInfo = new CompressPicInfo(orgWidth, orgHeight, result.getWidth(), result.getHeight());
                } else {
                    mCompressPicInfo = new CompressPicInfo(orgWidth, orgHeight, orgWidth, orgHeight);
                }

                if (result == null || result.isRecycled()) {
                    return;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Encoded at quality 100 and stored as a data URI string, which doInitWork appends
                // to the 1202 parameter array.
                result.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                mCompressImage64 = "data:image/png;base64," + Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                if (!TextUtils.isEmpty(mCompressImage64)) {
                    LogUtils.i(TAG, "mCompressPicInfo: " + mCompressPicInfo.toString() + " dataLength = " + mCompressImage64.length());
                }
                // Only the scaled copy made here is recycled; the caller's bitmap is left
                // untouched.
                if (result != mImage) {
                    result.recycle();
                }

            } catch (Exception e) {
                // A failure before encoding leaves mCompressImage64 null, so doInitWork sends the
                // multipart params without an image.
                LogUtils.e(TAG, "compress image failed, reason is " + e.getMessage());
            }
        }
        mImage = null;
    }

}
