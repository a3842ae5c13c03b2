/*
 * Serializable holder pairing a nullable auction item with a nullable room profile, either of
 * which may be absent.
 */
package com.talvetra.vchat.module_room.auction.api.response

import com.talvetra.vchat.roomlink.room.entity.AuctionItemEntity
import com.talvetra.vchat.roomlink.room.entity.RoomProfileBean
import java.io.Serializable

data class AuctionOpenResponse(
    val auction: AuctionItemEntity?,
    val profile: RoomProfileBean?
) : Serializable
