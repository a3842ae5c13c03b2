/*
 * Pairs a relation's required integer id with an optional name.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class AuctionV2StartSendGiftRelation(
    val id: Int,
    val name: String?,
) : Serializable
