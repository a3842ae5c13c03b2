package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

/**
 * sdk更新的信息
 */
data class RoomSwitchChannelInfo(
    val channelId: String?,
    val providerId: String?,
    val pushType: Int,
    val token: String?,
    val encryptId: String?
) : Serializable
