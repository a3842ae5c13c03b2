package com.talvetra.vchat.bb.common.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// 甜蜜告白榜
data class VchatSweetConfessionRankMessage(
    @SerializedName("left_user_avatar") val leftUserAvatar: String?,
    @SerializedName("left_user_name") val leftUserName: String?,
    @SerializedName("left_user_title") val leftUserTitle: String?,
    @SerializedName("right_user_avatar") val rightUserAvatar: String?,
    @SerializedName("right_user_name") val rightUserName: String?,
    @SerializedName("right_user_title") val rightUserTitle: String?,
    val time: String?,
    @SerializedName("top_title") val topTitle: String?,
    val bottom_text: String?
) : Serializable
