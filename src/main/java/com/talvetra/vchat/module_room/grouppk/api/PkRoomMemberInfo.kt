/*
 * Groups one team's member list with its teamStar and teamId as a Serializable value.
 */
package com.talvetra.vchat.module_room.grouppk.api

import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import java.io.Serializable

data class PkRoomMemberInfo (
        var teamMemberInfo: List<RoomMemberInfo>?,
        var teamStar: Int,
        var teamId: Int
) : Serializable
