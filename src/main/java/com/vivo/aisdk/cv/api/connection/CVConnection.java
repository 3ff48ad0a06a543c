/*
 * Connects to a remote image-recognition service over a binder, checks and sends CV requests, and
 * routes each asynchronous JSON result back to the Request it belongs to. doRequest checks the op
 * type, the service version, whether the service is installed and the input, in that order. It
 * then sends at once when the binder is attached and ready, queues the command while a connection
 * is in progress, or fails with a negative code. Image ops carry a serial through callbackIpc and
 * return on responseCallback.onJsonResult, where the serial is resolved back to the Request. The
 * service-connection callbacks attach and detach responseCallback and notify the registered
 * CVIpcConnListener objects.
 */
package com.vivo.aisdk.cv.api.connection;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.aiengine.remote.ir.IIRRequest;
import com.vivo.aiengine.remote.ir.IIRResponse;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.cv.api.CVIpcConnListener;
import com.vivo.aisdk.cv.compatibility.JsonCompatibilityHelper;
import com.vivo.aisdk.cv.service.CVServiceManager;
import com.vivo.aisdk.service.AbsConnection;
import com.vivo.aisdk.service.BaseCommand;
import com.vivo.aisdk.service.IOperation;
import com.vivo.aisdk.support.HttpParamsUtils;
import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;

import logging.ErrorLogger;

