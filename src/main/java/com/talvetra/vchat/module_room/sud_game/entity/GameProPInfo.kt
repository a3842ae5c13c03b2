/*
 * Describes one prop by its ids, name, icon, description and category, plus an integer cost and
 * count; every field is nullable.
 */
package com.talvetra.vchat.module_room.sud_game.entity

import java.io.Serializable

data class GameProPInfo(
    val propId: String?,
    val name: String?,      // 道具名字
    val icon: String?,
    val desc: String?,       // 道具描述
    val cost: Int?,
    val pid: String?,
    val category: String?,  // 道具属于那一类
    val count: Int?
) : Serializable
