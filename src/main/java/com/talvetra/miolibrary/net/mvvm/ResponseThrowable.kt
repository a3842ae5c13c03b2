package com.talvetra.miolibrary.net.mvvm

/**
 * A failed request: the server's error code and message, or a local failure when isServer is false.
 */
class ResponseThrowable(
    val code: Int,
    val errMsg: String,
    val isServer: Boolean = false,
    cause: Throwable? = null
) : Exception(errMsg, cause)
