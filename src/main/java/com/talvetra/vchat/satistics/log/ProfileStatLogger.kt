package com.talvetra.vchat.satistics.log

/**
 * Profile page events.
 */
object ProfileStatLogger {

    /** The remark (note name) editor was opened from the given page. */
    fun logRemarkEdit(source: String?) {
        // A null source is sent as an empty string.
        EventTracker.recordEvent("profile_remark_edit", mapOf("source" to (source ?: "")))
    }
}
