/*
 * Holds an optional error and optional data, and lets callers chain onSuccess and onError, since
 * each returns this same instance.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import com.talvetra.vchat.framework.util.ToastUtil

class ResponseResult<T>(
    private val error: ResponseThrowable?,
    private val data: T?
) {
    fun onSuccess(successBlock: (T) -> Unit): ResponseResult<T> {
        data?.let { successBlock(it) }
        return this
    }

    fun onError(
        showToast: Boolean = true,
        errorBlock: (ResponseThrowable) -> Unit
    ): ResponseResult<T> {
        // Toasts only when showToast is set and errMsg is non-empty; a null error skips the toast.
        if (showToast && !error?.errMsg.isNullOrEmpty()) {
            ToastUtil.show(error?.errMsg)
        }
        error?.let { errorBlock(it) }
        return this
    }
}
