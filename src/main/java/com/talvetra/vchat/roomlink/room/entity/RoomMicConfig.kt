/*
 * Holds a mic number and its ban flag, which is stored as an Int.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson reads isBanned from the is_banned key, and it is a var so the flag can be changed in place.
 */
data class RoomMicConfig(
    val number: Int,
    @SerializedName("is_banned")
    var isBanned: Int
) : Serializable
