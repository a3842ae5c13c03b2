/*
 * Describes one room in a PK, with its badge, PK worth, host mic, members and MVP.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class RoomAllPkOtherRoomInfo(
    val roomId: String?,
    val badgeUrl: String?,
    val roomPKWorth: Int,
    val hostMic: Int,
    val members:List<RoomAllPkOtherRoomMember>?,
    val mvp: RoomAllPkOtherRoomMember?


):Serializable
