/*
 * Holds one message from a group assistant: the sender's name, avatar and user id plus its
 * rich-text content. It can produce a plain session string from that content, built once and then
 * reused.
 */
package com.talvetra.vchat.module_im.entity

import com.talvetra.vchat.roomlink.room.entity.RichTextMessage
import java.io.Serializable

data class VchatGroupAssistantMessage(val name: String?,//名称
                                      val avatar: String?,//头像
                                      val userId: String?,//用户id
                                      val content: List<RichTextMessage>?,//消息内容
                                      private var sessionText: String? = null) : Serializable {

    /**
     * Returns a sessionText passed to the constructor unchanged; otherwise appends the text of
     * each content piece in order and caches the result, so null or empty content gives an empty
     * string.
     */
    fun getSessionText(): String? {
        if (sessionText == null) {
            val stringBuilder = StringBuilder()
            content?.forEach {
                stringBuilder.append(it.text)
            }
            sessionText = stringBuilder.toString()
        }
        return sessionText
    }
}
