/*
 * Runs network calls that return a VchatResponse and wraps the outcome in a ResponseResult instead
 * of letting it throw. A response that is not isOk becomes a business ResponseThrowable. That
 * error, or any other Exception, is passed through ExceptionHandle.handleException and stored on
 * the error side of the result.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Switches to context, then returns ResponseResult(null, response) on success or
 * ResponseResult(handled exception, null) on failure.
 */
suspend fun <T> withContextSafeResult(context: CoroutineContext, block: suspend CoroutineScope.() -> VchatResponse<T>): ResponseResult<VchatResponse<T>> {
    return withContext(context) {
        try {
            val response = block()
            if (response.isOk()) {
                ResponseResult(null, response)
            } else {
                // Thrown only to reach the catch below, so business errors go through the same
                // handling as transport errors, carrying the response's own codes and messages.
                throw ResponseThrowable(response.getEc(), response.getEm(), response.getOtherEm(), isBusinessErr = true)
            }
        } catch (e: Exception) {
            val exception = ExceptionHandle.handleException(e)
            ResponseResult(exception, null)
        }
    }
}

/**
 * Because each async body catches its own Exception, a failing block does not cancel its sibling.
 */
suspend fun <T, R> withContextDoubleRequestSafeResult(
    context: CoroutineContext,
    blockT: suspend CoroutineScope.() -> VchatResponse<T>,
    blockR: suspend CoroutineScope.() -> VchatResponse<R>
): DoubleSafeResponse<T, R> {
    return withContext(context) {
        // Both requests run concurrently; each failure is captured in its own result
        val deferredT = async {
            safeRequest(block = blockT)
        }
        val deferredR = async {
            safeRequest(block = blockR)
        }
        // Both tasks are already running, so awaiting in order takes about as long as the slower
        // one.
        DoubleSafeResponse(deferredT.await(), deferredR.await())
    }
}

/**
 * Applies the same success and error mapping as withContextSafeResult without switching context;
 * the CoroutineScope receiver lets it run inside async.
 */
suspend fun <T> CoroutineScope.safeRequest(block: suspend CoroutineScope.() -> VchatResponse<T>): ResponseResult<VchatResponse<T>> {
    try {
        val response = block()
        if (response.isOk()) {
            return ResponseResult(null, response)
        } else {
            throw ResponseThrowable(response.getEc(), response.getEm(), response.getOtherEm(), isBusinessErr = true)
        }
    } catch (e: Exception) {
        val exception = ExceptionHandle.handleException(e)
        return ResponseResult(exception, null)
    }
}
