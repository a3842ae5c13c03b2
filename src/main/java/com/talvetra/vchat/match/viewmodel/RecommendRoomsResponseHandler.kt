/*
 * Posts a top-card response's data to topCardListLiveData and, unlike TopCardTagResponseHandler,
 * sets no tag type on it.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.match.model.response.MatchRecommendPlayTopCardResponse

class RecommendRoomsResponseHandler(private val presenter: HomeNewRootViewModel) :
    (VchatResponse<MatchRecommendPlayTopCardResponse>) -> Unit {
    override fun invoke(response: VchatResponse<MatchRecommendPlayTopCardResponse>) {
        // postValue hands the value over asynchronously rather than setting it in place.
        presenter.topCardListLiveData.postValue(response.data)
    }
}
