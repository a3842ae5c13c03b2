package com.talvetra.android.module.mlnpm

/**
 * Told of a failure while a request is resolved or downloaded.
 */
fun interface ErrorHandler {
    /**
     * A fun interface, so a Kotlin lambda can stand in for it.
     */
    fun onError(request: ResourceRequest, e: Throwable)
}
