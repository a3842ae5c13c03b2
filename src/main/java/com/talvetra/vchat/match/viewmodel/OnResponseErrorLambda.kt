/*
 * Handles a failed request for a boolean result. A non-business error shows a fixed toast, and a
 * business error shows its errMsg only if that is non-empty. The boolean result is then cleared
 * either way.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil

internal class OnResponseErrorLambda(private val viewModel: MatchNewViewModel) : (ResponseThrowable) -> Unit {
    override fun invoke(block: ResponseThrowable) {
        if (!block.isBusinessErr) {
            ToastUtil.showToast("网络不佳，请稍后重试")
        } else if (!TextFormatUtils.isNullOrEmpty(block.errMsg)) {
            ToastUtil.showError(block.errMsg)
        }
        // postValue queues the null for the main thread, unlike the direct assignment in
        // OnResponseSuccessLambda.
        viewModel.boolResult().postValue(null)
    }
}
