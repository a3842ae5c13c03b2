/*
 * Gson model pairing a goto action with an icon and red-dot version.
 */
package com.talvetra.vchat.module_room.gift.zt_api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OperationGotoInfo(
    @SerializedName("goto")
    var gotoAction: String? = null,
    @SerializedName("icon")
    var gotoIcon: String? = null,
    @SerializedName("reddot_version")
    var redDotVersion: Long? = null
) : Serializable
