package com.talvetra.vchat.satistics.log

/**
 * The "more" panel of a chat with another user.
 */
object ProfileMoreLogger {

    fun logShow() {
        EventTracker.onEvent("im_profile_more_show")
    }

    fun logShowSource(source: String?) {
        // A null source is sent as an empty string.
        EventTracker.recordEvent("im_profile_more_source", mapOf("source" to (source ?: "")))
    }
}
