/*
 * Maps a mic animation message from JSON with Gson, reading keys such as userid and remoteid into
 * firstUserId and secondUserId.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The user ids, position and relation are vars that can be changed after parsing, while type and
 * the SVGA resource cannot be reassigned.
 */
data class RoomOnMicAnimMessage(
    @SerializedName("userid")
    var firstUserId: String?,

    @SerializedName("remoteid")
    var secondUserId: String?,

    @SerializedName("type")
    val type: String?,

    @SerializedName("resource_svga")
    val svgaResource: RoomOnMicAnimSvgaResource?,

    @SerializedName("position")
    var position: String?,

    @SerializedName("relation_name")
    var relation: String?,
) : Serializable
