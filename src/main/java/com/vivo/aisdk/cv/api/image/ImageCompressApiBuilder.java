/*
 * Collects the image source, a file path or a bitmap, plus an optional image URL; build() checks
 * that a path or bitmap exists and hands the builder to ImageCompressApi, whose constructor copies
 * these fields.
 */
package com.vivo.aisdk.cv.api.image;

import android.graphics.Bitmap;

import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ApiRequestBuilder;
import com.vivo.aisdk.exception.IllegalUseException;

public class ImageCompressApiBuilder extends ApiRequestBuilder<ImageCompressApiBuilder, ApiRequest> {

    protected String imagePath;
    protected Bitmap bitmap;
    protected String imageUrl;

    public ImageCompressApiBuilder setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public ImageCompressApiBuilder setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }



    public ImageCompressApi build() {
        // A URL alone does not pass this check, even for the URL-based type.
        if (imagePath == null && bitmap == null) {
            throw new IllegalUseException(
                    "you should call image() first, and pass a valid imagePath or bitmap");
        }

        return new ImageCompressApi(this);
    }



    public ImageCompressApiBuilder imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    @Override
    public ApiRequest doBuildRequest() {
        return build();
    }
}
