/*
 * On success, copies gotoMsg onto the view model and then stores the whole response, not just its
 * data, in soulMatchLiveData.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.match.model.response.SoulMatchCheckResponse

class CheckResponseHandler(
    private val presenter: HomeNewRootViewModel,
    private val gotoMsg: String?
) : (VchatResponse<SoulMatchCheckResponse>) -> Unit {
    override fun invoke(t: VchatResponse<SoulMatchCheckResponse>) {
        // Set first, so gotoMsg is already in place when soulMatchLiveData changes.
        presenter.gotoMsg = gotoMsg
        presenter.soulMatchLiveData.value = t
    }
}
