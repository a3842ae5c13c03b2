/*
 * Serializable holder of a room's experience score and level, with nullable room ID and badge icon
 * URL.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class RoomLevelBean(
        var roomId: String?, //房间ID
        var score: Int, //经验值
        var level: Int, //等级
        //等级图标URL
        var badgeIcon: String?
):Serializable{
}
