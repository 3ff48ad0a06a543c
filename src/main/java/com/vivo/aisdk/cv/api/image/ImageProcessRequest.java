/*
 * Turns one image-processing call into a service Request and shapes the service's reply into the
 * caller's callback. doWork first calls buildRequest, which uses mApiType to pack the input (URL
 * string, bitmap, path, YUV bytes or multi-params) into a Request. That Request's callback mostly
 * feeds dispatchResponse. doWork then hands the Request to the matching executeApi method of
 * apiExecutor. For some types the image is cropped, compressed to a file or bitmap, or copied into
 * shared memory before sending, depending on useMemoryFile and the service API version. When the
 * request finishes, handleComplete cancels the remote request and recycles bitmaps, and it may
 * also delete temporary output on a pool thread.
 */
package com.vivo.aisdk.cv.api.image;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.config.ConfigManager;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.PendingException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.support.FileUtils;
import com.vivo.aisdk.support.ImageUtils;
import com.vivo.aisdk.support.LogUtils;

import com.vivo.aisdk.cv.api.ImageApiHolder;
import com.vivo.aisdk.cv.api.connection.CvServiceConnector;
import com.vivo.aisdk.cv.service.CVServiceManager;
import com.vivo.aisdk.cv.thread.pool.ThreadPoolManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageProcessRequest extends BaseImageRequest {
    /**
     * Passed as both the width and the height bound to resizeAndRotate before a bitmap is
     * JPEG-encoded into the memory file.
     */
    private static final int MAX_IMAGE_SIZE = 600;

    /**
     * Height-to-width ratio above which preprocessImage crops; the crop keeps height = width *
     * 1.5, so a 1000-pixel-wide image keeps 1500 rows.
     */
    private static final float ASPECT_RATIO_LIMIT = 1.5f;

    /**
     * 图像
     */
    protected Bitmap bitmap;
    /**
     * Caller's path. It becomes compressedPath when there is no bitmap, and the two are compared
     * so that the caller's own file is not deleted.
     */
    protected String sourcePath;
    /**
     * File path or content URI sent to services below API version 2. releaseFile deletes it unless
     * it equals sourcePath and compressed is false.
     */
    protected String compressedPath;
    private byte[] yuvData;

    /**
     * Filled from the builder's url; it is the only argument sent for types 1006, 1007, 1031 and
     * 1036.
     */
    protected String extraParam;

    /**
     * When non-null, it is merged into the type-1003 reply as "imgId"; nothing in this class
     * assigns it.
     */
    private String imgId;

    /**
     * True when this request owns the bitmap (decoded from sourcePath or produced by cropping), so
     * recycling it cannot destroy a bitmap the caller passed in.
     */
    private boolean bitmapDecodedFromPath;
    /**
     * Set once compressImageToFile wrote a new file, so cleanup still deletes compressedPath even
     * if it equals sourcePath.
     */
    private boolean compressed;
    /**
     * Shared memory holding the image bytes; the service receives the duplicated descriptor
     * together with targetWidth and targetHeight.
     */
    private MemoryFile memoryFile;
    private ParcelFileDescriptor memoryFileDescriptor;
    private boolean useMemoryFile;

    private int rotation;
    private int targetWidth;
    private int targetHeight;
    /**
     * Set in the constructor; logAndComplete logs the milliseconds elapsed since this time.
     */
    private long startTime;
    /**
     * Built in buildRequest and set to null again by handleComplete, after which cancelRequest and
     * notifyRequestCancel do nothing.
     */
    private Request request;

    protected ImageApiHolder apiExecutor;

    private boolean checkObject(Object obj) {
        return false;
    }

    /**
     * Copies the builder's inputs; every request sends through the CvServiceConnector singleton.
     */
    public ImageProcessRequest(ImageProcessRequestBuilder builder) {
        super(builder);
        sourcePath = builder.path;
        bitmap = builder.bitmap;
        yuvData = builder.yuvData;
        extraParam = builder.url;
        rotation = builder.rotation;
        targetWidth = builder.width;
        targetHeight = builder.height;
        useMemoryFile = builder.useMemoryFile;

        apiExecutor = CvServiceConnector.getInstance();
        startTime = System.currentTimeMillis();
    }

    /**
     * mApiType decides the argument array and whether a callback exists; for a type not listed
     * here, request stays null and nothing is attached or sent.
     */
    private void buildRequest() {
        switch (mApiType) {
            case 1006:
            case 1007:
                // These requests carry no callback and a zero timeout; doWork's finally block ends
                // them through notifyFinish.
                request = new Request(null, 0L, new Object[]{extraParam});
                break;
            case 1008:
            case 1009:
                request = new Request(null, 0L);
                break;
            case 1038:
                buildSimpleRequest();
                break;
            case 1031:
            case 1036:
                request = new Request(new AISdkCallback<Object>() {
                    @Override
                    public void onError(int code, String message) {
                        notifyErrorCallback(code, message);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        dispatchResponse(data);
                    }
                }, mTimeout, new Object[]{extraParam});
                break;
            case 1027:
            case 1028:
            case 1029:
            case 1033:
            case 1034:
            case 1035:
            case 1039:
            case 1040:
            case 1041:
                // The bitmap is sent as given, with no compression and, unlike 1038, no fallback
                // to sourcePath.
                Object[] sourceObject = {bitmap, mMultiParams};
                request = new Request(new AISdkCallback<Object>() {
                    @Override
                    public void onError(int code, String message) {
                        notifyErrorCallback(code, message);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        dispatchResponse(data);
                    }
                }, mTimeout, sourceObject);
                break;

            case 1003:
            case 1010:
            case 1011:
            case 1030:
                if (mApiStat != null) {
                    mApiStat.setImageCompressStart();
                }

                Object[] param = null;
                // Shared-memory branch: the argument array is the descriptor plus the requested
                // target size.
                if (useMemoryFile) {
                    compressToMemoryFile();
                    param = new Object[]{memoryFileDescriptor, targetWidth, targetHeight};
                } else {
                    preprocessImage();

                    // Services below API version 2 take a single path or URI string; newer ones
                    // take a compressed bitmap plus mParams.
                    if (CVServiceManager.getInstance().getServiceApiVersion() < 2) {
                        compressImageToFile();
                        String uri = compressedPath;
                        // A content URI gets a read grant for the service's package; services with
                        // a version code below 210900 are given a resolved file path instead of
                        // the URI.
                        if (URLUtil.isValidUrl(uri)) {
                            FbeCompat.getGlobalContext().grantUriPermission("com.vivo.aiservice", Uri.parse(compressedPath), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            if (CVServiceManager.getInstance().getServiceVersionCode() < 210900) {
                                uri = FileUtils.getPathFromUri(SdkGlobalHolder.getInstance().getContext(), Uri.parse(uri));
                            }
                        } else if (FileUtils.isPrivatePath(FbeCompat.getGlobalContext(), uri)) {
                            notifyErrorCallback(60001, "params error,service version not support privatePath");
                        }
                        param = new Object[]{uri};
                    } else {
                        Bitmap localBitmap = ImageUtils.compressBitmap(mParams, bitmap, sourcePath);

                        param = new Object[]{localBitmap, mParams};
                    }
                }

                if (mApiStat != null) {
                    mApiStat.setImageCompressEnd();
                }

                request = new Request(new AISdkCallback<Object>() {
                    @Override
                    public void onError(int code, String message) {
                        // a failed classification is reported as "not a document"
                        if (getApiType(ImageProcessRequest.this) == 1011) {
                            // Passing null makes parseDocumentResult return {"isDocument":"no"},
                            // which is delivered as a success.
                            String result = buildDocumentResult(ImageProcessRequest.this, null);
                            deliverSuccess(ImageProcessRequest.this, result);
                        } else {
                            notifyErrorCallback(code, message);
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        dispatchResponse(data);
                    }
                }, mTimeout, param);
                break;
            default:
                break;
        }

        // Request id and stats are attached for every type that built a request, after any
        // compression, so local timing starts here.
        if (request != null) {
            request.setRequestId(mRequestId);
            if (mApiStat != null) {
                mApiStat.setLocalStart();
                request.setApiStat(mApiStat);
            }
        }
    }

    /**
     * Uses the bitmap when one is present, otherwise the path, so the first argument is either a
     * Bitmap or a String.
     */
    private void buildSimpleRequest() {
        Object[] sourceObject = {bitmap == null ? sourcePath : bitmap, mMultiParams};
        request = new Request(new AISdkCallback<Object>() {
            @Override
            public void onError(int code, String message) {
                notifyErrorCallback(code, message);
            }

            @Override
            public void onSuccess(Object data) {
                dispatchResponse(data);
            }
        }, mTimeout, sourceObject);
    }

    /**
     * checkContinue stops late replies. Any non-String reply becomes a null resultStr, which some
     * types replace with "{}" or "[]".
     */
    private void dispatchResponse(Object data) {
        if (!checkContinue()) {
            return;
        }
        String resultStr = data instanceof String ? (String) data : null;
        JSONObject imgIdJson = null;
        switch (mApiType) {
            case 1003:
                if (imgId != null) {
                    try {
                        // For reply {"a":1} and imgId "x", the caller gets {"a":1,"imgId":"x"};
                        // for a null reply, {"imgId":"x"}.
                        imgIdJson = resultStr == null ? new JSONObject() : new JSONObject(resultStr);
                        imgIdJson.put("imgId", imgId);
                    } catch (JSONException e) {
                        LogUtils.e(mLogTag, "onResponse parse error: " + e);
                    }
                    // If the reply cannot be parsed, imgIdJson stays null and the raw reply is
                    // passed on unchanged.
                    notifySuccessCallback(imgIdJson != null ? imgIdJson.toString() : resultStr);
                } else {
                    notifySuccessCallback(resultStr == null ? "{}" : resultStr);
                }
                break;
            case 1010:
            case 1039:
                notifySuccessCallback(resultStr == null ? "[]" : resultStr);
                break;
            case 1011:
                notifySuccessCallback(parseDocumentResult(resultStr));
                break;
            case 1027:
            case 1033:
            case 1034:
            case 1035:
            case 1038:
            case 1040:
            case 1041:
                notifySuccessCallback(resultStr);
                break;
            case 1028:
            case 1029:
                // Only Bitmap replies reach the success callback; any other reply type produces no
                // callback here.
                if (data instanceof Bitmap) {
                    notifySuccessCallback((Bitmap) data);
                }
                break;
            case 1030:
            case 1031:
            case 1036:
                notifySuccessCallback(resultStr == null ? "{}" : resultStr);
                break;
            default:
                break;
        }
    }

    /**
     * YUV bytes take precedence and are copied raw. Otherwise the bitmap is resized within
     * 600x600, rotated and encoded as quality-100 JPEG. A successful write returns early; every
     * other path, including having no input, ends in error 11000.
     */
    private void compressToMemoryFile() {
        if (yuvData != null) {
            if (writeBytesToMemoryFile(yuvData)) {
                return;
            }
        } else if (bitmap != null) {
            Bitmap compressBitmap = ImageUtils.resizeAndRotate(bitmap, MAX_IMAGE_SIZE, MAX_IMAGE_SIZE, rotation);
            if (compressBitmap != null && !compressBitmap.isRecycled()) {
                ByteArrayOutputStream out = null;
                try {
                    out = new ByteArrayOutputStream();
                    compressBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    byte[] bytes = out.toByteArray();
                    if (writeBytesToMemoryFile(bytes)) {
                        return;
                    }
                } catch (Exception ex) {
                    LogUtils.e("write2MemoryFile exception," + ex);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ex2) {
                            LogUtils.e("write2MemoryFile exception," + ex2);
                        }
                    }

                    // The scaled copy is recycled in every outcome, because its bytes have already
                    // been copied or the write failed.
                    if (!compressBitmap.isRecycled()) {
                        compressBitmap.recycle();
                    }
                }
            }
        }

        LogUtils.i(mLogTag, "Something error! plz check sdk inside!");
        notifyErrorCallback(11000, "sdk error，write2MemoryFile error");
    }

    /**
     * Sizes the MemoryFile exactly to the data. It fetches the descriptor by reflection, since
     * getFileDescriptor is not public MemoryFile API, and dups it so it can be passed on as a
     * ParcelFileDescriptor. Any exception is logged and yields false.
     */
    private boolean writeBytesToMemoryFile(byte[] bytes) {
        LogUtils.d(mLogTag, "yuv size = " + bytes.length);

        try {
            memoryFile = new MemoryFile("aiSdk-mf", bytes.length);
            memoryFile.writeBytes(bytes, 0, 0, bytes.length);

            Method method = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
            FileDescriptor fileDescriptor = (FileDescriptor) method.invoke(memoryFile);
            memoryFileDescriptor = ParcelFileDescriptor.dup(fileDescriptor);
            return true;
        } catch (IOException e) {
            LogUtils.e(mLogTag, "doWrite2MemoryFile IOException: " + e);
        } catch (NoSuchMethodException e) {
            LogUtils.e(mLogTag, "doWrite2MemoryFile class not Found: " + e);
        } catch (IllegalAccessException e) {
            LogUtils.e(mLogTag, "doWrite2MemoryFile IllegalAccessException: " + e);
        } catch (InvocationTargetException e) {
            LogUtils.e(mLogTag, "doWrite2MemoryFile InvocationTargetException: " + e);
        } catch (Exception e) {
            LogUtils.e(mLogTag, "doWrite2MemoryFile error: " + e);
        }

        return false;
    }

    /**
     * Applies only to type 1011. Ratio is height/width; for 1000x2000 it is 2 > 1.5, so the image
     * is cropped to 1000x1500 starting at row (2000 - 1500) / 2 = 250.
     */
    private void preprocessImage() {
        if (mApiType == 1011) {
            long start = System.currentTimeMillis();
            float ratio = 0.0f; // 宽高比
            if (bitmap != null) {
                // A recycled bitmap cannot be read, so preprocessing is skipped.
                if (bitmap.isRecycled()) {
                    return;
                }
                ratio = bitmap.getHeight() * 1.0f / bitmap.getWidth();
            } else if (!TextUtils.isEmpty(sourcePath)) {
                File file = new File(sourcePath);
                if (!file.exists()) {
                    return;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the dimensions, without allocating pixels, so the ratio can be
                // checked cheaply.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(sourcePath, options);
                ratio = options.outHeight * 1f / options.outWidth;
            } else {
                return;
            }
            LogUtils.d(mLogTag, "preprocess image, ratio = " + ratio);
            if (ratio > ASPECT_RATIO_LIMIT) {
                // When sourcePath is non-empty, the file is decoded even if a bitmap was also
                // supplied, and the crop uses that decoded image.
                if (!TextUtils.isEmpty(sourcePath)) {
                    bitmap = BitmapFactory.decodeFile(sourcePath);

                    if (bitmap == null) {
                        return;
                    }

                    bitmapDecodedFromPath = true;
                }

                float newHeight = bitmap.getWidth() * ASPECT_RATIO_LIMIT;

                Bitmap croppedBmp = Bitmap.createBitmap(
                        bitmap,
                        0,
                        (int) ((bitmap.getHeight() - newHeight) / 2f),
                        bitmap.getWidth(),
                        (int) newHeight);

                // The pre-crop bitmap is recycled only when this request owns it and cropping
                // returned a new object; a caller's bitmap is left alone.
                if (bitmapDecodedFromPath && croppedBmp != null && croppedBmp != bitmap) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                bitmap = croppedBmp;
                // The cropped bitmap is owned here, so compressImageToFile may recycle it after
                // writing.
                bitmapDecodedFromPath = true;
            }
            LogUtils.d(mLogTag, "preprocess cost = " + (System.currentTimeMillis() - start));
        }
    }

    /**
     * Expects a JSON array and answers "yes" only for exactly one entry whose label matches and
     * whose confidence reaches the configured threshold. With threshold 0.8, a single matching
     * entry at 0.9 gives {"isDocument":"yes"}. Two entries, null, or a missing confidence (NaN)
     * give "no". A parse exception skips the put and returns "{}".
     */
    private String parseDocumentResult(String result) {
        JSONObject json = new JSONObject();
        try {
            // 根据置信度阈值判断是否为文档
            String isDocument = "no";
            if (result != null) {
                JSONArray array = new JSONArray(result);
                if (array.length() == 1) {
                    JSONObject o = array.getJSONObject(0);
                    String className = o.optString("label");
                    double forecast = o.optDouble("confidence");

                    if ("文档".equals(className) && forecast >= ConfigManager.getInstance().getDocumentConfidence()) {
                        isDocument = "yes";
                    }
                }
            }

            json.put("isDocument", isDocument);

        } catch (Exception e) {
            LogUtils.e(mLogTag, "onResponse parse imageClassify error!");
        }

        return json.toString();
    }

    /**
     * With a bitmap, a compressed copy is written to ImageUtils.PUBLIC_PATH and the owned bitmap
     * is recycled. Without one, the source path is used unchanged and compressed stays false, so
     * cleanup leaves the caller's file.
     */
    private void compressImageToFile() {
        long start = System.currentTimeMillis();
        // 要识别的bitmap已经解析出来了
        if (bitmap != null) {
            compressedPath = ImageUtils.compressImage(mParams, bitmap, null, ImageUtils.PUBLIC_PATH);
            compressed = true;

            if (bitmapDecodedFromPath && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } else {
            compressedPath = sourcePath;
        }

        LogUtils.d(mLogTag, "compress file path = " + compressedPath + " cost = " + (System.currentTimeMillis() - start));
    }

    /**
     * Forwards the id to the connector only when a request with a non-empty id exists.
     */
    public void cancelRequest() {
        if (request != null && !TextUtils.isEmpty(request.getRequestId())) {
            CvServiceConnector.getInstance().cancelRequest(request.getRequestId());
        }
    }

    private void logAndComplete() {
        long timeLimit = System.currentTimeMillis() - startTime;
        LogUtils.d(mLogTag, "Type = " + mApiType + " compress file path = " + compressedPath + " cost = " + timeLimit);
        handleComplete();
    }

    /**
     * Cancels the remote request first, then recycles the bitmap if recycleImage is set, then
     * drops the references. File and memory cleanup runs on a pool thread, serialized across all
     * instances by the class lock.
     */
    public void handleComplete() {
        LogUtils.i(mLogTag, "handleComplete start " + mApiType + " requestId = " + mRequestId);
        cancelRequest();
        recycleBitmap();
        request = null;
        bitmap = null;
        LogUtils.i(mLogTag, "handleComplete end " + mApiType + " requestId = " + mRequestId);
        // For example, compressedPath equal to sourcePath with compressed false schedules nothing;
        // a compressed or different path, or a null path with a memory file, schedules
        // releaseFile.
        if (compressedPath != null || memoryFile != null) {
            if (compressedPath == null || !compressedPath.equals(sourcePath) || compressed) {
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (ImageProcessRequest.class) {
                            releaseResources(ImageProcessRequest.this);
                        }
                    }
                });
            }
        }
    }

    /**
     * Content URIs are deleted through the ContentResolver and plain paths from disk. The memory
     * file is closed only when useMemoryFile is set. Any Throwable is logged and swallowed.
     */
    private void releaseFile() {
        try {
            if (compressedPath != null) {
                if (!compressedPath.equals(sourcePath) || compressed) {
                    if (URLUtil.isValidUrl(compressedPath)) {
                        if (FbeCompat.getGlobalContext() != null
                                && FbeCompat.getGlobalContext().getContentResolver() != null) {
                            ContentResolver contentResolver = FbeCompat.getGlobalContext().getContentResolver();
                            try {
                                contentResolver.delete(Uri.parse(compressedPath), null, null);
                            } catch (Exception e) {
                                LogUtils.e(mLogTag, "Type = " + mApiType + " delete file exception = " + e);
                            }
                        }
                    } else {
                        File f = new File(compressedPath);
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                }
            }

            if (useMemoryFile && memoryFile != null) {
                memoryFile.close();
            }
        } catch (Throwable e) {
            LogUtils.e(mLogTag, "releaseFile exception = " + e);
        }
    }

    /**
     * These are the four types built without a callback; doWork finishes them immediately after
     * dispatch.
     */
    private boolean isSimpleType() {
        switch (mApiType) {
            case 1006:
            case 1007:
            case 1008:
            case 1009:
                return true;
            default:
                return false;
        }
    }

    /**
     * Recycles only when the base class's recycleImage flag is set, and clears the field so it is
     * not recycled twice.
     */
    public void recycleBitmap() {
        try {
            if (recycleImage && bitmap != null) {
                LogUtils.i(mLogTag, "recycledImage success, requestId = " + mRequestId);
                bitmap.recycle();
                bitmap = null;
            }
        } catch (Throwable e) {
            LogUtils.e(mLogTag, "recycledImage error: " + e);
        }
    }

    /**
     * Builds the request, then checks checkContinue so a stopped request is never sent; 1011
     * shares executeApi1010 and differs only in preprocessing and reply parsing. A
     * PendingException is only logged. A ServerErrorException reports 60008 with its code, and any
     * other exception reports 11000.
     */
    @Override
    public void doWork() {
        try {
            buildRequest();

            if (!checkContinue()) {
                return;
            }

            switch (mApiType) {
                case 1003:
                    apiExecutor.executeApi1003(request);
                    break;
                case 1006:
                    apiExecutor.executeApi1006(request);
                    break;
                case 1007:
                    apiExecutor.executeApi1007(request);
                    break;
                case 1008:
                    apiExecutor.executeApi1008(request);
                    break;
                case 1009:
                    apiExecutor.executeApi1009(request);
                    break;
                case 1010:
                case 1011:
                    apiExecutor.executeApi1010(request);
                    break;
                case 1027:
                    apiExecutor.executeApi1027(request);
                    break;
                case 1028:
                    apiExecutor.executeApi1028(request);
                    break;
                case 1029:
                    apiExecutor.executeApi1029(request);
                    break;
                case 1030:
                    apiExecutor.executeApi1030(request);
                    break;
                case 1031:
                    apiExecutor.executeApi1031(request);
                    break;
                case 1033:
                    apiExecutor.executeApi1033(request);
                    break;
                case 1034:
                    apiExecutor.executeApi1034(request);
                    break;
                case 1035:
                    apiExecutor.executeApi1035(request);
                    break;
                case 1036:
                    apiExecutor.executeApi1036(request);
                    break;
                case 1038:
                    apiExecutor.executeApi1038(request);
                    break;
                case 1039:
                    apiExecutor.executeApi1039(request);
                    break;
                case 1040:
                    apiExecutor.executeApi1040(request);
                    break;
                case 1041:
                    apiExecutor.executeApi1041(request);
                    break;
                default:
                    break;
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
            LogUtils.i(mLogTag, "unexpected error = " + e);
            notifyErrorCallback(11000, "sdk error, " + e.getMessage());
        } finally {
            // Runs after an exception too, so the no-callback types always finish.
            if (isSimpleType()) {
                notifyFinish();
            }
        }
    }

    @Override
    public void onFinish() {
        LogUtils.i(mLogTag, "onFinish, apiType == " + mApiType + " requestId = " + mRequestId);
        logAndComplete();
    }

    @Override
    public void onTimeout() {
        if (!checkContinue()) {
            return;
        }

        LogUtils.i(mLogTag, "on offline request timeout");
        notifyErrorCallback(60005, "request timeout , time = " + mTimeout);
    }

    @Override
    public void notifyRequestCancel() {
        if (request != null) {
            request.setCancel();
        }
    }

    /**
     * Static bridges let the anonymous callbacks and the cleanup Runnable above reach private
     * members of a given instance.
     */
    public static void releaseResources(ImageProcessRequest imageRequest) {
        imageRequest.releaseFile();
    }

    public static int getApiType(ImageProcessRequest request) {
        return request.mApiType;
    }

    public static void deliverSuccess(ImageProcessRequest request, String result) {
        request.notifySuccessCallback(result);
    }

    public static String buildDocumentResult(ImageProcessRequest request, String result) {
        return request.parseDocumentResult(result);
    }

    public static void dispatchResponse(ImageProcessRequest request, Object data) {
        request.dispatchResponse(data);
    }
}
