package com.talvetra.android.module.mlnpm.app

import com.talvetra.android.module.mlnpm.ResourceContext
import com.talvetra.android.module.mlnpm.ResourceRequest
import com.talvetra.android.module.mlnpm.convert.Converter

/**
 * One step of the finder's chain: it answers a request itself or hands it on with chain.proceed.
 */
interface Interceptor2 {

    /**
     * Any exception passes back up the chain unless an earlier step catches it.
     */
    @Throws(Exception::class)
    fun intercept(chain: Chain): ResourceContext

    interface Chain {
        val request: ResourceRequest

        /** The converters of the finder, by the type of a request's tag. */
        val converters: Map<Class<*>, Converter<*>>

        /**
         * Hands the request, possibly a changed one, to the next step and returns that step's
         * result.
         */
        @Throws(Exception::class)
        fun proceed(request: ResourceRequest): ResourceContext
    }
}
