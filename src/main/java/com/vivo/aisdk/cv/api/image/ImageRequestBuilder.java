/*
 * Collects the image source, mode and extra text for an ImageRequest, and validates them when
 * building: a path or a bitmap is required, and a mode rejected by the validity check falls back
 * to 1, which selects the online API factory.
 */
package com.vivo.aisdk.cv.api.image;

import android.graphics.Bitmap;

import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ApiRequestBuilder;
import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.support.Utils;

public class ImageRequestBuilder extends ApiRequestBuilder<ImageRequestBuilder, ApiRequest> {
    protected String imagePath;
    protected Bitmap bitmap;
    protected int mode;
    protected String extra;

    public ImageRequestBuilder setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public ImageRequestBuilder setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public ImageRequestBuilder setBitmap(Bitmap image) {
        this.bitmap = image;
        return this;
    }

    public ImageRequestBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }


    /**
     * Delegates to build so that requests created through the base builder get the same
     * validation.
     */
    @Override
    public ApiRequest doBuildRequest() {
        return build();
    }

    public ImageRequest build() {
        // A path alone, a bitmap alone or both are accepted; neither throws IllegalUseException.
        if (imagePath == null && bitmap == null) {
            throw new IllegalUseException("you should call image() first, and pass a valid imagePath or image");
        }

        if (!Utils.checkRequestModeValid(mode)) {
            mode = 1;
        }

        return new ImageRequest(this);
    }
}
