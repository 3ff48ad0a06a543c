package com.vivo.aiservice;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.vivo.aiengine.remote.ir.IIRRequest;
import com.vivo.aiengine.remote.ir.IIRResponse;
import com.vivo.aiservice.cv.ICVRequest;
import com.vivo.aiservice.cv.ICVResponse;
import com.vivo.aiservice.cv.VisionInfo;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the device's AI service app (package com.vivo.aiservice): the bound service behind
 * vivo.intent.action.AI_CV_SERVICE (ICVRequest) and vivo.intent.action.AI_IR_SERVICE
 * (IIRRequest). It answers attach with onServiceReady and every local op the SDK sends with
 * results measured on the image (ImageAnalyzer), on its own worker thread. requests counts the
 * requests it was sent; while hung is set it takes the asynchronous requests and answers none, as a
 * hung service does.
 */
public class AiServiceStandIn extends Service {
    public static final String PACKAGE = "com.vivo.aiservice";
    public static final String ACTION_CV = "vivo.intent.action.AI_CV_SERVICE";
    public static final String ACTION_IR = "vivo.intent.action.AI_IR_SERVICE";
    private static final String TAG = "AiServiceStandIn";
    private static final String[] ALGORITHMS = {"multiMdlAndClassify", "imageClassify", "mdl", "docDetect",
            "docRectify", "docDetectAndRectify", "offlineOcrDetect", "offlineOcrRectify", "qrCodeRectify",
            "offlineMosaic", "vfaceDetect", "vsrDetect", "vsrGetLabels", "picAnalysis", "ocr"};

