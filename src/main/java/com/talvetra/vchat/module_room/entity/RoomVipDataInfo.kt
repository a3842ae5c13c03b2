/*
 * Holds a room's VIP data as one Serializable value; its text fields may be null, while the count,
 * nested gift and rights objects and the level list must always be supplied.
 */
package com.talvetra.vchat.module_room.entity

import java.io.Serializable

data class RoomVipDataInfo(
    var roomid: String?,
    var roomName: String?,
    var vipName: String?,
    var showTopVipAvatar: String?,
    var showRoomVipNumber: Int,
    var tipFirst: String?,
    var tipFirstIcon: String?,
    var tipSecond: String?,
    var vipExplain: String?,
    var fastGiftInfo: FastGiftInfo,
    var userRights: UserRightsInfo,
    var vipLevelList: List<VipLevelList>
) :
    Serializable
