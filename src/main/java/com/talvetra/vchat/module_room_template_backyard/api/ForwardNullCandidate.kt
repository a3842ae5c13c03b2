/*
 * Calls the block with null on any ResponseThrowable. A failure therefore reaches the block the
 * same way as a response with no data.
 */
package com.talvetra.vchat.module_room_template_backyard.api

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateResponse

class ForwardNullCandidate(private val block: (AuctionV2CandidateResponse?) -> Unit) : (ResponseThrowable) -> Unit {
    override fun invoke(throwable: ResponseThrowable) {
        block.invoke(null)
    }
}
