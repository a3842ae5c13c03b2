/*
 * Wraps a callback so that, when invoked with a response, only the response's data is passed on.
 * That data may be null.
 */
package com.talvetra.vchat.module_room_template_backyard.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateResponse

class ForwardCandidateResponse(private val block: (AuctionV2CandidateResponse?) -> Unit) : (VchatResponse<AuctionV2CandidateResponse>) -> Unit {
    override fun invoke(response: VchatResponse<AuctionV2CandidateResponse>) {
        block.invoke(response.data)
    }
}
