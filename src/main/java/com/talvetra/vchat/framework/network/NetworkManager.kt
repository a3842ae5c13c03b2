/*
 * Builds and holds one shared OkHttp client and one Retrofit instance. Creating the lazy singleton
 * builds the client first and then Retrofit on top of it, timing each step with TimeLog. That
 * order matters because initRetrofit reads okHttpClient. Retrofit gets a scalars converter, an
 * RxJava2 call adapter and AppEnvironment.baseUrl. getRetrofit retries a failed build, and both
 * objects can be replaced from caller-supplied builders.
 */
package com.talvetra.vchat.framework.network

import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.TimeLog
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

class NetworkManager private constructor() {
    private lateinit var okHttpClient: OkHttpClient
    private lateinit var retrofit: Retrofit

    companion object {
        val instance: NetworkManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NetworkManager() }
        private val connectTimeoutMs: Long = 10 * 1000L
        private val readTimeoutMs: Long = 10 * 1000L
        private val writeTimeoutMs: Long = 10 * 1000L
    }

    init {
        var okHttpClientTimer = TimeLog("okHttpClient_create")
        initOkHttpClient()
        okHttpClientTimer.stop()

        var retrofitTimer = TimeLog("retrofit_create")
        initRetrofit()
        retrofitTimer.stop()
    }

    private fun initOkHttpClient() {
        val builder = okhttp3.OkHttpClient.Builder().apply {
            retryOnConnectionFailure(false)
            // Connect, read and write each time out after 15 seconds, and failed connections are
            // not retried.
            connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .readTimeout(15000L, TimeUnit.MILLISECONDS)
                .writeTimeout(15000L, TimeUnit.MILLISECONDS)
        }
        okHttpClient = builder.build()
    }

    private fun initRetrofit() {

        // If any builder step throws, retrofit stays uninitialized, which getRetrofit checks for.
        try {
            var builder = Retrofit.Builder()
                .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create() as Converter.Factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create() as CallAdapter.Factory)
                .baseUrl(AppEnvironment.baseUrl)

            retrofit = builder.client(okHttpClient).build()

        } catch (e: Exception) {
            var msg = e.toString()
        }
    }

    val OkHttpClient: OkHttpClient
    get() = okHttpClient

    public fun getRetrofit(): Retrofit {

        // Build again if the first attempt failed
        if (::retrofit.isInitialized) return retrofit else initRetrofit()

        // If the retry inside initRetrofit also throws, retrofit is still uninitialized, and this
        // read throws UninitializedPropertyAccessException.
        return retrofit
    }

    /**
     * Replacing the client does not rebuild retrofit, which keeps the client it was built with
     * unless setRetrofit receives a builder that includes the new one.
     */
    fun setOkHttpClient(builder: okhttp3.OkHttpClient.Builder): OkHttpClient {
        okHttpClient = builder.build()
        return okHttpClient
    }

    fun setRetrofit(builder: Retrofit.Builder): Retrofit {
        retrofit = builder.build()
        return retrofit
    }


}
