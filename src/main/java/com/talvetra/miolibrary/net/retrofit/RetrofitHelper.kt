package com.talvetra.miolibrary.net.retrofit

import com.talvetra.miolibrary.net.httpclient.MioHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the collector's Retrofit services on the shared MioHttpClient, against the app's API
 * host (the first host that ApiPaths.isApiHost accepts).
 */
object RetrofitHelper {

    private const val BASE_URL = "https://www.service.example/"

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(MioHttpClient.client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun <T> create(service: Class<T>): T {
        return retrofit.create(service)
    }
}
