package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

/**
 * 相亲房CP匹配成功的用户信息
 */
data class RoomBlindDateCpInfoMessage(
    val userid:String?,
    val name:String?,
    val avatar:String?,
    val sex:String?,
    val relationName:String?,
    val avatarframe:String?

) : Serializable
