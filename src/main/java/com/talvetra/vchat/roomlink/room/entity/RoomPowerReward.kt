package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

/**
 * 享受权益实体
 */
data class RoomPowerReward(
    val id: String?,
    val status: Int,
    val rewardId: Int,
    val name: String?,
    val recommendMin: Int
) : Serializable
