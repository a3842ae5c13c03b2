package com.talvetra.vchat.module_room.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**@Description 一周 保留数据项**/
data class SuperRoomIncomeItem(
    //主播用户id
    @SerializedName(value = "userid") val userId: String?,
    //主播用户名
    val userName: String?,
    //主播头像
    val avatar: String?,
    //本次开播时间（小时）
    val hostTime: String?,
    //近期收益
    val income: String,
    val range: String = ""
) : Serializable
