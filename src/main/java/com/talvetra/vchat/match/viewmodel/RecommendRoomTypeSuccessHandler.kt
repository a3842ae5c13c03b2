/*
 * Handles a successful recommend room type response by posting its MatchRecommendRoomTypeResponse
 * data to roomTypeLiveData, where RecommendRoomTypeErrorHandler posts null on failure.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.match.model.response.MatchRecommendRoomTypeResponse

class RecommendRoomTypeSuccessHandler(
        /*ViewModel*/
        private val viewModel: HomeNewRootViewModel
) : (VchatResponse<MatchRecommendRoomTypeResponse>) -> Unit {
    override fun invoke(response: VchatResponse<MatchRecommendRoomTypeResponse>) {
        viewModel.roomTypeLiveData.postValue(response.data)
    }
}
