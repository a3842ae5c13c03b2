/*
 * Unwraps a candidate response and hands only its data payload, which may be null, to the wrapped
 * block.
 */
package com.talvetra.vchat.module_room_template_auction.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateResponse

internal class AuctionCandidateCallback(
    private val block: (AuctionV2CandidateResponse?) -> Unit,
) : (VchatResponse<AuctionV2CandidateResponse>) -> Unit {
    override fun invoke(response: VchatResponse<AuctionV2CandidateResponse>) {
        block(response.data)
    }
}
