/*
 * Serializable room power snapshot with current and target power, level, round and rewards; only
 * strings and rewards may be null.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomPowerInfoBean(
    val roomId: String?,
    val dateStr: String?,
    val round: Int,
    val level: Int,
    val curPower: Int,
    val targetPower: Int,
    val recommendSeconds: Int,
    val appealUserCount: Int,
    val status: Int,
    val rewards: List<RoomPowerReward>?,
):Serializable
