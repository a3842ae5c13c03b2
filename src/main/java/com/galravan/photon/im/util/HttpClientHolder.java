package com.galravan.photon.im.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The one OkHttp client of the IM SDK's HTTP calls (history messages, trace and stat logs). */
public final class HttpClientHolder {
    /**
     * One shared client so its connection pool and threads are reused. Connect, read and write
     * each time out after 15 seconds.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient getClient() {
        return CLIENT;
    }
}
