/*
 * Handles a successful goto info response by posting its MatchRecommendRoomGotoInfoResponse data
 * to gotoInfoLiveData, where GotoInfoErrorHandler posts null on failure.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.match.model.response.MatchRecommendRoomGotoInfoResponse

class GotoInfoSuccessHandler(
        /*ViewModel*/
        private val viewModel: HomeNewRootViewModel
) : (VchatResponse<MatchRecommendRoomGotoInfoResponse>) -> Unit {
    override fun invoke(response: VchatResponse<MatchRecommendRoomGotoInfoResponse>) {
        viewModel.gotoInfoLiveData.postValue(response.data)
    }
}
