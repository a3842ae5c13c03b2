/*
 * Serializable data holder for user details and button text; every field is nullable, so readers
 * must handle absent values.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomPotentialStarInfo(
    val userId: String?,
    val name: String?,
    val avatar: String?,
    val labels: List<String>?,
    val msg: String?,
    val gotoStr: String?,
    val buttonName: String?,//按钮文案
    val type: Int?,
    val owner: String?,
    val role: Int?,//用户身份
):Serializable
