/*
 * Collects an image path or bitmap and extra text for a PicAnalysisRequest. Building rejects a
 * builder with neither source by throwing IllegalUseException. There is no mode setter, because
 * the request always uses both the online and local paths.
 */
package com.vivo.aisdk.cv.api.image;

import android.graphics.Bitmap;

import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ApiRequestBuilder;
import com.vivo.aisdk.exception.IllegalUseException;

public class PicAnalysisRequestBuilder extends ApiRequestBuilder<PicAnalysisRequestBuilder, ApiRequest> {
    protected String imagePath;
    protected Bitmap bitmap;
    protected String extra;

    public PicAnalysisRequestBuilder setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public PicAnalysisRequestBuilder setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public PicAnalysisRequestBuilder setBitmap(Bitmap image) {
        this.bitmap = image;
        return this;
    }

    /**
     * Delegates to build so that the base builder path enforces the same source check.
     */
    @Override
    public ApiRequest doBuildRequest() {
        return build();
    }

    public PicAnalysisRequest build() {
        // A path, a bitmap or both are accepted; only the case with neither fails.
        if (imagePath == null && bitmap == null) {
            throw new IllegalUseException("you should call image() first, and pass a valid imagePath or bitmap");
        }

        return new PicAnalysisRequest(this);
    }
}
