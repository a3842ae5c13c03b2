/*
 * Runs a resource request through an ordered interceptor chain built from the LuaProjectFinder,
 * either blocking or on the IO dispatcher with a callback. The blocking path uses only the
 * error-catch and pre-processor interceptors. The async path also puts the finder's
 * interceptorChain right after the error catchers and adds the post-processors at the end. Both
 * paths start a RealInterceptorChain at index 0 with the original request, this finder and the
 * finder's converters. An async lookup reports to onFailure when the context carries an error,
 * throws or times out, and to onResponse otherwise.
 */
package com.talvetra.android.module.mlnpm

import com.talvetra.android.module.mlnpm.app.Finder
import com.talvetra.android.module.mlnpm.app.Interceptor2
import com.talvetra.android.module.mlnpm.app.ResponseCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout

class RealFinder(
    private val luaProjectFinder: LuaProjectFinder,
    private val originalRequest: ResourceRequest
) : Finder {

    override fun request(): ResourceRequest = originalRequest

    // Falls back to an empty context for the original request when the chain fails.
    override fun execute(): ResourceContext {
        // Any exception from fetchResponse is swallowed here rather than passed on, including the
        // AssertionError raised when every interceptor proceeds past the end.
        return runCatching { fetchResponse() }
            .getOrElse { ResourceContext(originalRequest) }
    }

    override fun enqueue(responseCallback: ResponseCallback) {

        // GlobalScope ties the job to no caller scope, so cancelling the caller does not stop the
        // lookup or the callback.
        GlobalScope.launch(Dispatchers.IO) {
            AsyncFinder(responseCallback).execute()
        }

    }

    @Throws(Exception::class)
    private fun fetchResponse(): ResourceContext {

        val interceptors = mutableListOf<Interceptor2>()

        // List order is call order: the error-catch interceptors receive the chain first, and each
        // passes control on by calling proceed.
        interceptors.addAll(luaProjectFinder.errorCatchInterceptors)
        interceptors.addAll(luaProjectFinder.preProcessorInterceptors)

        return RealInterceptorChain(
            interceptors, 0,
            originalRequest,
            this,
            luaProjectFinder.convertors
        ).proceed(originalRequest)
    }

    // Full chain used by asynchronous lookups, including the finder's own interceptor and post-processors.
    private fun proceedWithAllInterceptors(): ResourceContext {

        val interceptors = mutableListOf<Interceptor2>()

        interceptors.addAll(luaProjectFinder.errorCatchInterceptors)
        interceptors.add(luaProjectFinder.interceptorChain)
        interceptors.addAll(luaProjectFinder.preProcessorInterceptors)
        interceptors.addAll(luaProjectFinder.postProcessorInterceptors)

        return RealInterceptorChain(
            interceptors, 0,
            originalRequest,
            this,
            luaProjectFinder.convertors
        ).proceed(originalRequest)
    }

    inner class AsyncFinder(
        private val responseCallback: ResponseCallback
    ) {

        suspend fun execute() {

            try {
                // On timeout, runInterruptible interrupts the blocking chain thread, and the
                // resulting TimeoutCancellationException is caught below and reported through
                // onFailure.
                withTimeout(luaProjectFinder.timeout) {
                    val response = runInterruptible { proceedWithAllInterceptors() }
                    val error = response.error
                    if (error != null) {
                        responseCallback.onFailure(this@RealFinder, error)
                    } else {
                        responseCallback.onResponse(this@RealFinder, response)
                    }
                }
            } catch (e: Throwable) {
                responseCallback.onFailure(this@RealFinder, e)
            }
        }
    }

    companion object {

        fun create(luaProjectFinder: LuaProjectFinder, originRequest: ResourceRequest): RealFinder {
            return RealFinder(luaProjectFinder, originRequest)
        }
    }

}
