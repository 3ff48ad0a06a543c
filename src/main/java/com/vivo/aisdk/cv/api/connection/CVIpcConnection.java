/*
 * Sends computer-vision requests to a separate service over Binder IPC and routes the asynchronous
 * answers back to the Request that asked. sendRequest checks the operation name, the service
 * version, whether the service app exists and the parameters. It then either queues the request
 * until the connection is ready or sends it down one of three IPC paths. Each sent request is
 * stored in pendingRequests under a serial number, taken from the id inside the built VisionInfo
 * JSON or from an incrementing counter. responseCallback finds that serial when the service
 * answers and removes it, and visionDetectSync offers a blocking call that can wait on a worker
 * thread for readiness.
 */
package com.vivo.aisdk.cv.api.connection;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.cv.builder.VisionInfoBuilder;
import com.vivo.aisdk.cv.api.CVIpcConnListener;
import com.vivo.aisdk.cv.service.CVServiceManager;
import com.vivo.aisdk.cv.compatibility.JsonCompatibilityHelper;
import com.vivo.aisdk.cv.model.VisionResult;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.service.AbsConnection;
import com.vivo.aisdk.service.BaseCommand;
import com.vivo.aisdk.service.IOperation;
import com.vivo.aisdk.support.HttpParamsUtils;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aiservice.cv.ICVRequest;
import com.vivo.aiservice.cv.ICVResponse;
import com.vivo.aiservice.cv.VisionInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import logging.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class CVIpcConnection extends AbsConnection<Request> implements IOperation {

    /**
     * Static, so every instance of this class serialises its map and counter updates on the same
     * lock, not just its own.
     */
    private static final Object serialLock = new Object();

    private ICVRequest cvRequest;
    private JsonCompatibilityHelper jsonHelper = new JsonCompatibilityHelper();
    /**
     * Only read and incremented inside serialLock, so two registrations can never receive the same
     * counter value.
     */
    private volatile int serialCounter = 0;
    /**
     * Serial number to waiting Request; shared by the outgoing paths and the response callbacks,
     * and each entry is meant to be taken once.
     */
    private final Map<Integer, Request> pendingRequests = new ConcurrentHashMap<>();

    /**
     * Monitor that visionDetectSync waits on while the service is not ready.
     */
    private final Object readyLock = new Object();
    /**
     * Successive wait lengths in milliseconds for visionDetectSync; their count, six, caps how
     * many waits happen.
     */
    long[] retryDelays = new long[]{200, 500, 1000, 1500, 2000, 2500};

    /**
     * One callback object, attached on connect and detached on destroy, receives the answers for
     * every request sent through this connection.
     */
    private ICVResponse responseCallback = new ICVResponse.Stub() {

        @Override
        public void onVisionResult(VisionInfo result, String caller) {
            if (result == null) {
                LogUtils.i("offline response result is null");
                return;
            }
            LogUtils.i("onVisionResult result.info: " + result.getInfo());
            try {
                JSONObject jsonObject = new JSONObject(result.getInfo());
                int serial = jsonObject.optInt("id");
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                String type = jsonObject.optString("type");
                // The entry is removed before the cancel check, so a cancelled request's serial is
                // also cleared and a repeated answer for it finds nothing.
                Request requestInfo = takeRequest(serial);
                if (requestInfo == null || requestInfo.isCancel()) {
                    LogUtils.i("onVisionResult listener is null or has cancel");
                    return;
                }
                if (requestInfo.getApiStat() != null) {
                    requestInfo.getApiStat().setLocalIpcEnd();
                }
                // These types carry their payload as a string in the "data" field, which is handed
                // over as is when code is 0.
                if ("docDetect".equals(type)
                        || "loadAlgorithm".equals(type)
                        || "multiMdlAndClassify".equals(type)
                        || "offlineOcrDetect".equals(type)
                        || "offlineMosaic".equals(type)
                        || "offlineOcrRectify".equals(type)
                        || "qrCodeRectify".equals(type)
                        || "vfaceDetect".equals(type)
                        || "vsrDetect".equals(type)
                        || "vsrGetLabels".equals(type)
                        || "getAlgorithmInfo".equals(type)
                ) {
                    // Any non-zero service code becomes error 60008 with the service's code and
                    // msg in the text.
                    if (code == 0) {
                        String data = jsonObject.optString("data");
                        requestInfo.onSuccess(data);
                    } else {
                        LogUtils.i("offline response result errorCode: " + code + ", msg = " + msg);
                        requestInfo.onError(60008,
                                "remote service error, " + "code = " + code + ", msg = " + msg);
                    }
                } else if ("docRectify".equals(type) || "docDetectAndRectify".equals(type)) {
                    Bitmap bitmap = result.getBitmap();
                    if (code == 0) {
                        if (bitmap == null) {
                            LogUtils.i("offline response result bitmap null ");
                            requestInfo.onError(60006, "response result bitmap null");
                        } else {
                            requestInfo.onSuccess(bitmap);
                        }
                    } else {
                        LogUtils.i("offline response result errorCode: " + code + ", msg = " + msg);
                        requestInfo.onError(60008,
                                "remote service error, " + "code = " + code + ", msg = " + msg);
                    }
                } else {
                    // Every other type is decoded from the whole info string; a decoder exception
                    // is only logged and then treated like a null result.
                    LogUtils.d("onVisionResult doDecode");
                    Object decodeResult = null;
                    try {
                        decodeResult = jsonHelper.doDecode(result.getInfo());
                    } catch (Exception e) {
                        LogUtils.e("onVisionResult decode error " + e);
                    }
                    if (decodeResult == null) {
                        LogUtils.i("offline response result is null");
                        requestInfo.onError(60006, "response result is null");
                    } else {
                        requestInfo.onSuccess(decodeResult);
                    }
                }
            } catch (JSONException e) {
                LogUtils.e("onVisionResult JSONException: " + e);
            }
        }

        @Override
        public void onJsonResult(String visionInfo, int serialNum) {
            Request requestInfo = takeRequest(serialNum);
            LogUtils.d("onJsonResult " + visionInfo + ", serial = " + serialNum + ", listener = " + requestInfo);
            if (requestInfo != null) {
                // Unlike onVisionResult, the IPC end time is recorded before the cancel check, so
                // cancelled requests still get it.
                if (requestInfo.getApiStat() != null) {
                    requestInfo.getApiStat().setLocalIpcEnd();
                }
                if (requestInfo.isCancel()) {
                    LogUtils.w("onJsonResult listener has cancel");
                    return;
                }
                Object decodeResult = null;
                try {
                    LogUtils.d("onJsonResult doDecode");
                    decodeResult = jsonHelper.doDecode(visionInfo);
                } catch (Exception e) {
                    ErrorLogger.logError("onJsonResult decode error ", e);
                }
                if (decodeResult == null) {
                    LogUtils.i("offline response result is null");
                    requestInfo.onError(60006, "response result is null");
                } else {
                    requestInfo.onSuccess(decodeResult);
                }
            }
            LogUtils.d("connection onJsonResult");
        }

        @Override
        public void onServiceReady() {
            serviceReady();
        }
    };

    /**
     * Guarded by synchronising on the list itself in every add, remove and notify loop.
     */
    private final ArrayList<CVIpcConnListener> listeners = new ArrayList<>(2);

    public CVIpcConnection() {
    }

    @Override
    public String getDefaultPackage() {
        return "com.vivo.aiservice";
    }

    @Override
    public String getDefaultAction() {
        return "vivo.intent.action.AI_CV_SERVICE";
    }

    @Override
    public String getName() {
        return "CVConnectionV2";
    }

    @Override
    public int getReqServiceVersion() {
        if (HttpParamsUtils.isOverseas()) {
            return 1000;
        } else {
            return 2000;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (service == null) {
            return;
        }
        cvRequest = ICVRequest.Stub.asInterface(service);
        try {
            // The callback is attached before the base class handles the connection, so it is in
            // place before anything that handling may trigger.
            cvRequest.attach(responseCallback);
        } catch (RemoteException e) {
            LogUtils.e(getName(), "onServiceConnected RemoteException: " + e);
        }
        super.onServiceConnected(name, service);
        synchronized (listeners) {
            for (CVIpcConnListener item : listeners) {
                // Listeners get "package-action", for example
                // "com.vivo.aiservice-vivo.intent.action.AI_CV_SERVICE"; an empty string when name
                // is null.
                item.onServiceConnected(name != null ? name.getPackageName() + "-" + getDefaultAction() : "");
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);
        // Clearing the proxy makes later sendRequest calls take the queue-or-fail branch instead
        // of dispatching.
        cvRequest = null;
        CVServiceManager.getInstance().notifyServiceDisconnected();
        synchronized (listeners) {
            for (CVIpcConnListener item : listeners) {
                item.onServiceDisconnected(name != null ? name.getPackageName() + "-" + getDefaultAction() : "");
            }
        }
    }

    @Override
    public void onDestroy() throws RemoteException {
        if (cvRequest != null) {
            cvRequest.detach(responseCallback);
        }
        cvRequest = null;
        super.onDestroy();
        synchronized (listeners) {
            for (CVIpcConnListener item : listeners) {
                // Uses the default package because no ComponentName is available here.
                item.onServiceDisconnected(getDefaultPackage() + "-" + getDefaultAction());
            }
        }
    }

    @Override
    public int ipcOperation(Object requestInfoItem, String optType) {
        return sendRequest((Request) requestInfoItem, optType);
    }

    /**
     * Returns a status code: -1 unsupported type or bad parameters, -6 service too old, -5 service
     * app missing, 2 queued until connected, -2 not connected and no connect possible, 3
     * cancelled, otherwise the result of dispatchOperation.
     */
    public int sendRequest(Request requestInfo, String optType) {
        if (!isSupportedOptType(optType)) {
            return -1;
        }

        // Example: overseas needs 1000, so a service reporting 1500 passes there but fails with -6
        // elsewhere, where 2000 is needed.
        if (CVServiceManager.getInstance().getServiceVersionCode() < getReqServiceVersion()) {
            return -6;
        }

        if (!isServeExist()) {
            return -5;
        }

        // The command is only used if the request is queued; it pairs the request and type so they
        // can be replayed later.
        BaseCommand command = new BaseCommand<Request>(this, requestInfo, optType);
        if (requestInfo != null && checkRequestParams(optType, requestInfo)) {
            // Both a bound proxy and the base class ready flag are needed; either missing means no
            // IPC is attempted now.
            if (cvRequest == null || !isServiceReady.get()) {
                if (needConnect()) {
                    mPendingList.addPending(requestInfo, command);
                    return 2;
                } else {
                    return -2;
                }
            }

            // Cancellation is only checked after readiness, so a cancelled request can still be
            // queued.
            if (requestInfo.isCancel()) {
                return 3;
            }

            return dispatchOperation(requestInfo, optType);
        }

        return -1;
    }

    /**
     * Records the API name, then routes by type; any exception from the chosen path, including
     * RemoteException, becomes -3.
     */
    private int dispatchOperation(Request requestInfo, String optType) {
        ApiStat apiStat = requestInfo.getApiStat();
        if (apiStat != null) {
            apiStat.setLocalApiName(optType);
        }
        if (isVisionOptType(optType)) {
            try {
                return visionIpc(requestInfo, optType);
            } catch (Exception e) {
                ErrorLogger.logError("visionIpc error! ", e);
                return -3;
            }
        } else if (isOneWayOptType(optType)) {
            try {
                return oneWayIpc(requestInfo, optType);
            } catch (Exception e) {
                ErrorLogger.logError("oneWayRequest error! ", e);
                return -3;
            }
        } else {
            // picAnalysis, mdl, imageClassify, question and ocr end up here; a service API level
            // of 2 or more sends them through visionIpc, older services use the serial-based
            // callback path.
            try {
                if (CVServiceManager.getInstance().getServiceApiLevel() >= 2) {
                    return visionIpc(requestInfo, optType);
                }
                return callbackIpc(requestInfo, optType);
            } catch (Exception e) {
                ErrorLogger.logError("callbackIpc error! ", e);
                return -3;
            }
        }
    }

    /**
     * Must list the same names as checkRequestParams, or a type would pass here and then fail
     * validation with -1.
     */
    private boolean isSupportedOptType(String optType) {
        switch (optType) {
            case "docDetect":
            case "qrCodeRectify":
            case "picAnalysis":
            case "mdl":
            case "docRectify":
            case "docDetectAndRectify":
            case "offlineOcrDetect":
            case "offlineOcrRectify":
            case "offlineMosaic":
            case "vsrDetect":
            case "vsrGetLabels":
            case "multiMdlAndClassify":
            case "vfaceDetect":
            case "getAlgorithmInfo":
            case "imageClassify":
            case "loadMdl":
            case "clearMdl":
            case "loadAlgorithm":
            case "question":
            case "ocr":
                return true;
            default:
                return false;
        }
    }

    /**
     * For data-bearing types the first element of getData must be a Bitmap or
     * ParcelFileDescriptor, or a non-empty String; a null array, empty array, null first element
     * or any other type falls to the final false.
     */
    private boolean checkRequestParams(String optType, Request requestInfo) {
        switch (optType) {
            case "docDetect":
            case "qrCodeRectify":
            case "picAnalysis":
            case "mdl":
            case "docRectify":
            case "docDetectAndRectify":
            case "offlineOcrDetect":
            case "offlineOcrRectify":
            case "offlineMosaic":
            case "vsrDetect":
            case "vsrGetLabels":
            case "multiMdlAndClassify":
            case "vfaceDetect":
            case "getAlgorithmInfo":
            case "imageClassify":
            case "loadAlgorithm":
            case "question":
            case "ocr":
                Object[] datas = requestInfo.getData();
                if (datas != null && datas.length > 0) {
                    if (datas[0] != null) {
                        // bitmap与pfd类型直接通过
                        Object param0 = datas[0];
                        if (param0 instanceof Bitmap || param0 instanceof ParcelFileDescriptor) {
                            return true;
                        }
                        if (param0 instanceof String) {
                            // String类型需非空
                            return !TextUtils.isEmpty((String) param0);
                        }
                    }
                }
                break;

            // These two need no parameters, so they are always accepted.
            case "loadMdl":
            case "clearMdl":
                return true;
            default:
                return false;
        }
        return false;
    }

    /**
     * Logs a warning for every non-vision type, including loadMdl and clearMdl, because
     * dispatchOperation asks this first.
     */
    private boolean isVisionOptType(String optType) {
        switch (optType) {
            case "docDetect":
            case "qrCodeRectify":
            case "docRectify":
            case "docDetectAndRectify":
            case "offlineOcrDetect":
            case "offlineOcrRectify":
            case "offlineMosaic":
            case "vsrDetect":
            case "vsrGetLabels":
            case "multiMdlAndClassify":
            case "vfaceDetect":
            case "getAlgorithmInfo":
            case "loadAlgorithm":
                return true;
            default:
                LogUtils.w(optType + " is not ValidOptType");
                return false;
        }
    }

    private boolean isOneWayOptType(String optType) {
        return optType.equals("loadMdl") || optType.equals("clearMdl");
    }

    /**
     * Builds a VisionInfo from an optional bitmap or string in data[0] and an optional Map in
     * data[1], registers the request under the id found in its JSON, and sends it one-way; 1000
     * means sent, -1 means bad input.
     */
    private int visionIpc(Request requestInfo, String optType) throws RemoteException {
        LogUtils.d("visionIpc optType:" + optType);
        Object[] datas = requestInfo.getData();
        long timeout = requestInfo.getTimeout();
        Bitmap bitmap = null;
        String data = null;
        if (datas != null && datas.length > 0) {
            Object param0 = datas[0];
            if (param0 != null) {
                // bitmap类型须未被回收
                if (param0 instanceof Bitmap) {
                    bitmap = (Bitmap) param0;
                    // A recycled bitmap cannot be sent across the process boundary, so it is
                    // refused with -1.
                    if (bitmap == null || bitmap.isRecycled()) {
                        LogUtils.e("visionIpc params error, bitmap is null or isRecycled");
                        return -1;
                    }
                }
                // String类型需非空
                else if (param0 instanceof String) {
                    data = (String) param0;
                    if (TextUtils.isEmpty(data)) {
                        LogUtils.e("visionIpc params error, mText is null");
                        return -1;
                    }
                }
            }
        }
        Map dataMap = null;
        if (datas != null && datas.length > 1) {
            Object param1 = datas[1];
            if (param1 != null && param1 instanceof Map) {
                dataMap = (Map) param1;
            }
        }
        VisionInfo visionInfo = VisionInfoBuilder.build(bitmap, optType, data, dataMap, timeout);
        if (visionInfo == null) {
            LogUtils.e("visionIpc params error, build visionInfo result null");
            return -1;
        }
        try {
            JSONObject jsonObject = new JSONObject(visionInfo.getInfo());
            int serial = jsonObject.optInt("id");
            // If the id cannot be read, the request is never stored, so the answer later finds no
            // entry and no callback reaches it.
            bindRequest(requestInfo, serial);
            LogUtils.d("request id = " + serial);
        } catch (JSONException e) {
            LogUtils.e("get request id error " + e);
        }
        if (requestInfo.getApiStat() != null) {
            requestInfo.getApiStat().setLocalIpcStart();
        }
        // Passes the shared callback, so the answer arrives in onVisionResult.
        cvRequest.visionDetect(visionInfo, null, responseCallback);
        return 1000;
    }

    /**
     * Sends only an optional path string in data[0]; nothing is registered, so no answer is routed
     * back to the request.
     */
    private int oneWayIpc(Request requestInfo, String optType) throws RemoteException {
        Object[] datas = requestInfo.getData();
        String path = null;
        if (datas != null && datas.length > 0) {
            Object param0 = datas[0];
            if (param0 != null && param0 instanceof String) {
                path = (String) param0;
            }
        }
        cvRequest.oneWayRequest(path, optType);
        return 1000;
    }

    /**
     * Needs a ParcelFileDescriptor or String in data[0]; the serial from registerRequest is passed
     * with the call and returned by the service in onJsonResult.
     */
    private int callbackIpc(Request requestInfo, String optType) throws RemoteException {
        Object[] datas = requestInfo.getData();
        ParcelFileDescriptor pfd = null;
        String filePath = null;
        if (datas != null && datas.length > 0) {
            Object param0 = datas[0];
            if (param0 != null) {
                if (param0 instanceof ParcelFileDescriptor) {
                    pfd = (ParcelFileDescriptor) param0;
                }
                if (param0 instanceof String) {
                    filePath = (String) param0;
                }
            }
        }
        if (pfd == null && filePath == null) {
            LogUtils.e("callbackIpc params error, pfd or filePath null");
            return -1;
        }
        // Registered before the call, so an answer that arrives quickly still finds its request.
        int serial = registerRequest(requestInfo);
        LogUtils.d("serial = " + serial);
        int result = 0;
        switch (optType) {
            case "question":
            case "mdl":
            case "ocr":
            case "picAnalysis":
            case "imageClassify":
                if (requestInfo.getApiStat() != null) {
                    requestInfo.getApiStat().setLocalIpcStart();
                }
                if (pfd != null) {
                    int screenHeight = 0;
                    int statusHeight = 0;
                    // Screen and status bar heights are read only when at least three elements
                    // exist; they are unboxed as int, so a non-Integer there throws and
                    // dispatchOperation returns -3.
                    if (datas.length > 2) {
                        screenHeight = (int) datas[1];
                        statusHeight = (int) datas[2];
                    }
                    result = cvRequest.fdCallback(pfd, screenHeight, statusHeight, optType, responseCallback, serial);
                } else {
                    // A file path is wrapped into a VisionInfo and sent through callbackRequest
                    // instead of the descriptor call.
                    VisionInfo visionInfo = VisionInfoBuilder.fromFilePath(filePath);
                    result = cvRequest.callbackRequest(visionInfo, optType, responseCallback, serial);
                }
                break;

            default:
                break;
        }
        // Whatever int the service returns is passed back to sendRequest's caller unchanged.
        return result;
    }

    /**
     * Used by visionIpc, whose serial comes from the built JSON rather than from serialCounter; an
     * existing entry with the same serial is replaced.
     */
    public void bindRequest(Request requestInfo, int serial) {
        synchronized (serialLock) {
            pendingRequests.put(serial, requestInfo);
        }
    }

    /**
     * 只允许获取一次
     */
    public Request takeRequest(int serial) {
        // Get and remove run under one lock, so two callbacks with the same serial cannot both
        // receive the request; the second gets null.
        synchronized (serialLock) {
            Request listener = pendingRequests.get(serial);
            pendingRequests.remove(serial);
            return listener;
        }
    }

    /**
     * Removes only the first entry whose request id matches and reports true; an empty id or no
     * match returns false, and the Request itself is not marked cancelled here.
     */
    public boolean cancelByRequestId(String requestId) {
        if (!TextUtils.isEmpty(requestId)) {
            synchronized (serialLock) {
                Set<Map.Entry<Integer, Request>> entrySet = pendingRequests.entrySet();
                Iterator<Map.Entry<Integer, Request>> iterator = entrySet.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Request> item = iterator.next();
                    Request requestInfo = item.getValue();
                    if (requestInfo != null && requestInfo.getRequestId().equals(requestId)) {
                        iterator.remove();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Hands out 0, 1, 2, and so on, storing the request under the value it had before the
     * increment.
     */
    public int registerRequest(Request item) {
        synchronized (serialLock) {
            int serialValue = serialCounter;
            serialCounter++;
            pendingRequests.put(serialValue, item);
            return serialValue;
        }
    }

    public void addListener(CVIpcConnListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(CVIpcConnListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Blocking request that returns a VisionResult tagged with API 1037; errors are returned as
     * codes, not thrown: 60002 service app missing, 60001 no input, 60003 not ready on main
     * thread, 60005 ready wait timed out, 60006 null reply, 60008 IPC exception.
     */
    public VisionResult visionDetectSync(VisionInfo vInfo, String text, ApiStat apiStat) {
        VisionResult visionResult = new VisionResult();
        visionResult.setApi(1037);
        if (!isServeExist()) {
            LogUtils.e("Server app not exist, pkg = " + getDefaultPackage() + ",action = " + getDefaultAction());
            visionResult.setCode(60002);
            visionResult.setMsg("Server app not exist, pkg = " + getDefaultPackage() + ",action = " + getDefaultAction());
            return visionResult;
        }
        // Either a VisionInfo or a non-empty text is enough to continue.
        if (vInfo == null && TextUtils.isEmpty(text)) {
            LogUtils.e("visionDetectSyn info and string data is null");
            visionResult.setCode(60001);
            visionResult.setMsg("visionDetectSyn info and data is null");
            return visionResult;
        }
        final long waitStartTime = System.currentTimeMillis();
        if (cvRequest == null || !isServiceReady.get()) {
            Looper mainLooper = Looper.getMainLooper();
            Looper looper = Looper.myLooper();
            // Waiting would block the main thread, so it fails at once with 60003.
            if (looper == mainLooper) {
                LogUtils.w("visionDetectSyn, checkBindService run in main thread");
                visionResult.setCode(60003);
                visionResult.setMsg("service has not ready");
                return visionResult;
            }
            LogUtils.w("visionDetectSyn, wait service ready");
            synchronized (readyLock) {
                int count = 0;
                // The loop stops on readiness, after about 5 seconds, or after the six waits.
                // Unwoken, the waits of 200, 500, 1000 and 1500 ms reach about 3200 ms, then one
                // 2000 ms wait ends near 5200 ms and the time check stops the loop.
                while (!isServiceReady.get()
                        && (System.currentTimeMillis() - waitStartTime <= 5 * 1000)
                        && (count <= retryDelays.length - 1)) {
                    try {
                        readyLock.wait(retryDelays[count]);
                    } catch (Exception e) {
                        LogUtils.e("visionDetectSyn, checkBindService, e:" + e);
                    }
                    count++;
                }
                if (!isServiceReady.get()) {
                    LogUtils.w("visionDetectSyn, checkBindService wait timeout");
                    visionResult.setCode(60005);
                    visionResult.setMsg("request timeout, wait service ready timeout");
                    return visionResult;
                }
            }
        }
        LogUtils.d("visionDetectSyn, isServiceReady true");

        try {
            if (apiStat != null) {
                apiStat.setLocalIpcStart();
            }
            // The proxy is checked again because it can be cleared by a disconnect even when the
            // ready flag is set.
            VisionInfo resultInfo = cvRequest != null ? cvRequest.visionDetectSync(vInfo, text) : null;
            if (resultInfo != null) {
                LogUtils.d("visionDetectSyn, visionDetectSync getInfo==" + resultInfo.getInfo());
                visionResult.setVisionInfo(resultInfo.getInfo());
                visionResult.setBitmap(resultInfo.getBitmap());
                visionResult.setByteArray(resultInfo.getByteArray());
            } else {
                LogUtils.w("visionDetectSyn response visioninfo null");
                visionResult.setCode(60006);
                visionResult.setMsg("remote service return null");
            }
        } catch (Exception e) {
            LogUtils.e(getName(), "visionDetectSyn, e: " + e);
            visionResult.setCode(60008);
            visionResult.setMsg("visionDetectSyn ipc error");
        }

        // The end time is recorded on every path that reached the IPC attempt, including the
        // exception path.
        if (apiStat != null) {
            apiStat.setLocalIpcEnd();
        }

        return visionResult;
    }

}
