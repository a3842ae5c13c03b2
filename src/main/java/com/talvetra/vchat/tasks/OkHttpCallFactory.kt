/*
 * Gives the Glide image module OkHttp calls from one lazily built client. That client copies the
 * shared NetworkManager client's dispatcher, proxy, TLS, cookie, cache, auth, connection pool,
 * redirect and DNS settings, but sets its own 15-second timeouts. If copying throws, a plain
 * client with those timeouts and the shared DNS is used instead.
 */
package com.talvetra.vchat.tasks

import com.talvetra.imageloader.module.OkHttpGlideModule
import com.talvetra.vchat.framework.network.NetworkManager
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

class OkHttpCallFactory
    : OkHttpGlideModule.CustomCallFactory {
    // Built on first access only, with lazy's default synchronization, so every call shares one
    // client.
    private val okHttpClientLazy by lazy {
        try {
            // Despite its name, this holds the shared client; its getters supply the settings
            // below.
            val builder: OkHttpClient = NetworkManager.instance.OkHttpClient
            // Reusing the dispatcher and connection pool means image requests share threads and
            // connections with the main client; interceptors are not carried over.
            val okHttpClient1 = OkHttpClient.Builder()
                .dispatcher(builder.dispatcher())
                .proxy(builder.proxy())
                .protocols(builder.protocols())
                .connectionSpecs(builder.connectionSpecs())
                .eventListenerFactory(builder.eventListenerFactory())
                .proxySelector(builder.proxySelector())
                .cookieJar(builder.cookieJar())
                .cache(builder.cache())
                .socketFactory(builder.socketFactory())
                .sslSocketFactory(builder.sslSocketFactory())
                .certificatePinner(builder.certificatePinner())
                .hostnameVerifier(builder.hostnameVerifier())
                .proxyAuthenticator(builder.proxyAuthenticator())
                .authenticator(builder.authenticator())
                .connectionPool(builder.connectionPool())
                .followSslRedirects(builder.followSslRedirects())
                .followRedirects(builder.followRedirects())
                .retryOnConnectionFailure(builder.retryOnConnectionFailure())
                .readTimeout(15, TimeUnit.SECONDS).connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .dns(builder.dns())
                .build()
            okHttpClient1
        } catch (e: Exception) {
            // The fallback keeps only the timeouts and, when the shared client returns one, its
            // DNS.
            OkHttpClient.Builder()
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS).apply {
                    NetworkManager.instance.OkHttpClient.dns()?.let { dns(it) }
                }
                .build()
        }
    }

    private fun okHttpClient(): OkHttpClient {
        return okHttpClientLazy
    }

    // Each request gets a new Call from the one cached client.
    override fun createCall(request: Request?): Call {
        return okHttpClient().newCall(request)
    }
}
