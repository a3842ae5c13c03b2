/*
 * Forwards the response data to roomListLiveData unchanged. isOk is not checked, so a response
 * with null data posts null, the same as RecommendRoomsErrorHandler.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.match.model.response.HomePlayRecommendRoomItem

class RecommendRoomsSuccessHandler(
    private val viewModel: HomeNewRootViewModel
) : (VchatResponse<List<HomePlayRecommendRoomItem>>) -> Unit {

    override fun invoke(it: VchatResponse<List<HomePlayRecommendRoomItem>>) {
        viewModel.roomListLiveData.postValue(it.data)
    }

}
