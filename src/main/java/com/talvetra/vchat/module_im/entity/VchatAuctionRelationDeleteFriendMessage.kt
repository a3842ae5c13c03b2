/*
 * Message payload with a description, a nullable button list, two click flags and session text;
 * only sessionText carries a Gson name mapping, read from the JSON key session_text.
 */
package com.talvetra.vchat.module_im.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * isAgree and isReject are the only var fields, so click state can be updated on an existing
 * instance, with 1 marking a click.
 */
data class VchatAuctionRelationDeleteFriendMessage(
        // 消息展示内容补充描述
        val desc: String?,
        // 按钮列表
        val btns: List<VchatAuctionRelationDeleteFriendButtonInfo>?,
        // 是否点击过按钮——同意（1）
        var isAgree: Int,
        // 是否点击过按钮——拒绝（1）
        var isReject: Int,
        // 会话栏展示文案
        @SerializedName("session_text")
        val sessionText: String?
): Serializable
