package com.talvetra.vchat.satistics.log

/**
 * Events of sending in a chat and of opening the profile from it; scene is "chat" or "group".
 */
object ChatLogger {

    fun logMessageSend(scene: String?) {
        // A null scene becomes an empty string in all three events.
        EventTracker.recordEvent("im_message_send", mapOf("scene" to (scene ?: "")))
    }

    /**
     * This is the click event, kept separate from logMessageSend's event.
     */
    fun logSendMessage(scene: String?) {
        EventTracker.recordEvent("im_send_message_click", mapOf("scene" to (scene ?: "")))
    }

    fun logProfileEntry(scene: String?) {
        EventTracker.recordEvent("im_profile_entry_click", mapOf("scene" to (scene ?: "")))
    }
}
