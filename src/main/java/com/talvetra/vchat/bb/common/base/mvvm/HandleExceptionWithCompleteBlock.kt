/*
 * Runs block, passes any throwable to error as a ResponseThrowable, and calls complete in every
 * case.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import kotlinx.coroutines.CoroutineScope

class HandleExceptionWithCompleteBlock(
    private val block: suspend CoroutineScope.() -> Unit,
    private val error: suspend CoroutineScope.(ResponseThrowable) -> Unit,
    private val complete: suspend CoroutineScope.() -> Unit
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            block(scope)
        } catch (e: Throwable) {
            // Reported every time, with no check that any scope is still active.
            error(scope, ExceptionHandle.handleException(e))
        } finally {
            complete(scope)
        }
    }
}
