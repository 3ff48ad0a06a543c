/*
 * Plugs into the generic ApiRequestBuilder flow as a builder whose build step yields a ResourceApi
 * made from this builder.
 */
package com.vivo.aisdk.cv.api.image;

import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ApiRequestBuilder;

/**
 * Builds a ResourceApi request (1018).
 */
public class CvResRequestBuilder extends ApiRequestBuilder<CvResRequestBuilder, ApiRequest> {

    @Override
    public ApiRequest doBuildRequest() {
        return new ResourceApi(this);
    }
}
