/*
 * Wraps the nullable list of auction candidates; unlike each item, it is not Serializable.
 */
package com.talvetra.vchat.roomlink.room.api.response

data class AuctionV2CandidateResponse (
    val candidates: List<AuctionV2CandidateItem>?
)
