package com.vivo.aisdk.http.support;

import com.vivo.aisdk.SdkGlobalHolder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.HttpUrl;

/**
 * Signs a cloud request with the app id given to the SDK's init: the headers carry the app id,
 * a time stamp, a nonce and the SHA-256 of method, path, sorted params, app id, time stamp and
 * nonce, one per line. The server decides whether it knows the app id.
 */
public class HttpsUtils {
    public static final String HEADER_APP_ID = "X-AI-App-Id";
    public static final String HEADER_TIMESTAMP = "X-AI-Timestamp";
    public static final String HEADER_NONCE = "X-AI-Nonce";
    public static final String HEADER_SIGNATURE = "X-AI-Signature";

    private HttpsUtils() {
    }

    public static void cloudSignature(String method, String url, Map<String, String> params, Map<String, String> headers) {
        String appId = SdkGlobalHolder.getInstance().getAppId();
        if (appId == null) {
            appId = "";
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = UUID.randomUUID().toString();
        HttpUrl httpUrl = HttpUrl.parse(url);
        String path = httpUrl != null ? httpUrl.encodedPath() : url;
        headers.put(HEADER_APP_ID, appId);
        headers.put(HEADER_TIMESTAMP, timestamp);
        headers.put(HEADER_NONCE, nonce);
        headers.put(HEADER_SIGNATURE, sign(method, path, params, appId, timestamp, nonce));
    }

    /**
     * The signature as hex; params with a null value are left out.
     */
    public static String sign(String method, String path, Map<String, String> params, String appId,
            String timestamp, String nonce) {
        StringBuilder sb = new StringBuilder();
        sb.append(method).append('\n').append(path).append('\n');
        if (params != null) {
            boolean first = true;
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (!first) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue());
                first = false;
            }
        }
        sb.append('\n').append(appId).append('\n').append(timestamp).append('\n').append(nonce);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
