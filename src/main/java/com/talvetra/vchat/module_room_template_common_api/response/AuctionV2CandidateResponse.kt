/*
 * Wraps the candidate list, which may itself be null.
 */
package com.talvetra.vchat.module_room_template_common_api.response

import java.io.Serializable

data class AuctionV2CandidateResponse(
    val candidates: List<AuctionV2CandidateItem>?
):Serializable
