package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

/**
 * One seat of the blind-date panel: who sits there, the seat number shown on it, the mic it is
 * bound to, the heartbeat value the member has collected and the relation name shown instead of
 * the seat number once the member is paired.
 */
data class BlindDateMember(
    var userId: String? = null,
    var seatNo: String = "",
    var mic: String? = null,
    var heartBeat: Int = 0,
    var relationName: String? = null
) : Serializable
