/*
 * Describes an entry point: the click action, its icon and a red dot version, mapped from the JSON
 * keys goto, icon and reddot_version.
 */
package com.talvetra.vchat.module_room.grouppk.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * redDotVersion is a nullable Long, so it stays null when the key is absent.
 */
data class OperationGotoInfo(
    @SerializedName("goto")
    var gotoAction: String? = null, // 点击动作
    @SerializedName("icon")
    var gotoIcon: String? = null, // 入口图标
    @SerializedName("reddot_version")
    var redDotVersion: Long? = null, // 红点版本
) : Serializable {

}
