/*
 * Serializable pair of nullable strings: a message id and its text.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatStarInterestTopicQuestionCommentMessage(
    val messageId: String?,
    val text: String?
):Serializable
