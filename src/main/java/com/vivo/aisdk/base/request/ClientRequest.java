package com.vivo.aisdk.base.request;

/**
 * The handle a caller gets for a submitted request: its id and a way to cancel it.
 */
public class ClientRequest {
    private final ApiRequest mRequest;

    public ClientRequest(ApiRequest request) {
        mRequest = request;
    }

    public String getRequestId() {
        return mRequest != null ? mRequest.getRequestId() : null;
    }

    public void cancel() {
        if (mRequest != null) {
            mRequest.setCancel();
        }
    }
}
