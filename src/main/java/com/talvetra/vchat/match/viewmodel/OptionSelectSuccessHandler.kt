/*
 * Handles a successful option request: the data goes to optionSelectLiveData only when
 * isShowDialog is true.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.match.model.bean.MatchOptionSelectBean

class OptionSelectSuccessHandler(
        private val isShowDialog: Boolean,
        /*ViewModel*/
        private val viewModel: HomeNewRootViewModel
) : (VchatResponse<MatchOptionSelectBean>) -> Unit {
    override fun invoke(response: VchatResponse<MatchOptionSelectBean>) {
        if (isShowDialog) {
            viewModel.optionSelectLiveData.value = response.data
        }
        // Runs whatever isShowDialog is, after any dialog data has been set.
        viewModel.updateOptionSelect(response.data)
    }
}
