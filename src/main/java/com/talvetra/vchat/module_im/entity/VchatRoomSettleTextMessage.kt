/*
 * Carries a room settle text message's text and sender id and name, parsed from JSON by Gson.
 */
package com.talvetra.vchat.module_im.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VchatRoomSettleTextMessage(
    val text: String?,

    @SerializedName("sender_user_id")
    val senderUserId: String?,

    @SerializedName("sender_user_name")
    val senderUserName: String?
): Serializable
