/*
 * Collects an image source (a path or a Bitmap) and a request mode through chained setters, then
 * builds a SerialClassifyTask, which copies these fields directly; building rejects a missing
 * source and resets a mode that fails validation.
 */
package com.vivo.aisdk.cv.api.image;

import android.graphics.Bitmap;

import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ApiRequestBuilder;
import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.support.Utils;

public class ClassifyTaskBuilder extends ApiRequestBuilder<ClassifyTaskBuilder, ApiRequest> {

    protected String imagePath;
    protected Bitmap bitmap;
    /**
     * Stays 0 when setMode is never called, and is then checked like any other value in buildTask.
     */
    protected int mode;

    public ClassifyTaskBuilder setImagePath(String path) {
        imagePath = path;
        return this;
    }

    public ClassifyTaskBuilder setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public ClassifyTaskBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    @Override
    public ApiRequest doBuildRequest() {
        // The generic build path returns the same SerialClassifyTask as buildTask, so both paths
        // get the same validation.
        return buildTask();
    }

    public SerialClassifyTask buildTask() {
        // Either source alone is enough; when both are set, the task compresses the bitmap.
        if (imagePath == null && bitmap == null) {
            throw new IllegalUseException("you should call image() first, and pass a valid imagePath or bitmap");
        }

        // Invalid request modes fall back to mode 4
        if (!Utils.checkRequestModeValid(mode)) {
            mode = 4;
        }
        return new SerialClassifyTask(this);
    }
}
