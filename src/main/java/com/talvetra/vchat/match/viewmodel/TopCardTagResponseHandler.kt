/*
 * Stamps the response data with the tag type given at construction, then posts that data to
 * topCardLiveData.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.match.model.response.MatchRecommendPlayTopCardResponse

class TopCardTagResponseHandler(
    private val type: String?,
    private val presenter: HomeNewRootViewModel
) : (VchatResponse<MatchRecommendPlayTopCardResponse>) -> Unit {
    override fun invoke(t: VchatResponse<MatchRecommendPlayTopCardResponse>) {
        // Written before posting so the posted value carries the tag; a null type replaces any tag
        // already there.
        t.data.tagType = type
        presenter.topCardLiveData.postValue(t.data)
    }
}
