/*
 * Groups optional per-mode room settings, with ktv and movie sharing one type; any field may be
 * null, so readers must check each before use.
 */
package com.talvetra.vchat.roomlink.room.api.response

import com.talvetra.vchat.roomlink.room.entity.AuctionItemEntity
import com.talvetra.vchat.roomlink.room.entity.CreatRoomKTVInfo
import com.talvetra.vchat.roomlink.room.entity.RoomProfileBean
import java.io.Serializable

/**
 * Java serialization of this bean also writes every non-null nested object, so each of those types
 * must be Serializable too.
 */
data class RoomModeEditBean(
        val auction: AuctionItemEntity?,
        val marry: BlindDateResponse?,
        val ktv: CreatRoomKTVInfo?,
        val movie: CreatRoomKTVInfo?,
        val profile: RoomProfileBean?
) : Serializable
