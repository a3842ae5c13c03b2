package com.talvetra.vchat.satistics.log

/**
 * Guide questions sent from a chat.
 */
object SendStatLogger {

    fun logGuideQuestionSend() {
        // Records the event id alone, with no parameters.
        EventTracker.onEvent("im_guide_question_send")
    }
}
