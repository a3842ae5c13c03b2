/*
 * Holds the auction item and room profile returned when an auction is opened; both may be null.
 */
package com.talvetra.vchat.roomlink.room.api.response

import com.talvetra.vchat.roomlink.room.entity.AuctionItemEntity
import com.talvetra.vchat.roomlink.room.entity.RoomProfileBean
import java.io.Serializable

data class AuctionOpenResponse (
    val auction: AuctionItemEntity?,
    val profile: RoomProfileBean?
) : Serializable
