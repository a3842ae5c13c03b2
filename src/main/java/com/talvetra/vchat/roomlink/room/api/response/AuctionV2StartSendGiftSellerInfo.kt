/*
 * Holds seller data: soundValue and avatarframeid are non-null Ints, while other fields and
 * avatarframe entries may be null.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class AuctionV2StartSendGiftSellerInfo(
    val soundValue: Int,
    val userid: String?,
    val avatarframeid: Int,
    val avatar: String?,
    val name: String?,
    val avatarframe: List<String?>?,
    val limitRelationName: String?
) : Serializable
