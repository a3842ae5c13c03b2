/*
 * Handles a finished diamond-income request. The whole response goes into the view model's account
 * result first. An ok response then passes its income balance to the callback, while a non-ok one
 * shows its em message, if any, and passes -1.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.model.response.AccountDiamondResponse

internal class DiamondIncomeSuccessLambda(private val viewModel: MatchNewViewModel, private val block: (Int) -> Unit) : (VchatResponse<VchatResponse<AccountDiamondResponse>>) -> Unit {
    override fun invoke(response: VchatResponse<VchatResponse<AccountDiamondResponse>>) {
        viewModel.accountResult().value = response
        if (response.isOk) {
            // Any null link in the nested chain gives 0, so an absent balance and a zero balance
            // look the same to the callback.
            block.invoke(response.ddata?.data?.income?.balance?.toInt() ?: 0)
        } else {
            if (!TextFormatUtils.isNullOrEmpty(response.em ?: "")) ToastUtil.showToast(response.em ?: "")
            block.invoke(-1)
        }
    }
}