class CVConnection extends AbsConnection<Request> implements IOperation {
    private IIRRequest iirRequest;
    /**
     * Guarded by synchronizing on the list itself. add does not check for duplicates, so a
     * listener added twice is notified twice, and remove drops only one copy.
     */
    private final ArrayList<CVIpcConnListener> listeners = new ArrayList<>(2);
    private JsonCompatibilityHelper jsonHelper = new JsonCompatibilityHelper();
    /**
     * One binder callback is shared by every request. It is attached in onServiceConnected and
     * detached in onDestroy, and results are told apart only by the serial.
     */
    private IIRResponse responseCallback = new IIRResponse.Stub() {
        @Override
        public void onJsonResult(String response, int serial) {
            // The object that decreaseSerial returns for the serial is cast to Request. When it is
            // null, no result reaches the caller.
            Request listener = (Request) decreaseSerial(serial);
            LogUtils.d("onJsonResult " + response + ", serial = " + serial + ", listener = " + listener);
            if (listener != null) {
                if (listener.getApiStat() != null) {
                    // The IPC end time is recorded before the cancel check, so cancelled requests
                    // still get their timing closed.
                    listener.getApiStat().setLocalIpcEnd();
                }
                if (listener.isCancel()) {
                    // 该请求已经取消，忽略回调给上层
                    LogUtils.w("onJsonResult, listener has cancel");
                    return;
                }
                Object object = null;
                try {
                    LogUtils.d("onJsonResult doDecode");
                    // A decode exception is logged and leaves object null. It is then reported as
                    // error 60006, the same as a null decode.
                    object = jsonHelper.doDecode(response);
                } catch (Exception e) {
                    ErrorLogger.logException("onJsonResult decode error ", e);
                }
                if (object == null) {
                    LogUtils.i("offline response result is null");
                    listener.onError(60006, "response result is null");
                } else {
                    listener.onSuccess(object);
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
     * 移除侦听器
     */
    public void removeListener(CVIpcConnListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * 增加侦听器对象
     */
    public void addListener(CVIpcConnListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public int ipcOperation(Object data, String opType) {
        return doRequest((Request) data, opType);
    }

    /**
     * 发起请求
     *
     * @return 请求结果
     */
    public int doRequest(Request request, String opType) {
        // Result codes: -1 for a bad op type or input, -6 for a service that is too old, -5 for no
        // service, 3 for cancelled, 2 for queued and -2 when not connecting. Any other value comes
        // from dispatch.
        if (!isValidOptType(opType)) {
            return -1;
        }
        // Example: overseas builds need 1000, so a service reporting version 999 gets -6, while
        // 1500 passes there but fails elsewhere against 2000.
        if (CVServiceManager.getInstance().getServiceVersion() < getReqServiceVersion()) {
            //服务端版本过低
            return -6;
        }
        if (!isServeExist()) {
            //服务端未安装
            return -5;
        }
        // The command is built before input validation but is only used when the request is queued
        // as pending.
        BaseCommand<Request> command = new BaseCommand<>(this, request, opType);
        if (request == null || !isValidInput(opType, request)) {
            //传入的参数不合法
            return -1;
        }
        if (iirRequest != null && isServiceReady.get()) {
            // ipc连接成功，已入service ready
            if (request.isCancel()) {
                // 请求已被取消，则不执行请求
                return 3;
            }
            return dispatch(request, opType);
        }
        // The request is cached in mPendingList while the IPC connection is in progress, and the
        // caller gets 2.
        if (needConnect()) {
            //ipc连接中的情况下缓存cmd
            mPendingList.addPending(request, command);
            return 2;
        }
        return -2;
    }

    private int dispatch(Request request, String opType) {
        if (request.getApiStat() != null) {
            request.getApiStat().setLocalApiName(opType);
        }

        // loadMdl and clearMdl take no serial and no callback. Success only means the one-way call
        // was sent, signalled by 1000.
        if (isOneWayType(opType)) {
            try {
                String filePath = null;
                Object[] objects = request.getData();
                // The input for these ops is never validated, so filePath stays null unless the
                // first datum is a String.
                if (objects != null && objects.length > 0 && objects[0] != null && objects[0] instanceof String) {
                    filePath = (String) objects[0];
                }
                iirRequest.oneWayRequest(filePath, opType);
                return 1000;
            } catch (Exception e) {
                ErrorLogger.logException("oneWayRequest error! ", e);
                return -3;
            }
        }
        // A RemoteException or any other exception from the binder call becomes -3.
        try {
            return callbackIpc(request, opType);
        } catch (Exception e) {
            ErrorLogger.logException("callbackIpc error! ", e);
            return -3;
        }
    }

    /**
     * Image ops need their first datum to be a ParcelFileDescriptor or a non-empty String. loadMdl
     * and clearMdl accept any data, and every other type is rejected.
     */
    private boolean isValidInput(String optType, Request request) {
        boolean isValid = false;
        Object[] nodes = request.getData();
        switch (optType) {
            case "question":
            case "mdl":
            case "ocr":
            case "picAnalysis":
            case "imageClassify":
                // 校验是否为filepath或pfd
                if (nodes != null && nodes.length > 0 && nodes[0] != null) {
                    if (nodes[0] instanceof ParcelFileDescriptor) {
                        isValid = true;
                    } else if (nodes[0] instanceof String) {
                        isValid = !TextUtils.isEmpty((CharSequence) nodes[0]);
                    }
                }
                break;
            case "loadMdl":
            case "clearMdl":
                isValid = true;
                break;
        }
        if (!isValid) {
            LogUtils.i(optType + " is not Valid InputData");
        }
        return isValid;
    }

    private boolean isValidOptType(String optType) {
        boolean isValid = false;
        switch (optType) {
            case "question":
            case "mdl":
            case "ocr":
            case "loadMdl":
            case "clearMdl":
            case "picAnalysis":
            case "imageClassify":
                isValid = true;
                break;
        }
        if (!isValid) {
            LogUtils.i(optType + " is not ValidOptType");
        }
        return isValid;
    }

    private boolean isOneWayType(String opType) {
        return opType.equals("loadMdl")
                || opType.equals("clearMdl");
    }

    public CVConnection() {
    }

    /**
     * 获取请求的服务端的版本
     * 低于该版本，不发送请求
     */
    @Override
    public int getReqServiceVersion() {
        // The minimum service version is 1000 for overseas builds and 2000 otherwise.
        if (HttpParamsUtils.isOverseas()) {
            return 1000;
        }
        return 2000;
    }

    /**
     * 直接sendRequest不尝试重连级别的调用
     */
    private int callbackIpc(Request req, String opType) throws RemoteException {
        // A datum cannot be both types, so exactly one of pfd and filePath is set when the first
        // element is usable.
        Object[] nodes = req.getData();
        ParcelFileDescriptor pfd = null;
        String filePath = null;
        if (nodes != null && nodes.length > 0 && nodes[0] != null) {
            if (nodes[0] instanceof ParcelFileDescriptor) {
                pfd = (ParcelFileDescriptor) nodes[0];
            }
            if (nodes[0] instanceof String) {
                filePath = (String) nodes[0];
            }
        }
        // This returns before increaseSerial, so a bad request consumes no serial.
        if (pfd == null && filePath == null) {
            LogUtils.e("callbackIpc params error, pfd or filePath null");
            return -1;
        }
        // The request is registered under its serial before the remote call, so onJsonResult can
        // find it when the reply arrives.
        int serial = increaseSerial(req);
        LogUtils.d("serial = " + serial);
        switch (opType) {
            case "question":
            case "mdl":
            case "ocr":
            case "picAnalysis":
            case "imageClassify":
                if (req.getApiStat() != null) {
                    req.getApiStat().setLocalIpcStart();
                }
                if (pfd != null) {
                    // nodes数量大于2时才传递宽高
                    int width = 0;
                    int height = 0;
                    // Width and height are read only when there are at least three elements. Data
                    // {pfd, 1920, 1080} sends 1920x1080, {pfd, 1920} sends 0x0, and a non-Integer
                    // there throws and becomes -3 in dispatch.
                    if (nodes.length > 2) {
                        width = (int) nodes[1];
                        height = (int) nodes[2];
                    }
                    return iirRequest.fdCallback(pfd, width, height, opType,
                            responseCallback, serial);
                } else {
                    return iirRequest.callbackRequest(filePath, opType,
                            responseCallback, serial);
                }
            default:
                break;
        }
        return 0;
    }

    @Override
    public String getDefaultPackage() {
        return "com.vivo.aiservice";
    }

    /**
     * 服务的action
     */
    @Override
    public String getDefaultAction() {
        return "vivo.intent.action.AI_IR_SERVICE";
    }

    @Override
    public String getName() {
        return "CVConnection";
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A null binder is ignored and leaves the state unchanged.
        if (service == null) return;
        iirRequest = IIRRequest.Stub.asInterface(service);
        try {
            // A failed attach is only logged. The base connection handling and listener
            // notification still run.
            iirRequest.attach(responseCallback);
        } catch (RemoteException e) {
            LogUtils.e("onServiceConnected RemoteException: " + e);
        }
        super.onServiceConnected(name, service);
        synchronized (listeners) {
            for (CVIpcConnListener obs : listeners) {
                // Listeners receive "package-action" built from the connected component, or an
                // empty string when name is null.
                obs.onServiceConnected(name != null ? name.getPackageName() + "-" + getDefaultAction() : "");
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);
        // Clearing the binder stops doRequest from sending directly until the next connection.
        // CVServiceManager is told the connection was lost.
        iirRequest = null;
        CVServiceManager.getInstance().onConnectionLost();
        synchronized (listeners) {
            for (CVIpcConnListener obs : listeners) {
                obs.onServiceDisconnected(name != null ? name.getPackageName() + "-" + getDefaultAction() : "");
            }
        }
    }

    @Override
    public void onDestroy() throws RemoteException {
        // A RemoteException from detach propagates. It skips super.onDestroy and the listener
        // notification, and iirRequest stays set.
        if (iirRequest != null) {
            iirRequest.detach(responseCallback);
        }
        iirRequest = null;
        super.onDestroy();
        synchronized (listeners) {
            for (CVIpcConnListener obs : listeners) {
                // Unlike onServiceDisconnected, listeners here get the default package rather than
                // the connected component's package.
                obs.onServiceDisconnected(getDefaultPackage() + "-" + getDefaultAction());
            }
        }
    }
}
