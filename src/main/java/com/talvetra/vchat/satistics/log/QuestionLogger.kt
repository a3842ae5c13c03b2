package com.talvetra.vchat.satistics.log

/**
 * Question cards created from a chat.
 */
object QuestionLogger {

    fun logCreateQuestion() {
        // Records the event id alone, with no parameters.
        EventTracker.onEvent("im_question_create_click")
    }
}
