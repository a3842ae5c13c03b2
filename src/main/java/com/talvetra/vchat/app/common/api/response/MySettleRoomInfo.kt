/*
 * Describes one settle room with its owner user, host user and a link.
 */
package com.talvetra.vchat.app.common.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills goto from the JSON key gotoUrl.
 */
data class MySettleRoomInfo(
    val roomId: String?,
    val ownerUser: MySettleRoomMemberInfo?,
    val hostUser: MySettleRoomMemberInfo?,
    @SerializedName("gotoUrl") val goto: String?,
    val enabledPush: Boolean = true
): Serializable
