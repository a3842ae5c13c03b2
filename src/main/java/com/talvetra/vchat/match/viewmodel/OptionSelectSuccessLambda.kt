/*
 * Handles a loaded option selection. The data reaches the option-select result only when
 * isShowDialog is true, but it is passed to submitOptionSelect on every call.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.match.model.bean.MatchOptionSelectBean

internal class OptionSelectSuccessLambda(private val isShowDialog: Boolean, private val viewModel: MatchNewViewModel) : (VchatResponse<MatchOptionSelectBean>) -> Unit {
    override fun invoke(response: VchatResponse<MatchOptionSelectBean>) {
        if (isShowDialog) viewModel.optionSelectResult().value = response.data
        // response.data goes through as is, with no isOk check before either step.
        viewModel.submitOptionSelect(response.data)
    }
}
