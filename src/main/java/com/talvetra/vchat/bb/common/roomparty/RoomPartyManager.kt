package com.talvetra.vchat.bb.common.roomparty

import com.talvetra.vchat.app.common.api.response.RoomPartyPassportInfoResponse

/**
 * Holds the user's room-party passport (level, progress and the pass page to open), as the room
 * pushes it.
 */
object RoomPartyManager {
    /**
     * Setting this directly notifies no listener; only setUserPassLevel does.
     */
    var passportInfo: RoomPartyPassportInfoResponse? = null

    private val listeners = mutableListOf<RoomPartyListener>()

    /** Told when a passport is pushed or asked for; source names the screen that asked ("" for a push). */
    interface RoomPartyListener {
        fun onPassportUpdated(show: Boolean, source: String?, response: RoomPartyPassportInfoResponse?)
    }

    fun addListener(listener: RoomPartyListener) {
        // A listener added twice is kept once, so it is told once per update.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: RoomPartyListener) {
        listeners.remove(listener)
    }

    /** Hands the passport held now to the listeners, for the screen named by source. */
    fun requestPassport(source: String?) {
        notifyListeners(source)
    }

    /** Stores the passport pushed with a pass-level change. */
    fun setUserPassLevel(info: RoomPartyPassportInfoResponse?) {
        passportInfo = info
        notifyListeners("")
    }

    private fun notifyListeners(source: String?) {
        val info = passportInfo
        // Iterates a copy, so a listener may add or remove listeners from its callback.
        for (listener in listeners.toList()) {
            // show is false when no passport is held; listeners are still called, with null.
            listener.onPassportUpdated(info != null, source, info)
        }
    }
}
