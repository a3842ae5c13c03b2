/*
 * Passes a ResponseThrowable to the error callback first, then shows its errMsg as a toast only
 * when isShowErrorToast is set and the message is non-empty.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import android.text.TextUtils
import com.talvetra.vchat.framework.util.ToastUtil
import kotlinx.coroutines.CoroutineScope

class ErrorHandler(private val error: (ResponseThrowable) -> Unit, private val isShowErrorToast: Boolean) {
    suspend fun invoke(coroutineScope: CoroutineScope, throwable: ResponseThrowable) {
        error(throwable)
        if (isShowErrorToast && !TextUtils.isEmpty(throwable.errMsg)) {
            ToastUtil.showToast(throwable.errMsg)
        }
    }
}
