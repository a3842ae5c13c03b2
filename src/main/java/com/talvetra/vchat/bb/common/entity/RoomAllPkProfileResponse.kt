package com.talvetra.vchat.bb.common.entity

import com.talvetra.vchat.roomlink.room.api.response.RoomAllPkOtherRoomInfo
import java.io.Serializable

/**
 * PK 信息
 */
data class RoomAllPkProfileResponse(
        val micPKId: String?,
        val stage: Int,
        val countDown: Int,
        val startTime: Int,
        val roomIdA: String?,
        val roomIdB: String?,
        val winner: String?,
        val pkRoomInfoList: List<RoomAllPkOtherRoomInfo>?,
        val startPagEvent: RoomAllPkAnimationInfo,
        var chopKillInfo: ChopKillInfo?
) : Serializable
