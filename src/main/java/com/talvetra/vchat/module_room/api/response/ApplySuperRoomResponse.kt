/*
 * Carries one integer, custom_status, mapped by Gson; it starts at -2 when the key is missing.
 */
package com.talvetra.vchat.module_room.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ApplySuperRoomResponse(
    @SerializedName("custom_status")
    var customStatus: Int = -2
) : Serializable
