package com.talvetra.vchat.bb.common.entity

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
        val pkRoomInfoList: List<RoomAllPkRoomInfo>?,
        val startPagEvent: RoomAllPkAnimationInfo,
        var chopKillInfo: ChopKillInfo?
) : Serializable
