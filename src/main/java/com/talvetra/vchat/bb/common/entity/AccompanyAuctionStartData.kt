/*
 * Serializable pair of a resource URL and an optional auction id.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class AccompanyAuctionStartData(
    val resourceUrl: String,
    val auctionId: Long?
): Serializable
