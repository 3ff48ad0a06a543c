/*
 * Serves every request through one handler that reads path, query and body, checks the signature
 * headers first, then routes to the painting, resource or vision replies; any exception becomes a
 * 400 reply. Painting tasks sit in a concurrent map by id, and a task's status is worked out again
 * from elapsed time only when a reply reports it. Vision replies come from sampled pixel averages
 * of the decoded upload.
 */
package aicloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vivo.aisdk.http.support.HttpsUtils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the cloud hosts of the AI SDK: a plain HTTP server on 127.0.0.1 with the painting
 * endpoints (/api/v1/task_submit, task_progress, task_cancel, prompts), the
 * vision endpoints (POST /<operation name>, e.g. /ocr, /picAnalysis, /loadConfigs) and the
 * resource endpoint (GET /getRes). Signed calls (X-AI-* headers) must carry a valid signature
 * and an app id the server was started with; painting calls must be signed. Every reply is
 * {"code", "msg", ...}; code 0 is success.
 */
public class AiCloudServer {
    private final Set<String> appIds;
    private final long paintMillis;
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private HttpServer server;

    private static final class Task {
        final String id;
        final String prompt;
        final int width;
        final int height;
        final long start = System.currentTimeMillis();
        volatile int status;

        Task(String id, String prompt, int width, int height) {
            this.id = id;
            this.prompt = prompt;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * appIds: the app ids whose signed calls are accepted; paintMillis: how long a painting
     * task runs.
     */
    public AiCloudServer(Set<String> appIds, long paintMillis) {
        this.appIds = new HashSet<>(appIds);
        this.paintMillis = paintMillis;
    }

    /**
     * Starts on a free port and gives the base URL, "http://127.0.0.1:<port>".
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String error = verify(exchange, path, query, path.startsWith("/api/v1/"));
            if (error != null) {
                status = 401;
                reply = result(401, error);
            } else if (path.startsWith("/api/v1/")) {
                reply = painting(path.substring("/api/v1/".length()), query, body.isEmpty() ? new JSONObject() : new JSONObject(body));
            } else if (path.equals("/getRes")) {
                reply = result(0, "success").put("data", new JSONObject(query).put("url",
                        "http://127.0.0.1:" + server.getAddress().getPort() + "/res/" + query.get("resType") + "/" + query.get("resId")));
            } else {
                reply = vision(path.substring(1), body.isEmpty() ? new JSONObject() : new JSONObject(body));
            }
        } catch (Exception e) {
            status = 400;
            reply = new JSONObject();
            try {
                reply = result(400, "bad request: " + e.getMessage());
            } catch (JSONException ignore) {
            }
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JSONObject result(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new TreeMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.put(key, value);
        }
        return map;
    }

    /**
     * Null when the call may go on, else why not. The signature is checked as HttpsUtils.sign
     * makes it, over the sorted query params.
     */
    private String verify(HttpExchange exchange, String path, Map<String, String> query, boolean required) {
        String signature = exchange.getRequestHeaders().getFirst("X-AI-Signature");
        if (signature == null) {
            return required ? "signature required" : null;
        }
        String appId = String.valueOf(exchange.getRequestHeaders().getFirst("X-AI-App-Id"));
        String expected = HttpsUtils.sign(exchange.getRequestMethod(), path, query, appId,
                exchange.getRequestHeaders().getFirst("X-AI-Timestamp"), exchange.getRequestHeaders().getFirst("X-AI-Nonce"));
        if (!expected.equals(signature)) {
            return "bad signature";
        }
        return appIds.contains(appId) ? null : "unknown app id " + appId;
    }

    private JSONObject painting(String endpoint, Map<String, String> query, JSONObject body) throws Exception {
        switch (endpoint) {
            case "task_submit": {
                if (body.optString("businessCode").isEmpty()) {
                    return result(4001, "businessCode is required");
                }
                Task task = new Task(java.util.UUID.randomUUID().toString(), body.optString("prompt"),
                        body.optInt("width", 512), body.optInt("height", 512));
                tasks.put(task.id, task);
                return result(0, "success").put("result", state(task));
            }
            case "task_progress":
            case "task_cancel": {
                Task task = tasks.get(endpoint.equals("task_progress") ? query.get("task_id") : body.optString("task_id"));
                if (task == null) {
                    return result(4004, "task not found");
                }
                if (endpoint.equals("task_cancel") && task.status < 2) {
                    task.status = 4;
                }
                return result(0, "success").put("result", state(task));
            }
            case "prompts":
                return result(0, "success").put("result", new JSONObject().put("prompts",
                        new JSONArray().put("a lake at dawn").put("a city at night")));
            default:
                return result(4004, "no such endpoint " + endpoint);
        }
    }

    /**
     * A task runs from 0 (queued) through 1 (running) to 2 (done, with its image) over
     * paintMillis; a cancelled one stays 4.
     */
    private JSONObject state(Task task) throws Exception {
        long elapsed = System.currentTimeMillis() - task.start;
        if (task.status < 2) {
            task.status = elapsed >= paintMillis ? 2 : elapsed >= paintMillis / 2 ? 1 : 0;
        }
        JSONObject state = new JSONObject().put("task_id", task.id).put("status", task.status)
                .put("eta", task.status < 2 ? (int) Math.ceil((paintMillis - elapsed) / 1000.0) : 0);
        if (task.status == 2) {
            state.put("images", new JSONArray().put(paint(task)));
        }
        return state;
    }

    /**
     * A gradient between two colours taken from the prompt's hash, as Base64 PNG.
     */
    private static String paint(Task task) throws IOException {
        int hash = task.prompt.hashCode();
        Color from = new Color(hash & 0xffffff);
        Color to = new Color(~hash & 0xffffff);
        int w = Math.max(1, Math.min(task.width, 1024));
        int h = Math.max(1, Math.min(task.height, 1024));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            float t = h == 1 ? 0 : y / (float) (h - 1);
            int rgb = new Color((int) (from.getRed() + (to.getRed() - from.getRed()) * t),
                    (int) (from.getGreen() + (to.getGreen() - from.getGreen()) * t),
                    (int) (from.getBlue() + (to.getBlue() - from.getBlue()) * t)).getRGB();
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /**
     * Vision replies measured on the uploaded image: its size, mean colour, brightness and colour
     * labels; the config for loadConfigs; analysis items for picAnalysis; a generated report file,
     * as Base64, for the file conversion.
     */
    private static JSONObject vision(String operation, JSONObject body) throws Exception {
        switch (operation) {
            case "loadConfigs":
                return result(0, "success").put("data", new JSONObject().put("documentConfidence", 0.8)
                        .put("uploadMode", "0").put("nlpOrder", "participle,verticals")
                        .put("requestModes", new JSONArray().put(new JSONObject().put("type", 8).put("mode", 1))));
            case "transform2FileV2": {
                String report = "converted by " + operation + ": " + body.optJSONObject("params") + "\n";
                return result(0, "success").put("data",
                        Base64.getEncoder().encodeToString(report.getBytes(StandardCharsets.UTF_8)));
            }
            default:
                break;
        }
        String image = body.optString("image", null);
        if (image == null) {
            return result(4002, "image is required");
        }
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image)));
        if (picture == null) {
            return result(4003, "image can't be decoded");
        }
        JSONObject stats = stats(picture);
        switch (operation) {
            case "picAnalysis":
                return result(0, "success").put("logId", java.util.UUID.randomUUID().toString())
                        .put("data", new JSONArray().put(stats.put("typeId", "1001").put("resultCode", "0")));
            case "questionAnalysis":
                return result(0, "success").put("data", stats.getJSONArray("labels"));
            default:
                return result(0, "success").put("data", stats);
        }
    }

    private static JSONObject stats(BufferedImage picture) throws JSONException {
        int w = picture.getWidth();
        int h = picture.getHeight();
        long r = 0;
        long g = 0;
        long b = 0;
        int n = 0;
        for (int y = 0; y < h; y += Math.max(1, h / 64)) {
            for (int x = 0; x < w; x += Math.max(1, w / 64)) {
                int c = picture.getRGB(x, y);
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
                n++;
            }
        }
        int mr = (int) (r / n);
        int mg = (int) (g / n);
        int mb = (int) (b / n);
        int brightness = (mr * 299 + mg * 587 + mb * 114) / 1000;
        String hue = mr >= mg && mr >= mb ? "red" : mg >= mb ? "green" : "blue";
        JSONArray labels = new JSONArray()
                .put(new JSONObject().put("label", hue).put("confidence", 0.6))
                .put(new JSONObject().put("label", brightness > 127 ? "bright" : "dark").put("confidence", 0.4));
        return new JSONObject().put("width", w).put("height", h)
                .put("meanColor", String.format("#%02x%02x%02x", mr, mg, mb))
                .put("brightness", brightness).put("labels", labels);
    }
}
