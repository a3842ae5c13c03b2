/*
 * Serializable record of a question, its comment and a mutable star count.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatInterestTopicQuestionCommentMessage(

        val question: String?,
        val comment: String?,
        var star: Int

) : Serializable
