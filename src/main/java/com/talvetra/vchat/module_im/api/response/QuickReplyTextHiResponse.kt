/*
 * Holds a quick-reply response; customMsgs may be null, while autoHiStatus and recommendMsgs are
 * always present.
 */
package com.talvetra.vchat.module_im.api.response

import java.io.Serializable

data class QuickReplyTextHiResponse(
    val autoHiStatus: Int,
    val recommendMsgs: List<String>,
    val customMsgs: List<QuickReplyTextHiItem>?,
    val nextAudioName: String?,
    val showAutoGreeting: Boolean?
) : Serializable
