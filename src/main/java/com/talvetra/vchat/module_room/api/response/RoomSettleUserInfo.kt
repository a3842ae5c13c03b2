/*
 * Serializable record of one user in a room's settle list, holding nullable profile strings and
 * two Int switches.
 */
package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

data class RoomSettleUserInfo(
    val avatar: String?,
    val name: String?,
    val roomId: String?,
    val sex: String?,
    val userGoto: String?,
    val userId: String?,
//    神秘人 0：关闭；1：开放
    val mysterious: Int,
//    防刷屏 0关闭 1开启
    val spamStatus: Int
) : Serializable
