package com.talvetra.vchat.satistics.log

/**
 * The valentine (CP) invite card of a chat.
 */
object ValentineLogger {

    fun logClick() {
        // Three events without parameters: the card clicked, then agreed or disagreed.
        EventTracker.onEvent("im_valentine_click")
    }

    fun logAgree() {
        EventTracker.onEvent("im_valentine_agree")
    }

    fun logDisagree() {
        EventTracker.onEvent("im_valentine_disagree")
    }
}
