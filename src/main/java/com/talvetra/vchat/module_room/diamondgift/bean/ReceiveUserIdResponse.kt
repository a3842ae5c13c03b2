/*
 * Gson-mapped, serializable payload holding a nullable source and a nullable receiveUserId string.
 */
package com.talvetra.vchat.module_room.diamondgift.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReceiveUserIdResponse(
    val source: String?,
    @SerializedName(value = "receiveUserId")
    val receiveUserId: String?
): Serializable
