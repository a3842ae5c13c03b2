/*
 * Carries two nullable question texts and implements Java Serializable.
 */
package com.talvetra.vchat.module_im.api.response

import java.io.Serializable

data class OpeningRemarkQuestionResponse(
        val question1Text: String?,
        val question2Text: String?
): Serializable
