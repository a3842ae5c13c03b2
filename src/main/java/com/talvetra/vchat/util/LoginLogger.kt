package com.talvetra.vchat.util

import com.talvetra.vchat.satistics.log.EventTracker

/**
 * Events of the goto actions that open the guild certification form and the main page's
 * exchange button.
 */
object LoginLogger {
    /**
     * The source is sent as its decimal string under the key "source".
     */
    fun logCertificationFillFormClickGotoFormCommon(source: Int) {
        EventTracker.recordEvent("certification_fill_form_click", mapOf("source" to source.toString()))
    }

    fun logMainPageDAOXINGTEBUTTON() {
        EventTracker.onEvent("mainpage_daoxingte_button")
    }
}
