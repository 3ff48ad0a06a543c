/*
 * Holds one connection of each vendor kind and routes every local call to whichever vendor
 * bindService(int) last chose, read fresh on each call. execute() is the single send path: it asks
 * the chosen connection to perform the op and turns a negative return into an error on the
 * request. Listener registration and unbinding act on both connections, so switching vendors does
 * not lose listeners. The synchronous vision call and cancel by id use the CV connection whatever
 * the vendor.
 */
package com.vivo.aisdk.cv.api.connection;

import android.os.RemoteException;

import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.cv.api.CVIpcConnListener;
import com.vivo.aisdk.cv.api.ImageApi;
import com.vivo.aisdk.cv.api.ImageApiHolder;
import com.vivo.aisdk.cv.builder.VisionInfoBuilder;
import com.vivo.aisdk.cv.model.VisionResult;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.service.AbsConnection;
import com.vivo.aisdk.service.IOperation;
import com.vivo.aisdk.support.LogUtils;

/**
 * Sends the local (AI service) calls, each api type as its op type, over the connection of the
 * bound vendor: VENDOR_CV (CVIpcConnection, the default) or VENDOR_IR (the older CVConnection).
 * A send that fails at once is reported to the request as the matching SDK error.
 */
public class CvServiceConnector implements ImageApi, ImageApiHolder {
    public static final int VENDOR_CV = 0;
    public static final int VENDOR_IR = 1;

    private static final CvServiceConnector sInstance = new CvServiceConnector();

    private final CVIpcConnection cvConnection = new CVIpcConnection();
    private final CVConnection irConnection = new CVConnection();
    /**
     * volatile so a vendor switch made on one thread is seen by calls made on another; it starts
     * as VENDOR_CV.
     */
    private volatile int vendorType = VENDOR_CV;

    public static CvServiceConnector getInstance() {
        return sInstance;
    }

    private AbsConnection<Request> connection() {
        return vendorType == VENDOR_IR ? irConnection : cvConnection;
    }

    public void bindService() {
        connection().needConnect();
    }

    public void bindService(int vendorType) {
        // Any value other than VENDOR_IR, for example 5, selects VENDOR_CV. Binding then happens
        // on the newly chosen connection only, leaving the other as it was.
        this.vendorType = vendorType == VENDOR_IR ? VENDOR_IR : VENDOR_CV;
        bindService();
    }

    public void unbindService() {
        // Both connections are destroyed whatever the vendor, each in its own try, so a
        // RemoteException from the first does not skip the second.
        try {
            cvConnection.onDestroy();
        } catch (RemoteException e) {
            LogUtils.e("unbindService error " + e);
        }
        try {
            irConnection.onDestroy();
        } catch (RemoteException e) {
            LogUtils.e("unbindService error " + e);
        }
    }

    public boolean isIpcConnected() {
        // Reports only the chosen vendor's connection, even if the other one is up.
        return connection().isConnected();
    }

    public void addIpcConnListener(CVIpcConnListener listener) {
        cvConnection.addListener(listener);
        irConnection.addListener(listener);
    }

    public void removeIpcConnListener(CVIpcConnListener listener) {
        cvConnection.removeListener(listener);
        irConnection.removeListener(listener);
    }

    /**
     * Blocking call over the CV connection; see CVIpcConnection.visionDetectSync.
     */
    public VisionResult requestSync(String type, String data) {
        ApiStat apiStat = new ApiStat();
        // Always uses the CV connection, even when VENDOR_IR is chosen, and passes the same text
        // both into the vision info and as the payload. The ApiStat is filled during the call and
        // attached to the result afterwards.
        VisionResult result = cvConnection.visionDetectSync(
                VisionInfoBuilder.build(null, type, data, null, 0), data, apiStat);
        result.setApiStat(apiStat);
        return result;
    }

    public void cancelRequest(String requestId) {
        // Cancels only on the CV connection, so this id does not reach a request sent over the IR
        // connection.
        cvConnection.cancelByRequestId(requestId);
    }

    private void execute(Request request, String opType) {
        // Both connection kinds must implement IOperation for this cast to hold. A negative return
        // is a send failure, mapped to an SDK code and message with the op type appended; 0 or
        // more reports nothing here and leaves the outcome to the connection.
        int result = ((IOperation) connection()).ipcOperation(request, opType);
        LogUtils.d("execute " + opType + ", result = " + result);
        if (result < 0) {
            request.onError(AbsConnection.toSdkError(result), AbsConnection.toSdkErrorMessage(result) + ", opType = " + opType);
        }
    }

    @Override
    public void requestOcr(Request request) {
        execute(request, "ocr");
    }

    @Override
    public void requestPicRecommend(Request request) {
        // Shares the "picAnalysis" op type with requestLocalPicAnalysis, so the service receives
        // both the same way.
        execute(request, "picAnalysis");
    }

    @Override
    public void requestImageLabels(Request request) {
        // Image labels are sent as the "question" op type.
        execute(request, "question");
    }

    @Override
    public void requestLocalPicAnalysis(Request request) {
        execute(request, "picAnalysis");
    }

    @Override
    public void executeApi1003(Request request) {
        execute(request, "mdl");
    }

    @Override
    public void executeApi1006(Request request) {
        execute(request, "viewItemDetails");
    }

    @Override
    public void executeApi1007(Request request) {
        execute(request, "viewSearchList");
    }

    @Override
    public void executeApi1008(Request request) {
        execute(request, "loadMdl");
    }

    @Override
    public void executeApi1009(Request request) {
        execute(request, "clearMdl");
    }

    @Override
    public void executeApi1010(Request request) {
        execute(request, "imageClassify");
    }

    @Override
    public void executeApi1027(Request request) {
        execute(request, "docDetect");
    }

    @Override
    public void executeApi1028(Request request) {
        execute(request, "docRectify");
    }

    @Override
    public void executeApi1029(Request request) {
        execute(request, "docDetectAndRectify");
    }

    @Override
    public void executeApi1030(Request request) {
        execute(request, "multiMdlAndClassify");
    }

    @Override
    public void executeApi1031(Request request) {
        execute(request, "loadAlgorithm");
    }

    @Override
    public void executeApi1033(Request request) {
        execute(request, "offlineOcrDetect");
    }

    @Override
    public void executeApi1034(Request request) {
        execute(request, "offlineOcrRectify");
    }

    @Override
    public void executeApi1035(Request request) {
        execute(request, "qrCodeRectify");
    }

    @Override
    public void executeApi1036(Request request) {
        execute(request, "getAlgorithmInfo");
    }

    @Override
    public void executeApi1038(Request request) {
        execute(request, "offlineMosaic");
    }

    @Override
    public void executeApi1039(Request request) {
        execute(request, "vfaceDetect");
    }

    @Override
    public void executeApi1040(Request request) {
        execute(request, "vsrDetect");
    }

    @Override
    public void executeApi1041(Request request) {
        execute(request, "vsrGetLabels");
    }
}
