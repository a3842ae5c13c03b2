/*
 * Holds network and logging settings that are filled once from a Builder, which starts with
 * defaults and is changed through chained setters. The private constructor copies the builder's
 * values into the properties and sets the inherited isEnabled flag from verbose. build() caches
 * its result, so one builder yields one MioConfig no matter how often it is called.
 */
package com.talvetra.miolibrary.config

import okhttp3.Dns
import okhttp3.EventListener
import okhttp3.Interceptor

class MioConfig private constructor(builder: Builder) : BaseConfig() {
    /**
     * Unlike the other properties, keepAlive keeps a public setter and can be changed after
     * construction.
     */
    var keepAlive: Boolean = true
    var verbose: Boolean? = null
        private set
    var maxConnections: Int = 50
        private set
    var timeoutMillis: Long = 300
        private set
    /**
     * The init block never assigns maxIdle, so it keeps this default of 60 whatever the builder
     * holds.
     */
    var maxIdle: Int = 60
        private set
    var maxSize: Int = 100
        private set
    var poolSize: Int = 10
        private set
    var interceptor: Interceptor? = null
        private set
    var interceptors: List<Interceptor>? = null
        private set
    var retryEnabled: Boolean = true
        private set
    var dns: Dns? = null
        private set
    var eventListener: EventListener? = null
        private set


    /**
     * Field initializers run before this block, so each copied value replaces its default; for
     * example, maxSize ends at the builder's 60, not 100.
     */
    init {
        this.keepAlive = builder.isKeepAlive()
        this.verbose = builder.isVerbose()
        this.timeoutMillis = builder.getTimeoutMillis()
        this.maxConnections = builder.getMaxConnections()
        this.interceptor = builder.getInterceptor()
        this.interceptors = builder.getInterceptors()
        this.maxSize = builder.getMaxSize()
        this.retryEnabled = builder.isRetryEnabled()
        this.poolSize = builder.getPoolSize()
        this.dns = builder.getDns()
        this.eventListener = builder.getEventListener()

        // The builder's verbose is a non-null Boolean, so isEnabled simply mirrors it and is false
        // unless setVerbose(true) was called.
        isEnabled = verbose ?: false
    }

    class Builder {
        private var keepAlive: Boolean = true
        private var verbose: Boolean = false
        private var maxConnections: Int = 50
        private var timeoutMillis: Long = 300
        private var maxIdle: Int = 50
        private var interceptor: Interceptor? = null
        private var interceptors: List<Interceptor>? = null
        private var maxSize: Int = 60
        private var retryEnabled: Boolean = true
        private var poolSize: Int = 10
        private var dns: Dns? = null
        private var eventListener: EventListener? = null

        fun isKeepAlive() = keepAlive

        /**
         * Each setter returns the same builder so calls can be chained before build().
         */
        fun setDns(dns: Dns): Builder {
            this.dns = dns
            return this
        }

        fun setEventListener(eventListener: EventListener): Builder {
            this.eventListener = eventListener
            return this
        }

        fun setMaxSize(maxSize: Int): Builder {
            this.maxSize = maxSize
            return this
        }


        fun setVerbose(verbose: Boolean): Builder {
            this.verbose = verbose
            return this
        }

        fun setInterceptors(interceptors: List<Interceptor>): Builder {
            this.interceptors = interceptors
            return this
        }

        fun isVerbose() = verbose

        fun getMaxConnections() = maxConnections
        fun getTimeoutMillis() = timeoutMillis
        fun getInterceptor() = interceptor
        fun getInterceptors() = interceptors
        fun getMaxSize() = maxSize
        fun isRetryEnabled() = retryEnabled
        fun getPoolSize() = poolSize
        fun getDns() = dns
        fun getEventListener() = eventListener

        fun build(): MioConfig {
            return getOrBuild()
        }

        /**
         * Created at most once per builder, so a second build() returns the same object, and
         * setters called after the first build do not change it.
         */
        private val lazyConfig: Lazy<MioConfig> = lazy {
            MioConfig(this)
        }

        private fun getOrBuild(): MioConfig = lazyConfig.value
    }


}
