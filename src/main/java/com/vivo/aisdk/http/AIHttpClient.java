package com.vivo.aisdk.http;

import com.vivo.aisdk.http.builder.PostStringRequestBuilder;

import okhttp3.OkHttpClient;

/**
 * The SDK's one OkHttp client; each call derives its own timeouts from it and shares its
 * dispatcher, where calls are found again to be cancelled.
 */
public class AIHttpClient {
    private static final AIHttpClient sInstance = new AIHttpClient();
    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static AIHttpClient getInstance() {
        return sInstance;
    }

    public static PostStringRequestBuilder postString() {
        return new PostStringRequestBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
