/*
 * Loads a resource chosen by the "resType" param through a ResourceLoader, by default a
 * DefaultResourceLoader. doWork calls loadResource, which checks the params, makes a Request with
 * buildRequest and passes it to the loader method for that type. buildRequest also stores the
 * Request in the request field, which notifyRequestCancel uses. Unlike the image request, these
 * callbacks do not consult checkContinue() before notifying.
 */
package com.vivo.aisdk.cv.api.image;

import android.text.TextUtils;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.cv.api.DefaultResourceLoader;
import com.vivo.aisdk.cv.api.ResourceLoader;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.PendingException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.support.LogUtils;

public class ResourceApi extends BaseImageRequest {

    protected Request request;
    protected ResourceLoader resourceLoader = new DefaultResourceLoader();

    public ResourceApi(CvResRequestBuilder builder) {
        super(builder);
    }



    private void loadResource() {
        String resType = mParams.get("resType");
        // A missing or empty resType ends with error 60001 and no request.
        if (TextUtils.isEmpty(resType)) {
            notifyErrorCallback(60001,
                    "params error, resType" + " is null");
            return;
        }
        String resId = mParams.get("resId");
        // resId is required for every type except "medicineBanner", including unknown types
        // handled by default.
        switch (resType) {
            case "medicine":
                if (TextUtils.isEmpty(resId)) {
                    notifyErrorCallback(60001,
                            "params error, resId" + " is null");
                    return;
                }
                // The whole params map goes in as the single element of the Request parameter
                // array.
                resourceLoader.loadMedicine(buildRequest(mParams));
                break;

            case "ad":
                if (TextUtils.isEmpty(resId)) {
                    notifyErrorCallback(60001,
                            "params error, resId" + " is null");
                    return;
                }
                resourceLoader.loadAd(buildRequest(mParams));
                break;
            case "jdUrl":
                if (TextUtils.isEmpty(resId)) {
                    notifyErrorCallback(60001,
                            "params error, resId" + " is null");
                    return;
                }
                resourceLoader.loadJdUrl(buildRequest(mParams));
                break;
            case "medicineBanner":
                resourceLoader.loadMedicineBanner(buildRequest(mParams));
                break;
            default:
                if (TextUtils.isEmpty(resId)) {
                    notifyErrorCallback(60001,
                            "params error, resId" + " is null");
                    return;
                }
                resourceLoader.loadOtherResource(buildRequest(mParams));
                break;

        }

    }

    private Request buildRequest(Object... params) {
        request = new Request(new AISdkCallback() {
            @Override
            public void onError(int i, String s) {
                notifyErrorCallback(i, s);
            }

            @Override
            public void onSuccess(Object o) {
                // Removes pending message 1 from the request handler before any success is
                // reported.
                ResourceApi.this.mRequestHandler.removeMessages(1);
                // Only api type 1018 gets a success callback, and its answer is cast to String.
                if (ResourceApi.this.mApiType == 1018) {
                    notifySuccessCallback((String) o);
                }
            }
        }, mTimeout, params);

        request.setRequestId(this.getRequestId());
        if (mApiStat != null) {
            request.setApiStat(mApiStat);
        }


        return request;
    }

    @Override
    public void doWork() {
        try {
            loadResource();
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
        if (request != null) {
            request.setCancel();
        }
    }

    @Override
    public void onFinish() {
        LogUtils.i(mLogTag,
                "onFinish, apiType == " + mApiType + " requestId = " + mRequestId);
    }

    @Override
    public void onTimeout() {
        // Reports error 60005 with the configured timeout, without checking whether the request
        // may still continue.
        notifyErrorCallback(60005,
                new StringBuilder().append("request timeout , time = ").append(mTimeout).toString());
    }
}
