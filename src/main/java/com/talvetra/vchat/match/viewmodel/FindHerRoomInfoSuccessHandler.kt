/*
 * Handles a successful room info response by posting its data to findHerRoomInfoLiveData, the
 * holder FindHerRoomInfoErrorHandler sets to null on failure.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.match.model.response.HomeFindHerPlayRoomInfo

class FindHerRoomInfoSuccessHandler(
        /*ViewModel*/
        private val viewModel: HomeNewRootViewModel
) : (VchatResponse<HomeFindHerPlayRoomInfo>) -> Unit {
    override fun invoke(response: VchatResponse<HomeFindHerPlayRoomInfo>) {
        viewModel.findHerRoomInfoLiveData.postValue(response.data)
    }
}
