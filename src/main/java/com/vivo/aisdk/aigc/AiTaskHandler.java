/*
 * Operations a painting request dispatches to: submitting, cancelling and retrying a task, which
 * may throw JSONException, plus queries for styles, progress and prompts, a not-found handler and
 * release.
 */
package com.vivo.aisdk.aigc;

import com.vivo.aisdk.base.request.Request;

import org.json.JSONException;

/**
 * The painting endpoints a painting request can call.
 */
public interface AiTaskHandler {
    void release();

    void submitTask(Request request) throws JSONException;

    void cancelTask(Request request) throws JSONException;

    void retryTask(Request request) throws JSONException;

    void getStyles(Request request);

    void getTaskProgress(Request request);

    void getPrompts(Request request);

    void handleNotFound(Request request);
}
