package com.talvetra.miolibrary.net.mvvm

import retrofit2.HttpException
import java.io.IOException

/**
 * Turns any failure of a request into a ResponseThrowable.
 */
class ExceptionHandler {

    fun convert(e: Throwable): ResponseThrowable {
        // HTTP errors keep their status code; network errors become -2 and anything else -1. Every
        // result has isServer false.
        return when (e) {
            is ResponseThrowable -> e
            is HttpException -> ResponseThrowable(e.code(), e.message(), false, e)
            is IOException -> ResponseThrowable(ERROR_NETWORK, e.message ?: "network error", false, e)
            else -> ResponseThrowable(ERROR_UNKNOWN, e.message ?: e.toString(), false, e)
        }
    }

    companion object {
        const val ERROR_UNKNOWN = -1
        const val ERROR_NETWORK = -2

        @JvmField
        val instance = ExceptionHandler()
    }
}
