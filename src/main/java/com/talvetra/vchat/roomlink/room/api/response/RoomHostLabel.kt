package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

/**
 * 主持人标签
 */
data class RoomHostLabel(
    /**
     * 认证状态
     */
    var approveState: Int,
    /**
     *等级URL
     */
    var levelUrl: String?
) : Serializable