    public final AtomicInteger requests = new AtomicInteger();
    public volatile boolean hung;
    private final Set<String> loadedAlgorithms = new HashSet<>();
    private boolean modelLoaded;
    private HandlerThread worker;
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        worker = new HandlerThread(TAG);
        worker.start();
        handler = new Handler(worker.getLooper());
    }

    @Override
    public void onDestroy() {
        worker.quitSafely();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return ACTION_IR.equals(intent.getAction()) ? irBinder : cvBinder;
    }

    private final ICVRequest.Stub cvBinder = new ICVRequest.Stub() {
        @Override
        public void attach(ICVResponse response) {
            handler.post(() -> call(response::onServiceReady));
        }

        @Override
        public void detach(ICVResponse response) {
        }

        @Override
        public void oneWayRequest(String path, String opType) {
            handler.post(() -> modelLoaded = "loadMdl".equals(opType));
        }

        @Override
        public int fdCallback(ParcelFileDescriptor pfd, int screenHeight, int statusHeight, String opType,
                ICVResponse response, int serial) {
            Bitmap bitmap = decode(pfd);
            return answer(() -> response.onJsonResult(jsonResult(opType, bitmap).toString(), serial));
        }

        @Override
        public int callbackRequest(VisionInfo info, String opType, ICVResponse response, int serial) {
            return answer(() -> response.onJsonResult(jsonResult(opType, image(info, parse(info))).toString(), serial));
        }

        @Override
        public void visionDetect(VisionInfo info, String text, ICVResponse response) {
            answer(() -> response.onVisionResult(process(info), PACKAGE));
        }

        @Override
        public VisionInfo visionDetectSync(VisionInfo info, String text) {
            requests.incrementAndGet();
            return process(info);
        }
    };

    private final IIRRequest.Stub irBinder = new IIRRequest.Stub() {
        @Override
        public void attach(IIRResponse response) {
            handler.post(() -> call(response::onServiceReady));
        }

        @Override
        public void detach(IIRResponse response) {
        }

        @Override
        public void oneWayRequest(String filePath, String opType) {
            handler.post(() -> modelLoaded = "loadMdl".equals(opType));
        }

        @Override
        public int fdCallback(ParcelFileDescriptor pfd, int width, int height, String opType,
                IIRResponse response, int serial) {
            Bitmap bitmap = decode(pfd);
            return answer(() -> response.onJsonResult(jsonResult(opType, bitmap).toString(), serial));
        }

        @Override
        public int callbackRequest(String filePath, String opType, IIRResponse response, int serial) {
            return answer(() -> response.onJsonResult(jsonResult(opType, decode(filePath)).toString(), serial));
        }
    };

    /** A call into the SDK's callback binder. */
    private interface Call {
        void run() throws Exception;
    }

    private static void call(Call call) {
        try {
            call.run();
        } catch (Exception e) {
            Log.w(TAG, "callback failed " + e);
        }
    }

    /**
     * Counts the request and, unless hung, makes the reply call on the worker thread; 1000 is the
     * service's "sent".
     */
    private int answer(Call reply) {
        requests.incrementAndGet();
        if (!hung) {
            handler.post(() -> call(reply));
        }
        return 1000;
    }

    /**
     * A reply for the SDK's version decoder: {"ver":"1", "type", "code", "msg", "data"}.
     */
    private JSONObject jsonResult(String opType, Bitmap bitmap) throws JSONException {
        JSONObject reply = new JSONObject().put("ver", "1").put("type", opType);
        if (bitmap == null) {
            return reply.put("code", 1).put("msg", "no image");
        }
        return reply.put("code", 0).put("msg", "success").put("data", decodedData(opType, new ImageAnalyzer(bitmap)));
    }

    private static JSONObject parse(VisionInfo info) {
        try {
            return info == null || info.getInfo() == null ? new JSONObject() : new JSONObject(info.getInfo());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * The image of a request: its bitmap, else the file or content Uri in its "data".
     */
    private Bitmap image(VisionInfo info, JSONObject request) {
        if (info != null && info.getBitmap() != null) {
            return info.getBitmap();
        }
        return decode(request.optString("data", null));
    }

    private static Bitmap decode(ParcelFileDescriptor pfd) {
        return pfd == null ? null : BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
    }

    private Bitmap decode(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        if (path.startsWith("content:") || path.startsWith("file:")) {
            try (InputStream in = getContentResolver().openInputStream(Uri.parse(path))) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return null;
            }
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Answers one vision request: {"id" of the request, "ver", "type", "code", "msg", "data"}, and a
     * bitmap for the rectify ops.
     */
    private VisionInfo process(VisionInfo info) {
        JSONObject request = parse(info);
        String type = request.optString("type");
        JSONObject reply = new JSONObject();
        Bitmap out = null;
        try {
            reply.put("id", request.optInt("id")).put("ver", "1").put("type", type);
            String text = request.optString("data", null);
            switch (type) {
                case "loadAlgorithm":
                    for (String name : names(text)) {
                        loadedAlgorithms.add(name);
                    }
                    reply.put("code", 0).put("msg", "success").put("data", algorithms(text).toString());
                    return new VisionInfo(reply.toString());
                case "getAlgorithmInfo":
                    reply.put("code", 0).put("msg", "success").put("data", algorithms(text).toString());
                    return new VisionInfo(reply.toString());
                default:
                    break;
            }
            Bitmap bitmap = image(info, request);
            if (bitmap == null) {
                reply.put("code", 1).put("msg", "no image");
                return new VisionInfo(reply.toString());
            }
            ImageAnalyzer analyzer = new ImageAnalyzer(bitmap);
            switch (type) {
                case "mdl":
                case "imageClassify":
                case "picAnalysis":
                case "ocr":
                case "question":
                    reply.put("code", 0).put("msg", "success").put("data", decodedData(type, analyzer));
                    break;
                case "docRectify":
                case "docDetectAndRectify": {
                    Rect paper = analyzer.brightBox();
                    if (paper == null) {
                        reply.put("code", 3).put("msg", "no document found");
                        break;
                    }
                    Rect px = analyzer.toPixels(paper);
                    out = Bitmap.createBitmap(bitmap, px.left, px.top, px.width(), px.height());
                    reply.put("code", 0).put("msg", "success").put("data", analyzer.region(paper).toString());
                    break;
                }
                default: {
                    String data = dataString(type, analyzer);
                    if (data == null) {
                        reply.put("code", 2).put("msg", "unsupported type " + type);
                    } else {
                        reply.put("code", 0).put("msg", "success").put("data", data);
                    }
                    break;
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, "process failed " + e);
        }
        return new VisionInfo(reply.toString(), out);
    }

    private static String[] names(String list) {
        if (list == null) {
            return new String[0];
        }
        try {
            JSONArray array = new JSONArray(list);
            String[] names = new String[array.length()];
            for (int i = 0; i < names.length; i++) {
                names[i] = array.optString(i);
            }
            return names;
        } catch (JSONException e) {
            return list.split("\\s*,\\s*");
        }
    }

    private JSONArray algorithms(String list) throws JSONException {
        JSONArray array = new JSONArray();
        for (String name : names(list)) {
            boolean known = false;
            for (String algorithm : ALGORITHMS) {
                known |= algorithm.equals(name);
            }
            array.put(new JSONObject().put("name", name).put("supported", known)
                    .put("version", known ? 1 : 0).put("loaded", loadedAlgorithms.contains(name)));
        }
        return array;
    }

    /**
     * Data of the ops whose reply the SDK decodes by type (JSonV1).
     */
    private JSONObject decodedData(String type, ImageAnalyzer analyzer) throws JSONException {
        Rect subject = analyzer.subject();
        switch (type) {
            case "imageClassify":
                return new JSONObject().put("confidences", analyzer.classify());
            case "picAnalysis": {
                JSONObject item = analyzer.region(subject).put("typeId", "1001").put("resultCode", "0")
                        .put("labels", analyzer.labels(subject));
                return new JSONObject().put("picAnalysis", new JSONArray().put(item));
            }
            case "ocr":
                return new JSONObject().put("ocr", lines(analyzer).toString());
            default:
                return new JSONObject().put("modelLoaded", modelLoaded).put("width", analyzer.width())
                        .put("height", analyzer.height())
                        .put("objects", new JSONArray().put(analyzer.region(subject).put("labels", analyzer.labels(subject))));
        }
    }

    private static JSONArray lines(ImageAnalyzer analyzer) throws JSONException {
        JSONArray lines = new JSONArray();
        Rect paper = analyzer.brightBox();
        if (paper != null) {
            for (Rect line : analyzer.textLines(paper)) {
                lines.put(analyzer.region(line));
            }
        }
        return lines;
    }

    /**
     * Data text of the ops whose reply is handed on as it is; null for an op this service lacks.
     */
    private String dataString(String type, ImageAnalyzer analyzer) throws JSONException {
        Rect subject = analyzer.subject();
        switch (type) {
            case "multiMdlAndClassify":
            case "vsrDetect":
                return new JSONArray().put(analyzer.region(subject).put("labels", analyzer.labels(subject))).toString();
            case "vsrGetLabels":
                return analyzer.labels(subject).toString();
            case "docDetect": {
                Rect paper = analyzer.brightBox();
                return paper == null ? "[]" : new JSONArray().put(analyzer.region(paper)).toString();
            }
            case "offlineOcrDetect":
            case "offlineOcrRectify":
                return lines(analyzer).toString();
            case "qrCodeRectify":
            case "offlineMosaic":
                return new JSONArray().put(analyzer.region(subject)).toString();
            case "vfaceDetect": {
                JSONArray faces = new JSONArray();
                JSONArray labels = analyzer.labels(subject);
                if ("portrait".equals(labels.getJSONObject(0).optString("label"))) {
                    faces.put(analyzer.region(subject));
                }
                return faces.toString();
            }
            default:
                return null;
        }
    }
}
