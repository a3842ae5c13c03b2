/*
 * Handles a failed diamond-income request: shows a fixed toast, passes -1 to the caller's
 * callback, then clears the view model's account result to null.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.framework.util.ToastUtil

internal class DiamondIncomeErrorLambda(private val block: (Int) -> Unit, private val viewModel: MatchNewViewModel) : (ResponseThrowable) -> Unit {
    override fun invoke(it: ResponseThrowable) {
        ToastUtil.showToast("未知错误")
        block.invoke(-1)
        viewModel.accountResult().value = null
    }
}
