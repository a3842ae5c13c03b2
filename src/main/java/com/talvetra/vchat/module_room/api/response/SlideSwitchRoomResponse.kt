/*
 * Carries nullable goTo and roomId strings for a room switch, plus an isBadData flag that defaults
 * to false.
 */
package com.talvetra.vchat.module_room.api.response

import com.google.gson.annotations.Expose
import java.io.Serializable

data class SlideSwitchRoomResponse(
    var goTo: String?,
    var roomId: String?,
    @Expose(serialize = false, deserialize = false)
    var isBadData: Boolean = false
) : Serializable
