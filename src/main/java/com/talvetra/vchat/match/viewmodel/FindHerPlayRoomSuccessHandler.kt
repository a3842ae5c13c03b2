/*
 * Handles a successful response by posting its data to findHerRoomLiveData, the same holder
 * FindHerPlayRoomErrorHandler sets to null, so observers must handle null.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.match.model.response.HomeFindHerPlayRoomInfo

class FindHerPlayRoomSuccessHandler(
        /*ViewModel*/
        private val viewModel: HomeNewRootViewModel
) : (VchatResponse<HomeFindHerPlayRoomInfo>) -> Unit {
    override fun invoke(response: VchatResponse<HomeFindHerPlayRoomInfo>) {
        viewModel.findHerRoomLiveData.postValue(response.data)
    }
}
