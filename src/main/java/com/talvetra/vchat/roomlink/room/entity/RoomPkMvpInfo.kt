/*
 * Pairs an optional member with a star count; RoomPkDataItem holds one as its nullable mvpInfo.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import java.io.Serializable

data class RoomPkMvpInfo(
    val info: RoomMemberInfo?,
    val star: Int
) : Serializable
