/*
 * Holds the treasure-box guide map data received for a room as four nullable strings: guideGoto,
 * guideImg, roomid and userId.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

/**
 * 宝箱引导地图 - 接收实体
 */
data class RocketBoxGuideMapBean (
    val guideGoto : String?,
    val guideImg : String?,
    val roomid : String?,
    val userId : String?,
) : Serializable {
    /**
     * Prints every field in the same format Kotlin generates for data classes; a null field prints
     * as "null".
     */
    override fun toString(): String {
        return "RocketBoxGuideMapBean(guideGoto=$guideGoto, guideImg=$guideImg, roomid=$roomid, userId=$userId)"
    }
}
