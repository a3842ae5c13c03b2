/*
 * Pairs a nullable user id with a non-null Int fire power.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomMemberHotValueInfo(
    val userId: String?,
    val firePower: Int
) : Serializable
