/*
 * Describes one room mode, grouping its tags, mini games, tag gradient colours, background and
 * icon.
 */
package com.talvetra.vchat.module_room.entity

import com.talvetra.vchat.module_room.api.response.CustomTagColour
import java.io.Serializable

/**
 * selected is the only mutable field and defaults to 0; topics, unlike the other lists, is
 * non-null and must be passed.
 */
data class RoomModeBean(
    val name: String?,
    var selected: Int = 0,
    val key: String?,
    val colours: List<CustomTagColour>?,//tag背景渐变颜色。示例：[{"colour":ffffff,"point":0},{"colour":ffffff,"point":0}]
    val tags: List<RoomTagBean>?,
    val miniGames: List<RoomGameBean>?,
    val bg: String?,//房间背景，以 icon 为主，若有背景动画以此显示（背景快速保底方案）
    val icon: String?,//模式图标，动态玩法公共头部

    val topics: List<String>,//当前模式推荐话题

):Serializable
