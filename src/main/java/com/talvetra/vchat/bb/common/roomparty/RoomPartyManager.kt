package com.talvetra.vchat.bb.common.roomparty

import com.talvetra.vchat.app.common.api.response.RoomPartyPassportInfoResponse

/**
 * Holds the user's room-party passport (level, progress and the pass page to open), as the room
 * pushes it.
 */
object RoomPartyManager {
    var passportInfo: RoomPartyPassportInfoResponse? = null

    /** Stores the passport pushed with a pass-level change. */
    fun setUserPassLevel(info: RoomPartyPassportInfoResponse?) {
        passportInfo = info
    }
}
