package com.talvetra.miolibrary.net.retrofit

import com.talvetra.miolibrary.net.httpclient.MioHttpClient
import com.talvetra.vchat.framework.AppEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the collector's Retrofit services on the shared MioHttpClient, against the app's API
 * host (AppEnvironment.baseUrl, the host_address setting, as the app's own Retrofit uses).
 */
object RetrofitHelper {

    /**
     * Built on the first create(), which reads AppEnvironment.baseUrl then. Every service after
     * that uses the same base URL.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(AppEnvironment.baseUrl)
            .client(MioHttpClient.client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun <T> create(service: Class<T>): T {
        return retrofit.create(service)
    }
}
