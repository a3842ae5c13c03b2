package com.talvetra.vchat.module_room.home.entity

import java.io.Serializable

/**
 * 推荐游戏列表项
 */
data class RoomRecommendGameItem(
    val roomId: String?,
    val gameId: String?,
    val gameName: String?,
    val gameStatus: String?,
    val topic: String?,
    val reward: Int?,
    val avatar: String?,
    val sex: String?,
    val userCount: Int?,
    val onlineStatus: Int,
    val userId: String?,
    val micUsers: List<String>?,
    val goTo: String?,
    val bgUrl1: String?,
    val bgUrl2: String?,
    var position: Int?,
    val permanent: Int?
) : Serializable
