/*
 * Groups the optional popup activity and room data, with roomInfo read from JSON key roominfo.
 */
package com.talvetra.vchat.app.common.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AppPopUpInfoResponse(
    val activity: AppPopUpActivityInfo?,
    @SerializedName("roominfo") val roomInfo: AppPopUpRoomInfo?,
    val reqTime: Int,
    var joinRoomTime: Long = 0
) : Serializable
