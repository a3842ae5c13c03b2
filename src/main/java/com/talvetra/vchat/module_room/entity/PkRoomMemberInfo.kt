package com.talvetra.vchat.module_room.entity

import com.talvetra.vchat.bb.common.entity.RoomMemberInfo

//PK房房间信息
data class PkRoomMemberInfo(
    var teamMemberInfo: List<RoomMemberInfo>?,
    var teamStar: Int,
    var teamId: Int
)
