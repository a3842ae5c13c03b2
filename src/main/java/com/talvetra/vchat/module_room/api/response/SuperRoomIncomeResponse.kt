/*
 * Gson-mapped payload for a room's income view: room details, a notice, mission tiers with the
 * current one, diamond totals as strings, and income item lists per period.
 */
package com.talvetra.vchat.module_room.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SuperRoomIncomeResponse(
    val notice: SuperRoomNoticeInfo,
    @SerializedName("roomid")
    val roomId: String?,
    @SerializedName("roomName")
    val roomName: String?,
    @SerializedName("settleTime")
    val settleTime: String?,
    @SerializedName("hostCount")
    val hostCount: Int,
    val gotoRoom: String?,
    val mission: List<SuperRoomIncomeMission>?,
    val currentMission: SuperRoomIncomeMission?,
    val weekDiamond: String?,
    val monthDiamond: String?,
    val toNext: String?,
    val today: List<SuperRoomIncomeItem>?,
    val week: List<SuperRoomIncomeItem>?,
    val lastWeek: List<SuperRoomIncomeItem>?,
) : Serializable {
}
