package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

/**
 *
 * 直播间pk 拒绝
 */
data class RoomMicPKRefuseInfo(val fromUserId: String, val toUserId: String) : Serializable
