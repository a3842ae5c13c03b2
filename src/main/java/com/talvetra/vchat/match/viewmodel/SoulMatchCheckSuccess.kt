/*
 * Success callback for the soul match check: sets the view model's gotoMsg first, then posts the
 * full response, so gotoMsg is already current when observers receive it.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.match.model.response.SoulMatchCheckResponse

class SoulMatchCheckSuccess(private val viewModel: MatchNewViewModel, private val gotoMsg: String) : (VchatResponse<SoulMatchCheckResponse>) -> Unit {
    override fun invoke(response: VchatResponse<SoulMatchCheckResponse>) {
        viewModel.gotoMsg = gotoMsg
        viewModel.soulMatchCheckResult().value = response
    }
}
