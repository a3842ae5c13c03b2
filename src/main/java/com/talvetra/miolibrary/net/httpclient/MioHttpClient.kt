/*
 * Builds the single shared OkHttpClient lazily on first access. It uses 60-second timeouts, the
 * library's token and cookie interceptors, and any interceptors, DNS or event listener from the
 * config. The config is read only once, when the client is built, so later config changes do not
 * affect it.
 */
package com.talvetra.miolibrary.net.httpclient

import com.talvetra.miolibrary.config.ConfigManager
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object MioHttpClient {

    private val clientLazy: Lazy<OkHttpClient> =
        lazy(OkHttpClientFactory)

    val client: OkHttpClient
        get() = clientLazy.value

    private object OkHttpClientFactory : () -> OkHttpClient {
        override fun invoke(): OkHttpClient {
            val builder = OkHttpClient().newBuilder()

            builder
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
            // Application interceptors run in the order they are added. The token and cookie
            // interceptors therefore run before any interceptors from the config, and logging runs
            // last and sees the final request.
            builder.addInterceptor(HttpInterceptors.primaryInterceptor)
            builder.addInterceptor(HttpInterceptors.secondaryInterceptor)
            // The single interceptor is added before the list, and null values of either one add
            // nothing.
            ConfigManager.getConfig().interceptor?.run { builder.addInterceptor(this) }
            ConfigManager.getConfig().interceptors?.forEach {
                builder.addInterceptor(it)
            }
            builder.addInterceptor(HttpInterceptors.loggingInterceptor)

            ConfigManager.getConfig().dns?.also {
                builder.dns(it)
            }

            ConfigManager.getConfig().eventListener?.also {
                builder.eventListenerFactory(EventListenerFactory(it))
            }

            return builder.build()
        }

        /**
         * create returns the same listener for every call, so one instance sees the events of all
         * concurrent calls.
         */
        class EventListenerFactory(private val listener: EventListener) : EventListener.Factory {
            override fun create(call: Call): EventListener {
                return listener
            }

        }
    }

}
