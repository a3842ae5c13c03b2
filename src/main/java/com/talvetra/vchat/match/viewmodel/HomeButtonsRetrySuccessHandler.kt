/*
 * Turns a home-root response into a map from button type to button and posts it to
 * homeRootLiveData; postValue lets this run off the main thread.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.app.common.api.response.NewHomeRootBean
import com.talvetra.vchat.app.common.api.response.NewHomeRootResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.util.collection.ListUtil

class HomeButtonsRetrySuccessHandler(
    private val viewModel: HomeNewRootViewModel
) : (VchatResponse<NewHomeRootResponse>) -> Unit {

    override fun invoke(it: VchatResponse<NewHomeRootResponse>) {
        // A failed response, missing data or an empty button list all lead to null instead of an
        // empty map.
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
