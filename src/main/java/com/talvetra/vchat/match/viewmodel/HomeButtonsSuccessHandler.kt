/*
 * Posts homeRootLiveData with the response's buttons, keyed by type, and its logic matches
 * HomeButtonsRetrySuccessHandler.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.app.common.api.response.NewHomeRootBean
import com.talvetra.vchat.app.common.api.response.NewHomeRootResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.util.collection.ListUtil

class HomeButtonsSuccessHandler(
    private val viewModel: HomeNewRootViewModel
) : (VchatResponse<NewHomeRootResponse>) -> Unit {

    override fun invoke(it: VchatResponse<NewHomeRootResponse>) {
        // Observers get null whenever isOk is false, data is null or the button list is empty.
        if (it.isOk && it.data != null && !ListUtil.isListEmpty(it.data.buttons)) {
            val map = mutableMapOf<String, NewHomeRootBean>()
            it.data.buttons.forEach { bean ->
                map[bean.type] = bean
            }
            viewModel.homeRootLiveData.postValue(map)
        } else {
            viewModel.homeRootLiveData.postValue(null)
        }
    }

}
