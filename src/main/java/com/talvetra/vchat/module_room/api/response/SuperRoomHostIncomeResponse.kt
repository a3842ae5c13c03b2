/*
 * Holds one room's host income summary parsed from JSON by Gson; the roomid key maps to roomId,
 * the weekly figures arrive as nullable strings, and week carries per-host items.
 */
package com.talvetra.vchat.module_room.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * hostCount is a non-null Int, so if the JSON omits it, it is left at zero rather than null.
 */
data class SuperRoomHostIncomeResponse(
    //房间id
    @SerializedName(value = "roomid") val roomId: String?,
    //房间名
    @SerializedName(value = "roomName") val roomName: String?,
    //上次结算时间
    @SerializedName(value = "settleTime") val settleTime: String?,
    //主播人数
    @SerializedName(value = "hostCount") val hostCount: Int,
    //过去一周开播时间（小时）
    val weekHostTime: String?,
    //过去一周公会收益
    val weekIncome: String?,
    //过去一周公会猩钻
    val weekDiamond: String?,
    //过去一周开播时间柱状图数据
    val week: List<SuperRoomIncomeItem>?
) : Serializable
