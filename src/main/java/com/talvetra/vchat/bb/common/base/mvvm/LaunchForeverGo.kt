/*
 * Suspends and passes block, error and complete on to executeWithError, taking block as the value
 * returned from a withContext(Dispatchers.IO) call.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 先切换到 [Dispatchers.IO] 提供的调度器取得 block，再交给 executeWithError 统一处理异常与完成回调
 */
suspend fun BaseViewModel<*>.launchForeverGo(
    block: suspend CoroutineScope.() -> Unit,
    error: suspend CoroutineScope.(ResponseThrowable) -> Unit,
    complete: suspend CoroutineScope.() -> Unit
) {
    executeWithError(
        withContext(Dispatchers.IO) {
            block
        },
        error,
        complete
    )
}
