/*
 * Serializable game entry; JSON key gameId fills gameid, while name and colours may be null.
 */
package com.talvetra.vchat.module_room.entity

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.module_room.api.response.CustomTagColour
import java.io.Serializable

data class RoomGameBean(
    @SerializedName("gameId") val gameid: String,
    val name: String?,
    val colours: List<CustomTagColour>?,
    var selected : Int = 0
):Serializable
