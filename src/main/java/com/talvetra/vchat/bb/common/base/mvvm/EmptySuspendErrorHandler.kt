/*
 * A suspending error handler that accepts a CoroutineScope and a ResponseThrowable and ignores
 * both.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import kotlinx.coroutines.CoroutineScope

/**
 * 空错误处理
 */
class EmptySuspendErrorHandler : suspend (CoroutineScope, ResponseThrowable) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, it: ResponseThrowable) {
    }

}
