/*
 * Forwards a ResponseThrowable to the supplied suspend error callback, passing the given scope as
 * the callback's receiver.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import kotlinx.coroutines.CoroutineScope

internal class LaunchForeverErrorHandler(private val error: suspend CoroutineScope.(ResponseThrowable) -> Unit) {

    suspend operator fun invoke(scope: CoroutineScope, throwable: ResponseThrowable) {
        error(scope, throwable)
    }
}
