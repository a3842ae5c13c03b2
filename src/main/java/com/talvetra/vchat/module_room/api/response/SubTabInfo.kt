/*
 * Holds one tab entry's display data: texts, a user profile, an Int type, selection and
 * follow-button values, and two HatGotoEntity targets.
 */
package com.talvetra.vchat.module_room.api.response

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.TextArrInfo
import java.io.Serializable

data class SubTabInfo(
    val name: String?,
    val type: Int,
    val user: BaseProfileNoCompanionResponse.Profile?,
    val rank: String?,
    @SerializedName("follow_button") val followButton: Int,
    @SerializedName("joindesc") val joinDesc: String?,
    val desc: String?,
    val action: String?,
    val selected: Int,
    @SerializedName("textarr")
    var textArr: List<TextArrInfo>?,

    //标签
    val label: HatGotoEntity?,
    // 跳转按钮
    val button: HatGotoEntity?
) : Serializable
