/*
 * Holds one member's data from another room: text fields may be null, while mic number and PK
 * worth are plain non-null Ints.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class RoomAllPkOtherRoomMember(
        val userId: String?,
        val name: String?,
        val micNum: Int,
        val userPkWorth: Int,
        val avatar: String?,
        val avatarFrame: String?,
        val micWave: String?
) : Serializable
