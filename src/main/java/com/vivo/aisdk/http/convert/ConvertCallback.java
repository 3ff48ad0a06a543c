/*
 * Connects an OkHttp call to an SDK Request. The constructor stamps the cloud start on the
 * request's ApiStat. Each outcome path (build error, network failure or response) first stamps the
 * cloud end and then reports to the request, except a cancelled call, which reports nothing.
 */
package com.vivo.aisdk.http.convert;

import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.support.LogUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Hands an HTTP outcome to the request: the converted body on success; 60005 for a timeout,
 * 12000 when the server can't be reached, 60008 for an HTTP or server error code, 60006 for a
 * body that can't be read. A cancelled call reports nothing.
 */
public class ConvertCallback implements Callback {
    private final ResponseConverter converter;
    private final Request request;

    public ConvertCallback(ResponseConverter converter, Request request) {
        this.converter = converter;
        this.request = request;
        // A request without an ApiStat simply skips the timing.
        if (request.getApiStat() != null) {
            request.getApiStat().setCloudStart();
        }
    }

    private void end() {
        if (request.getApiStat() != null) {
            request.getApiStat().setCloudEnd();
        }
    }

    /**
     * BaseRequestBuilder.enqueue calls this when doBuildRequest throws; no HTTP call was made, so
     * the error is reported as bad params.
     */
    public void onBuildError(Exception e) {
        end();
        request.onError(60001, "params error, " + e.getMessage());
    }

    @Override
    public void onFailure(Call call, IOException e) {
        end();
        // OkHttp reports a cancel through onFailure, so checking isCanceled keeps a deliberate
        // cancel from reaching the request as an error.
        if (call.isCanceled()) {
            LogUtils.i("http call canceled, requestId = " + request.getRequestId());
            return;
        }
        LogUtils.e("http call failed " + e);
        // A connect or read timeout becomes 60005; any other IOException, such as an unknown host,
        // becomes 12000.
        if (e instanceof SocketTimeoutException) {
            request.onError(60005, "request timeout, " + e.getMessage());
        } else {
            request.onError(12000, "network error, " + e.getMessage());
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        end();
        // try-with-resources closes the body on every path, including the early return for a
        // non-2xx code.
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                request.onError(60008, "server error, http code = " + response.code());
                return;
            }
            // The body is read as a string once, and a null body reaches the converter as null. A
            // ServerErrorException from the converter maps to 60008 with its code. Anything else
            // thrown here, including from onSuccess itself, maps to 60006.
            Object result = converter.convert(body == null ? null : body.string());
            request.onSuccess(result);
        } catch (ServerErrorException e) {
            request.onError(60008, "server error, code = " + e.getCode() + ", msg = " + e.getMessage());
        } catch (Exception e) {
            LogUtils.e("convert response error " + e);
            request.onError(60006, "response parse error, " + e.getMessage());
        }
    }
}
