/*
 * Reports any request failure as a null result to the candidate block, so one consumer handles
 * both outcomes, and the error itself is discarded.
 */
package com.talvetra.vchat.module_room_template_auction.api

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateResponse

internal class AuctionCandidateErrorCallback(
    private val block: (AuctionV2CandidateResponse?) -> Unit,
) : (ResponseThrowable) -> Unit {
    override fun invoke(throwable: ResponseThrowable) {
        block(null)
    }
}
