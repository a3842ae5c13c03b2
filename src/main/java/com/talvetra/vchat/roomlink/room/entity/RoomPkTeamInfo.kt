package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

/**
 * Serializable data holder for one PK team; userStarMap keys are user ids, values are scores kept
 * as strings.
 */
data class RoomPkTeamInfo(
    val micList: MutableList<Int>?,//麦位
    val teamId: Int,//队伍id
    val users: MutableList<String>?,//用户id
    val teamStar: Int,//队伍分数
    val userStarMap: Map<String, String>?,//用户分数 用户id->分数
):Serializable
