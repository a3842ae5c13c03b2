/*
 * Groups optional per-mode room settings (auction, marry, KTV, movie and profile) into one
 * Serializable value, where any field may be null.
 */
package com.talvetra.vchat.module_room.api.response

import com.talvetra.vchat.roomlink.room.api.response.BlindDateResponse
import com.talvetra.vchat.roomlink.room.entity.AuctionItemEntity
import com.talvetra.vchat.roomlink.room.entity.CreatRoomKTVInfo
import com.talvetra.vchat.roomlink.room.entity.RoomProfileBean

import java.io.Serializable

/**
 * ktv and movie share the CreatRoomKTVInfo type.
 */
data class RoomModeEditBean(
    val auction: AuctionItemEntity?,
    val marry: BlindDateResponse?,
    val ktv: CreatRoomKTVInfo?,
    val movie: CreatRoomKTVInfo?,
    val profile: RoomProfileBean?
) : Serializable
