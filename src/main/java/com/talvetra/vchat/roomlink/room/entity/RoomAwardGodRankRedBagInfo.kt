package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

/**
 * 神豪推荐位 送大礼红包
 */
data class RoomAwardGodRankRedBagInfo(
    val redTextBoxImg: String?,
    val redBackImg: String?,
    val redText: String?,
    // 开启文案
    val redOpen: String?,
    val redBgStatus: Int
)  : Serializable
