package com.talvetra.vchat.satistics.log

/**
 * Click events of the chat rows: the clicked target is the event id.
 */
object ClickLogger {
    @JvmStatic
    fun logClick(target: String) {
        // target is sent as the event id itself, with no parameters.
        EventTracker.onEvent(target)
    }
}
