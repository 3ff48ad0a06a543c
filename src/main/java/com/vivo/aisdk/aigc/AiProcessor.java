/*
 * Starts API requests and keeps a list of those still running, so all of them can be cancelled at
 * once. process registers this object as each request's finish listener before calling start, and
 * onFinish drops the request from the list again; every list access is synchronized on the list.
 */
package com.vivo.aisdk.aigc;

import com.vivo.aisdk.aigc.util.ApiConfig;
import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AiProcessor implements ApiRequest.IRequestFinish {
    private List<ApiRequest> requests = new ArrayList<ApiRequest>();

    public void process(ApiRequest request) {
        if (request == null) {
            return;
        }
        int code = request.getApiType();
        LogUtils.d("AIProcessor process " + ApiConfig.getTypeName(code));
        // Tracking comes before start, so a request that finishes at once is already in the list
        // when onFinish removes it.
        track(request);
        request.start();
    }

    public void cancelAll() {
        synchronized (requests) {
            for (int i = 0; i < requests.size(); i++) {
                ApiRequest request = requests.get(i);
                if (request != null) {
                    request.setCancel();
                }
            }
            requests.clear();
        }
    }

    private void track(ApiRequest request){
        request.setFinishListener(this);
        synchronized (requests){
            requests.add(request);
        }
    }

    @Override
    public void onFinish(ApiRequest request) {
        synchronized (requests){
            requests.remove(request);
            if(request != null){
                request.setCancel();
            }
        }
    }

}
