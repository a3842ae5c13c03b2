/*
 * Error step for a launched task: passes the ResponseThrowable to the caller's error callback in
 * the given scope, then shows its errMsg as a toast, but only when isShowErrorToast is true.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import com.talvetra.vchat.framework.util.ToastUtil
import kotlinx.coroutines.CoroutineScope

/**
 * 错误处理
 */
internal class LaunchGoErrorHandler(
    private val error: suspend CoroutineScope.(ResponseThrowable) -> Unit,
    private val isShowErrorToast: Boolean
) : suspend (CoroutineScope, ResponseThrowable) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, throwable: ResponseThrowable) {
        scope.error(throwable)
        if (isShowErrorToast) {
            ToastUtil.show(throwable.errMsg)
        }
    }

}
