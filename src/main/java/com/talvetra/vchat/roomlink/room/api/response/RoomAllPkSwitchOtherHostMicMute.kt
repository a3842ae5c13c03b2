/*
 * Carries a host id with two Int status fields; only hostId may be null.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class RoomAllPkSwitchOtherHostMicMute(
        val hostId: String?,

        val status: Int,

        val allMicStatus: Int
) : Serializable
