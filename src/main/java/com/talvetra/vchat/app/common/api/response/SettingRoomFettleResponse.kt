/*
 * Holds two integer flags; Gson reads roomFettleDisable from the JSON key room_fettle_disable.
 */
package com.talvetra.vchat.app.common.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SettingRoomFettleResponse(
    @SerializedName("room_fettle_disable")
    val roomFettleDisable: Int,
    val disbale: Int
) : Serializable
