package com.talvetra.vchat.module_room.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Describe: 绿帽和Pan的Tab总信息
 */
data class GreenHatAndPanTabInfoResponse(
        val background: String?,
        @SerializedName("rule_url")
        val ruleUrl: String?,
        @SerializedName("qrcode_url")
        val qrcodeUrl: String?,
        @SerializedName("share_goto")
        val shareGoto: String?,
        val desc: String?,
        var tabs: MutableList<GreenHatAndPanTabInfo>?
) : Serializable
