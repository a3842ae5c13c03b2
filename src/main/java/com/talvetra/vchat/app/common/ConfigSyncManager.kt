package com.talvetra.vchat.app.common

import com.galravan.mmenc.APIExchangeHelper

/**
 * Brings the API encryption back in step with the server: start() is called when the server could
 * not decrypt a request (ec 400401) and after an account switch. It forgets the key versions already
 * exchanged and leaves the plain-text fallback, so the next encrypted request exchanges a new key.
 */
class ConfigSyncManager private constructor() {

    fun start() {
        APIExchangeHelper.resetHistorySet()
        APIExchangeHelper.resetExchangeFallback()
    }

    companion object {
        /**
         * lazy is synchronized by default, so concurrent first calls get one instance.
         */
        private val sInstance by lazy { ConfigSyncManager() }

        @JvmStatic
        fun getInstance(): ConfigSyncManager = sInstance

        val instance: ConfigSyncManager
            /**
             * Returns the same object as getInstance(), under the name instance() for Java
             * callers.
             */
            @JvmName("instance") get() = sInstance
    }
}
