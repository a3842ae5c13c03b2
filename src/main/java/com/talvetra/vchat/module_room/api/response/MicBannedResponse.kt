/*
 * Gson maps the JSON key is_banned onto isBanned, which is held as an Int rather than a Boolean.
 */
package com.talvetra.vchat.module_room.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MicBannedResponse(val number: Int, @SerializedName("is_banned")val isBanned: Int) : Serializable
