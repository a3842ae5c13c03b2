/*
 * Singleton no-argument creator that returns a new, empty MutableLiveData for match-card responses
 * on each call.
 */
package com.talvetra.vchat.match.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.match.model.response.LikeFindMatchCardResponse

object MatchCardLiveDataFactory : () -> MutableLiveData<VchatResponse<LikeFindMatchCardResponse>> {
    override fun invoke() = MutableLiveData<VchatResponse<LikeFindMatchCardResponse>>()

}
