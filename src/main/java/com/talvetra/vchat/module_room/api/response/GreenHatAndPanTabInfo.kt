package com.talvetra.vchat.module_room.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Describe: 绿帽和Pan的Tab信息
 */
data class GreenHatAndPanTabInfo(
        val name: String?,
        @SerializedName("tabid")
        val tabId: String?,
        val selected: Int,
        var lists: MutableList<SubTabInfo>?
) : Serializable
