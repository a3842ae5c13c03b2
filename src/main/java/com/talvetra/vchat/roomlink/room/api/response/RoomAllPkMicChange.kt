/*
 * Reports a cross-room mic PK update: its id, stage, countdown, start time, both room ids and
 * per-room details.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class RoomAllPkMicChange(
    val micPKId: String?,

    val stage: Int,

    val countDown: Int,

    val startTime: Int,

    val roomIdA: String?,

    val roomIdB: String?,

    val pkRoomInfoList: List<RoomAllPkOtherRoomInfo>?

)
:Serializable
