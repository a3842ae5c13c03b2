/*
 * Gson-mapped mic ban status; the JSON key is_banned fills isBanned, which is kept as an Int.
 */
package com.talvetra.vchat.module_room_template_base.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MicBannedResponse(
    val number: Int,
    @SerializedName("is_banned") val isBanned: Int
) : Serializable
