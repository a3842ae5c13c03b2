/*
 * Publishes any match-card response to the view model's match-card result, ok or not, because its
 * status is not checked here.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.match.model.response.LikeFindMatchCardResponse

internal class MatchCardSuccessLambda(private val viewModel: MatchNewViewModel) : (VchatResponse<LikeFindMatchCardResponse>) -> Unit {
    override fun invoke(response: VchatResponse<LikeFindMatchCardResponse>) {
        viewModel.likeFindMatchCardResult().value = response
    }
}
