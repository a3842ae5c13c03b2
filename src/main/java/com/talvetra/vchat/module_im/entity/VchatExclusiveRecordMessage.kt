package com.talvetra.vchat.module_im.entity

import com.talvetra.vchat.roomlink.room.entity.RichTextMessage
import java.io.Serializable

/**
 * The exclusive relation record card of a chat: its two users (avatar and avatar frames), the title
 * lines, the goto of a tap and the session text; hasShow marks a card whose exposure was already logged.
 */
data class VchatExclusiveRecordMessage(
        val users: List<VchatExclusiveRecordUser>?,
        val titles: List<RichTextMessage>?,
        val goto: String?,
        val sessionText: String?,
        var hasShow: Boolean = false
) : Serializable

/**
 * Must stay Serializable because VchatExclusiveRecordMessage is Serializable and holds a list of
 * these. Every field may be null.
 */
data class VchatExclusiveRecordUser(
        val userid: String?,
        val avatar: String?,
        val decorators: List<String>?
) : Serializable
