/*
 * Error step: hands the ResponseThrowable to the caller's error callback, then shows its errMsg as
 * a toast if isShowErrorToast is set.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import com.talvetra.vchat.framework.util.ToastUtil
import kotlinx.coroutines.CoroutineScope

/**
 * 调用错误回调，需要时弹出错误提示
 */
class LaunchForeverOnlyresult3Error (
    private val error: (ResponseThrowable) -> Unit,
    private val isShowErrorToast: Boolean) {

    suspend operator fun invoke(scope: CoroutineScope, it: ResponseThrowable) {
        error.invoke(it)
        // The toast comes after the callback, so if the callback throws, no toast appears.
        if (isShowErrorToast) {
            ToastUtil.showToast(it.errMsg)
        }
    }
}
