/*
 * Drives one AI painting job against a remote service. createTask submits the job (api type 1202)
 * and, on a successful reply, stores the returned task id and starts polling. startTask polls an
 * existing task id directly, and queryStatus polls after a 1205 call succeeds. cancelTask sends a
 * 1203 cancel or cancels a pending submission locally. pollStatus (1204) parses each reply into
 * the shared AIPaintingResult and reschedules itself on a java.util.Timer whose delay follows the
 * task's ETA, while a separate total timer aborts the job after request.totalTimeout seconds.
 * Outcomes go through deliverResult, notifyError or deliverError; these finish the in-flight
 * request, stop the timers on error or once status reaches 2, and call the listener directly or
 * via mainHandler.
 */
package com.vivo.aisdk.aigc.request;

import android.os.Handler;
import android.text.TextUtils;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.aigc.listener.AIPaintingListener;
import com.vivo.aisdk.aigc.model.AIPaintingResult;
import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.support.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class AIPaintingTask {

    private static final String TAG = "AIPaintingTask";
    /**
     * One-shot timer that fires the next pollStatus round; it is cancelled and replaced on every
     * reschedule through cancelPollingTimerAndClear.
     */
    private Timer pollingTimer;
    /**
     * Overall deadline started by createTask, startTask and queryStatus; it is cancelled on any
     * error or once the result status reaches 2.
     */
    protected Timer totalTimer;

    protected AIPaintingListener listener;
    protected AIPaintingResult result;
    protected Handler callerHandler;
    protected Handler mainHandler;
    /**
     * Set by cancelTask; once true, canStart refuses new work and canNotify drops every delivery
     * whose cancel argument is false, so only the cancel flow's own callbacks still reach the
     * listener.
     */
    private Boolean canceled;
    private long elapsed;
    /**
     * Thresholds in seconds, compared with the result's ETA to choose which request interval
     * (hour, minute or second) applies to the next poll.
     */
    private static final int ONE_HOUR_SECONDS = 60 * 60;
    private static final int ONE_MINUTE_SECONDS = 60;
    private boolean running = false;

    /**
     * The in-flight HTTP request, held weakly; each submit, cancel, query or poll overwrites it,
     * and finishRequest calls onFinish on it and then clears it.
     */
    private WeakReference<AIPaintingRequest> requestRef;

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void cancelPollingTimer() {
        if (pollingTimer != null) {
            pollingTimer.cancel();
        }
    }

    /**
     * Only drops the reference and does not cancel the timer, so call cancelPollingTimer first if
     * a scheduled poll must not fire.
     */
    public void releasePollingTimer() {
        if (pollingTimer == null) {
            return;
        }
        pollingTimer = null;
    }

    /**
     * Marks polling status 4, which makes startPollingTimer refuse to reschedule, then cancels the
     * request and both timers; it notifies no listener itself, and the total-timeout task follows
     * it with notifyError.
     */
    public synchronized void abort() {
        setPollingStatus(4);
        cancelRequest();
    }

    /**
     * Flags the last started request as cancelled if it is still reachable, then stops the polling
     * and total timers.
     */
    public void cancelRequest() {
        if (requestRef != null) {
            ApiRequest request = requestRef.get();
            if (request != null) {
                request.setCancel();
            }
        }

        cancelPollingTimerAndClear();
        cancelTotalTimer();
    }

    public int getPollingStatus() {
        return result.getPollingStatus();
    }

    public void setPollingStatus(int pollingStatus) {
        result.setPollingStatus(pollingStatus);
    }

    /**
     * A fresh UUID and the total timer are set up before the HTTP call, and running is raised so
     * that a cancelTask arriving before any task id exists can still cancel locally.
     */
    public void createTask(final AIPaintingRequest request) {
        LogUtils.d(TAG, "createAndStartTask");
        if (!canStart()) {
            return;
        }

        request.setRequestId(UUID.randomUUID().toString());
        startTotalTimer(request);
        setPollingStatus(1);
        setRunning(true);

        HashMap<String, Object> params = new HashMap<>();

        params.put("businessCode", request.mBusinessCode);
        params.put("dataId", request.mDataId);
        params.put("batchSize", request.mBatchSize);
        params.put("nIter", request.mNIter);

        params.put("imageType", 0);
        params.put("height", request.mHeight);
        params.put("width", request.mWidth);
        if (!TextUtils.isEmpty(request.mPrompt)) {
            params.put("prompt", request.mPrompt);
        }
        params.put("initImages", request.mCompressImage64);
        params.put("styleConfig", request.mStyleConfig);
        params.put("enableHr", request.enableHr);

        // Multi params are merged last, so they override same-named keys set above; for example a
        // "width" entry replaces request.mWidth.
        Map<String, Object> map = request.getMultiParams();
        if (map != null && map.size() > 0) {
            params.putAll(request.getMultiParams());
        }

        // Remove entries whose value is null
        while (params.values().remove(null));

        // On 200 with a body, parses "result" into the shared result, copies its task id onto the
        // caller's request, drops the image and starts polling at once; a parse failure maps to
        // 61005, an empty body to 61003, and other codes pass through, all with cancel false so
        // they are dropped once canceled is set.
        AISdkApiCallback callback = new AISdkApiCallback() {
            @Override
            public void onAiResult(int code, String msg, int apitype, ApiStat apiStat, Object... extras) {
                if (code == 200) {
                    if (extras != null && extras.length > 0 && extras[0] != null) {
                        try {
                            JSONObject json = new JSONObject((String) extras[0]);
                            JSONObject data = json.optJSONObject("result");
                            result.decorateWithJSON(data);
                            request.mTaskId = result.getTaskId();
                            request.cleanImage();
                            pollStatus(request);
                        } catch (JSONException e) {
                            String errorMsg = "onResult parse classify data error: " + e.getLocalizedMessage();
                            LogUtils.e(TAG, errorMsg);
                            notifyError(61005, errorMsg, false);
                        }
                    } else {
                        notifyError(61003, "onResult reponse is null", false);
                    }
                } else {
                    notifyError(code, msg, false);
                }
            }
        };

        // The image and its compress limit go to the builder separately from the params map, and
        // replies are delivered on the request's handler.
        AIPaintingRequestBuilder builder = new AIPaintingRequestBuilder();
        ApiRequest httpRequest = builder
                .image(request.mImage)
                .maxCompressSize(request.maxCompressSize)
                .multiParams(params)
                .callback(callback)
                .timeout(request.getTimeout())
                .responseHandler(request.getRequestHandler())
                .apiType(1202)
                .build();
        httpRequest.start();
        // Stored after start() so that later cancelRequest and finishRequest calls act on this
        // request.
        requestRef = new WeakReference<>((AIPaintingRequest) httpRequest);
    }

    /**
     * Resumes polling for a request whose mTaskId is already set, skipping submission, behind the
     * same canStart guard and timer setup as createTask.
     */
    public void startTask(AIPaintingRequest request) {
        if (!canStart()) {
            return;
        }

        startTotalTimer(request);
        setPollingStatus(1);
        setRunning(true);
        pollStatus(request);
    }

    /**
     * Polling status 3 is set first, so any pending poll cannot reschedule. A result already at
     * status 4 or at 2 and above yields an error; with no task id, a running submission is
     * cancelled locally and success is reported under api type 1203.
     */
    public void cancelTask(AIPaintingRequest request) {
        setPollingStatus(3);
        if (result.getStatus() == 4) {
            deliverError(61104, "task is canceled");
            return;
        }
        if (result.getStatus() >= 2) {
            deliverError(61102, "task is completed");
            return;
        }
        if (TextUtils.isEmpty(request.mTaskId)) {
            if (isRunning()) {
                setCanceled(true);
                cancelRequest();
                result.setStatus(4);
                deliverResult(200, "cancel task successful", 1203, true);
            } else {
                deliverError(61001, "params error, taskId is null");
            }
            return;
        }

        // Raised before sending so that any in-flight submit or poll reply is suppressed by
        // canNotify, while this callback passes cancel true and still gets through.
        setCanceled(true);
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("task_id", request.mTaskId);
        extras.put("businessCode", request.mBusinessCode);
        extras.put("dataId", request.mDataId);
        result.setTaskId(request.mTaskId);
        // A failed cancel call is still reported as success while the task is running: status
        // becomes 4 and code 200 is delivered with the server's message; only when not running is
        // the error forwarded.
        AISdkApiCallback callback = new AISdkApiCallback() {
            @Override
            public void onAiResult(int code, String msg, int apitype, ApiStat apiStat, Object... extras) {
                if (code == 200) {
                    result.setStatus(4);
                    deliverResult(code, msg, apitype, true);
                } else {
                    if (isRunning()) {
                        result.setStatus(4);
                        deliverResult(200, msg, apitype, true);
                    } else {
                        notifyError(code, msg, true);
                    }
                }
            }
        };

        AIPaintingRequestBuilder builder = new AIPaintingRequestBuilder();
        ApiRequest httpRequest = builder
                .params(extras)
                .callback(callback)
                .timeout(request.getTimeout())
                .responseHandler(request.getRequestHandler())
                .apiType(1203)
                .build();
        httpRequest.start();
        requestRef = new WeakReference<>((AIPaintingRequest) httpRequest);
    }

    /**
     * Has no canStart guard; it first calls endpoint 1205 with the task id and starts polling only
     * when that call returns 200.
     */
    public void queryStatus(AIPaintingRequest request) {
        startTotalTimer(request);
        setPollingStatus(1);
        setRunning(true);
        result.setTaskId(request.mTaskId);
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("task_id", request.mTaskId);
        extras.put("businessCode", request.mBusinessCode);
        extras.put("dataId", request.mDataId);
        AISdkApiCallback callback = new AISdkApiCallback() {
            @Override
            public void onAiResult(int code, String msg, int apitype, ApiStat apiStat, Object... extras) {
                if (code == 200) {
                    pollStatus(request);
                } else {
                    notifyError(code, msg, false);
                }
            }
        };

        AIPaintingRequestBuilder builder = new AIPaintingRequestBuilder();
        ApiRequest httpRequest = builder
                .params(extras)
                .callback(callback)
                .timeout(request.getTimeout())
                .responseHandler(request.getRequestHandler())
                .apiType(1205)
                .build();
        httpRequest.start();
        requestRef = new WeakReference<>((AIPaintingRequest) httpRequest);
    }

    /**
     * Cancels any pending poll timer first so that only one round is scheduled, gives the request
     * a fresh UUID, and sets polling status 2, which startPollingTimer checks before it schedules
     * the next round.
     */
    public void pollStatus(final AIPaintingRequest request) {
        cancelPollingTimerAndClear();
        request.setRequestId(UUID.randomUUID().toString());

        setPollingStatus(2);
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("task_id", request.mTaskId);
        extras.put("businessCode", request.mBusinessCode);
        extras.put("dataId", request.mDataId);
        result.setTaskId(request.mTaskId);
        AISdkApiCallback callback = new AISdkApiCallback() {
            @Override
            public void onAiResult(int code, String msg, int apitype, ApiStat apiStat, Object... extras) {
                if (code == 200) {
                    if (extras != null && extras.length > 0 && extras[0] != null) {
                        try {
                            JSONObject json = new JSONObject((String) extras[0]);
                            JSONObject data = json.optJSONObject("result");
                            result.decorateWithJSON(data);
                            // Status 2 and above ends polling through polling status 3. Statuses
                            // up to 2 are delivered as results; anything above 2 becomes error
                            // 61100 plus status, for example status 4 gives 61104 "task is
                            // canceled" and status 3 gives 61103 "task is failed".
                            if (result.getStatus() >= 2) {
                                setPollingStatus(3);
                            }
                            if (result.getStatus() <= 2) {
                                deliverResult(code, msg, apitype, false);
                            } else {
                                int abortErrorCode = 61100 + result.getStatus();
                                notifyError(abortErrorCode, messageFor(abortErrorCode), false);
                            }
                            if (result.getStatus() < 2) {
                                // Next polling delay in seconds, chosen by the remaining ETA
                                int space = Math.max(2, result.getTaskEta());
                                // The default is the ETA with a floor of 2, and a positive
                                // interval from the request for the matching band overrides it. An
                                // ETA of 90 uses miniteSpace, or 90 when that is 0; an ETA of
                                // exactly 60 falls into the seconds band; an ETA of 0 gives 2.
                                if (result.getTaskEta() >= ONE_HOUR_SECONDS) {
                                    if (request.hourSpace > 0) {
                                        space = request.hourSpace;
                                    }
                                } else if (result.getTaskEta() > ONE_MINUTE_SECONDS) {
                                    if (request.miniteSpace > 0) {
                                        space = request.miniteSpace;
                                    }
                                } else {
                                    if (request.secondSpace > 0) {
                                        space = request.secondSpace;
                                    }
                                }
                                startPollingTimer(space, request);
                            }
                        } catch (JSONException e) {
                            String errorMsg = "onResult parse classify data error: " + e;
                            notifyError(61005, errorMsg, false);
                        }
                    } else {
                        notifyError(61003, "onResult response is null", false);
                    }
                } else {
                    // A non-200 poll reply is reported with cancel true, so it reaches the
                    // listener even after canceled is set.
                    notifyError(code, msg, true);
                }
            }
        };

        AIPaintingRequestBuilder builder = new AIPaintingRequestBuilder();
        ApiRequest httpRequest = builder
                .params(extras)
                .callback(callback)
                .timeout(request.getTimeout())
                .responseHandler(request.getRequestHandler())
                .apiType(1204)
                .build();
        httpRequest.start();
        requestRef = new WeakReference<>((AIPaintingRequest) httpRequest);
    }

    private String messageFor(int code) {
        switch (code) {
            case 61104:
                return "task is canceled";
            default:
                return "task is failed";
        }
    }

    /**
     * Shares the instance lock with cancelPollingTimerAndClear and abort. It schedules nothing if
     * the request or listener is null or polling status has left 2, such as after abort (4) or an
     * error (3); the seconds are multiplied by 1000 for Timer, whose thread then runs pollStatus.
     */
    private synchronized void startPollingTimer(final int space, final AIPaintingRequest request) {
        LogUtils.d(TAG, "timer.space = " + space);
        cancelPollingTimerAndClear();

        if (request == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        if (getPollingStatus() != 2) {
            return;
        }

        pollingTimer = new Timer();
        pollingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtils.d(TAG, "timer.start");
                pollStatus(request);
            }
        }, space * 1000);
    }

    /**
     * Replaces any earlier deadline, and a totalTimeout of zero or less disables it. Because the
     * current canceled value is passed as the cancel argument, canNotify's canceled check never
     * blocks this 61002 error.
     */
    private void startTotalTimer(final AIPaintingRequest request) {
        cancelTotalTimer();

        if (request == null || request.totalTimeout <= 0) {
            return;
        }

        totalTimer = new Timer();
        totalTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtils.d(TAG, "totalTimer.start");
                abort();
                notifyError(61002, "total time out", canceled);
            }
        }, request.totalTimeout * 1000);
    }

    /**
     * Copies canceled into the result and finishes the request without error, so the timers stop
     * only when status is 2 or above. On the main looper the listener is called synchronously;
     * otherwise the call is posted and canNotify is checked again when it runs, since canceled may
     * change in between.
     */
    public void deliverResult(final int code, final String msg, final int apiType, final Boolean  cancel) {
        result.setCancel(canceled);
        finishRequest(false);
        LogUtils.i(TAG, "taskId: " + result.getTaskId() + ", status: " + result.getStatus() + ", pollingStatus:" + result.getPollingStatus());

        if (callerHandler == null) {
            return;
        }

        if (!canNotify(cancel)) {
            return;
        }

        if (callerHandler.getLooper() == mainHandler.getLooper()) {
            listener.onResult(result);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!canNotify(cancel)) {
                        return;
                    }
                    listener.onResult(result);
                }
            });
        }
    }

    /**
     * Deliveries flagged cancel ignore canceled, and all others pass only while canceled is false;
     * both also need a listener. For example, cancel false with canceled true returns false.
     */
    private boolean canNotify(Boolean cancel) {
        if (!cancel && canceled) {
            return false;
        }
        return listener != null;
    }

    /**
     * Follows deliverResult's path but always sets polling status 3 and stops both timers through
     * finishRequest(true).
     */
    private void notifyError(final int code, final String message, final Boolean cancel) {
        setPollingStatus(3);
        finishRequest(true);
        LogUtils.i(TAG, "taskId: " + result.getTaskId() + ", status: " + result.getStatus() + ", pollingStatus:" + result.getPollingStatus());
        LogUtils.e(TAG, "code: " + code + ", message: " + message);

        if (callerHandler == null) {
            return;
        }

        if (!canNotify(cancel)) {
            return;
        }

        if (callerHandler.getLooper() == mainHandler.getLooper()) {
            listener.onError(code, message);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!canNotify(cancel)) {
                        return;
                    }

                    if (canNotify(cancel)) {
                        listener.onError(code, message);
                    }
                }
            });
        }
    }

    /**
     * Progress results (status below 2) keep both timers alive, while errors or a final status
     * stop them.
     */
    private void finishRequest(Boolean isError) {
        if (requestRef != null) {
            AIPaintingRequest request = requestRef.get();
            if (request != null) {
                request.onFinish();
            }
        }
        requestRef = null;
        if (isError) {
            cancelTotalTimer();
            cancelPollingTimerAndClear();
        }
        if (result.getStatus() >= 2) {
            cancelTotalTimer();
            cancelPollingTimerAndClear();
        }
    }

    /**
     * Falls back to the SDK's global main handler when none is given; canceled starts false and
     * the result starts empty.
     */
    public AIPaintingTask(AIPaintingListener listener, Handler mainHandler, Handler callerHandler) {
        this.listener = listener;
        canceled = false;
        result = new AIPaintingResult();
        this.callerHandler = callerHandler;
        this.mainHandler = mainHandler;
        if (mainHandler == null) {
            this.mainHandler = SdkGlobalHolder.getInstance().getMainHandler();
        }
    }

    /**
     * Synchronized, sharing the instance lock with startPollingTimer and abort, so the timer
     * reference is not swapped mid-schedule.
     */
    private synchronized void cancelPollingTimerAndClear() {
        if (pollingTimer != null) {
            pollingTimer.cancel();
            pollingTimer = null;
            LogUtils.d(TAG, "destroy PollingTimer");
        }
    }

    private void cancelTotalTimer() {
        if (totalTimer != null) {
            totalTimer.cancel();
            totalTimer = null;
            LogUtils.d(TAG, "destroy TotalTimer");
        }
    }

    /**
     * Reports the reason to the listener before refusing, checking the canceled flag, then status
     * 4, then status 2 and above; both cancel cases give 61104.
     */
    private boolean canStart() {
        if (canceled) {
            deliverError(61104, "task is canceled");
            return false;
        }
        if (result.getStatus() == 4) {
            deliverError(61104, "task is canceled");
            return false;
        }
        if (result.getStatus() >= 2) {
            deliverError(61102, "task is completed");
            return false;
        }
        return true;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    /**
     * Used for local rejections; it bypasses canNotify, so it reaches the listener even after
     * canceled is set and needs only a non-null listener and callerHandler.
     */
    public void deliverError(int code, String message) {
        setPollingStatus(3);
        finishRequest(true);
        LogUtils.i(TAG, "taskId: " + result.getTaskId() + ", status: " + result.getStatus() + ", pollingStatus:" + result.getPollingStatus());
        LogUtils.e(TAG, "code: " + code + ", message: " + message);

        if (callerHandler == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        if (callerHandler.getLooper() == mainHandler.getLooper()) {
            listener.onError(code, message);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                }
            });
        }
    }
}
