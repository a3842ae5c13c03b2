package com.talvetra.vchat.module_im.entity

import com.talvetra.vchat.roomlink.room.entity.RichTextMessage
import java.io.Serializable

/**
 * 专属记录消息 (content type 44): the two users of a relationship record, its rich-text title, the
 * page its button opens and the text the session list shows for it. hasShow is not sent by the
 * server; it stays on the parsed message so the show log is sent once per message.
 */
data class VchatExclusiveRecordMessage(
    val users: List<VchatExclusiveRecordUser>?,
    val titles: List<RichTextMessage>?,
    val goto: String?,
    val sessionText: String?
) : Serializable {
    var hasShow: Boolean = false
}

/**
 * One user of an exclusive record: the avatar and the decorator frames shown around it.
 */
data class VchatExclusiveRecordUser(
    val userid: String?,
    val avatar: String?,
    val decorators: List<String>?
) : Serializable
