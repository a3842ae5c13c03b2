/*
 * Carries red-bag award details as nullable strings plus a non-null Int rewardType, all
 * Serializable.
 */
package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

data class RoomOpenAwardGodRankRedBagResponse(
    val errorMsg: String?,
    val icon: String?,
    val name: String?,
    val redBgImg: String?,
    val tip: String?,
    val userId: String?,
    val rewardType: Int,
    val goto: String?
) : Serializable
