/*
 * Collects the image inputs and options through chained setters and builds an ImageProcessRequest
 * from them. build rejects a builder with no input and resets an out-of-range rotation.
 */
package com.vivo.aisdk.cv.api.image;

import android.graphics.Bitmap;

import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ApiRequestBuilder;
import com.vivo.aisdk.exception.IllegalUseException;

public class ImageProcessRequestBuilder extends ApiRequestBuilder<ImageProcessRequestBuilder, ApiRequest> {
    protected String path;
    protected Bitmap bitmap;
    protected byte[] yuvData;
    /**
     * Becomes the request's extraParam.
     */
    protected String url;
    protected int rotation;
    /**
     * Only read in the request's shared-memory argument.
     */
    protected int width;
    protected int height;
    protected boolean useMemoryFile;

    public ImageProcessRequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public ImageProcessRequestBuilder setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public ImageProcessRequestBuilder setYuvData(byte[] yuv) {
        yuvData = yuv;
        return this;
    }

    public ImageProcessRequestBuilder setUseMemoryFile(boolean use) {
        useMemoryFile = use;
        return this;
    }

    public ImageProcessRequestBuilder setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageProcessRequestBuilder setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    /**
     * Throws IllegalUseException when path, bitmap, url and yuvData are all null. Rotation outside
     * [0, 360) becomes 0, so -90 and 360 both give 0 while 270 is kept; this builder's own fields
     * are changed.
     */
    public ImageProcessRequest build() {
        if (path == null && bitmap == null && url == null && yuvData == null) {
            throw new IllegalUseException("you should call image() or data() or yuv() first, to have a valid inputData");
        }

        if (rotation < 0 || rotation >= 360) {
            rotation = 0;
        }

        useMemoryFile = false; // memory file transfer is always disabled
        return new ImageProcessRequest(this);
    }

    public ImageProcessRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public long getDefaultTimeout() {
        return 0L;
    }

    @Override
    public ApiRequest doBuildRequest() {
        return build();
    }
}
