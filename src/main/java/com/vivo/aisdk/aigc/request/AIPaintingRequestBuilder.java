/*
 * Collects AI painting settings through chained setters and turns them into an AIPaintingRequest,
 * which copies every field. The constructor sets working defaults. Some setters (batchSize,
 * styleType, maxCompressSize) correct bad input right away, while others store values as given and
 * leave the clamping to the request constructor. build fills in a missing timeout and response
 * handler before constructing the request. The two parameter maps are created lazily by the add
 * methods.
 */
package com.vivo.aisdk.aigc.request;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.base.request.ApiRequestBuilder;

import java.util.HashMap;
import java.util.Map;

public class AIPaintingRequestBuilder extends ApiRequestBuilder<AIPaintingRequestBuilder, AIPaintingRequest> {

    protected String dataId;
    protected String businessCode;
    protected int width;
    protected int height;
    protected String styleConfig;
    protected String prompt;
    protected String taskId;
    protected int batchSize;
    protected int nIter;
    protected String styleType;
    protected int maxCompressSize;
    protected boolean enableHr;
    protected String lang;

    protected long totalTimeout;
    protected int hourSpace;
    protected int miniteSpace;
    protected int secondSpace;

    protected Bitmap image;

    /**
     * Upper bound applied by maxCompressSize(); larger requests are cut down to this.
     */
    private static final int MAX_UP_IMAGE_SIZE = 2048;

    /**
     * A builder used with no setters yields a 512x512, single-batch, single-iteration txt2img
     * request with a 10000 timeout and zh_CN language.
     */
    public AIPaintingRequestBuilder() {
        this.batchSize = 1;
        this.nIter = 1;
        this.width = 512;
        this.height = 512;
        this.hourSpace = 3600;
        this.miniteSpace = 60;
        this.secondSpace = 5;
        this.styleType = "txt2img";
        this.mTimeout = 10000;
        this.maxCompressSize = 512;
        this.enableHr = false;
        this.lang = "zh_CN";
    }

    @Override
    public AIPaintingRequest doBuildRequest() {
        return new AIPaintingRequest(this);
    }

    @Override
    public AIPaintingRequest build() {
        if (mTimeout <= 0) {
            mTimeout = getDefaultTimeout();
        }
        if (mResponseHandler == null) {
            mResponseHandler = SdkGlobalHolder.getInstance().getMainHandler();
        }
        return doBuildRequest();
    }

    @Override
    public AIPaintingRequestBuilder responseHandler(Handler handler) {
        mResponseHandler = handler;
        return this;
    }

    public Map<String, Object> getMultiParams() {
        return mMultiParams;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    /**
     * A null key is ignored, and a null value removes the key, so a prior entry can be cleared.
     * The map is created even when nothing is added.
     */
    public AIPaintingRequestBuilder addMultiParam(String key, Object value) {
        if (mMultiParams == null) {
            mMultiParams = new HashMap<>();
        }
        if (key != null) {
            if (value != null) {
                mMultiParams.put(key, value);
            } else {
                mMultiParams.remove(key);
            }
        }
        return this;
    }

    /**
     * Later entries overwrite earlier ones with the same key. Unlike addMultiParam, entries with
     * null values are copied in rather than removing keys.
     */
    public AIPaintingRequestBuilder addMultiParams(Map<String, Object> params) {
        if (mMultiParams == null) {
            mMultiParams = new HashMap<>();
        }
        if (params != null) {
            mMultiParams.putAll(params);
        }
        return this;
    }

    /**
     * Same null rules as addMultiParam, for the string-only map.
     */
    public AIPaintingRequestBuilder addParam(String key, String value) {
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        if (key != null) {
            if (value != null) {
                mParams.put(key, value);
            } else {
                mParams.remove(key);
            }
        }
        return this;
    }

    public AIPaintingRequestBuilder addParams(Map<String, String> params) {
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        if (params != null) {
            mParams.putAll(params);
        }
        return this;
    }

    public AIPaintingRequestBuilder dataId(String dataId) {
        this.dataId = dataId;
        return this;
    }

    public AIPaintingRequestBuilder businessCode(String businessCode) {
        this.businessCode = businessCode;
        return this;
    }

    public AIPaintingRequestBuilder width(int width) {
        this.width = width;
        return this;
    }

    public AIPaintingRequestBuilder height(int height) {
        this.height = height;
        return this;
    }

    public AIPaintingRequestBuilder styleConfig(String styleConfig) {
        this.styleConfig = styleConfig;
        return this;
    }

    public AIPaintingRequestBuilder prompt(String prompt) {
        this.prompt = prompt;
        return this;
    }

    public AIPaintingRequestBuilder taskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public AIPaintingRequestBuilder batchSize(int batchSize) {
        // Values below 1 become 1, so batchSize(0) or batchSize(-3) both give 1.
        this.batchSize = batchSize < 1 ? 1 : batchSize;
        return this;
    }

    public AIPaintingRequestBuilder styleType(String styleType) {
        // Null or empty input falls back to "txt2img" rather than clearing the field.
        if (TextUtils.isEmpty(styleType)) {
            this.styleType = "txt2img";
        } else {
            this.styleType = styleType;
        }
        return this;
    }

    public AIPaintingRequestBuilder maxCompressSize(int maxCompressSize) {
        // The cap is applied first, then non-positive values fall back: 4096 becomes 2048, 0 or -1
        // becomes 512.
        maxCompressSize = Math.min(MAX_UP_IMAGE_SIZE, maxCompressSize);
        this.maxCompressSize = maxCompressSize <= 0 ? 512 : maxCompressSize;
        return this;
    }

    public AIPaintingRequestBuilder enableHr(boolean enableHr){
        this.enableHr = enableHr;
        return this;
    }
    public AIPaintingRequestBuilder lang(String lang){
        this.lang = lang;
        return this;
    }

    public AIPaintingRequestBuilder totalTimeout(long totalTimeout) {
        this.totalTimeout = totalTimeout;
        return this;
    }

    public AIPaintingRequestBuilder hourSpace(int hourSpace) {
        // Stored unchecked; AIPaintingRequest turns a negative value into 0.
        this.hourSpace = hourSpace;
        return this;
    }

    public AIPaintingRequestBuilder miniteSpace(int miniteSpace) {
        this.miniteSpace = miniteSpace;
        return this;
    }

    public AIPaintingRequestBuilder secondSpace(int secondSpace) {
        this.secondSpace = secondSpace;
        return this;
    }

    public AIPaintingRequestBuilder image(Bitmap image) {
        this.image = image;
        return this;
    }
}
