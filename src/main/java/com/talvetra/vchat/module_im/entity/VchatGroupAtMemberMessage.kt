/*
 * Holds one group text message that may mention members: the mentioned user ids, the rich-text
 * content and a flat text joined from that content when the object is built. getSessionText caches
 * the same joined text on first use. hasAtSelfMessage checks the id list against the signed-in
 * user's id from AccountHelper.
 */
package com.talvetra.vchat.module_im.entity

import com.google.gson.annotations.Expose
import com.talvetra.vchat.roomlink.room.entity.RichTextMessage
import com.meldatra.login.api.AccountHelper
import java.io.Serializable

/**
 * 文本消息内容
 */
data class VchatGroupAtMemberMessage(val atUserIdList: List<String>?, //@成员id列表
                                     val content: List<RichTextMessage>?,//消息内容列表
                                     var isAtSelf: Int = 0,
                                     @Expose(serialize = false, deserialize = false)
                                     private var sessionText: String? = null,
                                     var text: String? = null
                                     //消息内容
) : Serializable {
    /**
     * Runs after the constructor, so any text passed in is always replaced by the joined content;
     * null content gives an empty string.
     */
    init {
        val stringBuilder = StringBuilder()
        content?.forEach {
            stringBuilder.append(it.text)
        }
        text = stringBuilder.toString()
    }

    /**
     * A sessionText given at construction is returned as is; otherwise the content is joined once
     * and kept for later calls.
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

    /**
     * A null id list gives false, because both contains checks fall back to false.
     */
    fun hasAtSelfMessage(): Boolean {
        val atUsers = atUserIdList

        // The literal "all" stands for mentioning everyone, so it counts as mentioning self
        // without reading the user id.
        val atAll = atUsers?.contains("all") ?: false

        return if (!atAll) {
            val id = AccountHelper.getSelfUserId()
            val atSelf = atUsers?.contains(id) ?: false

            atSelf
        } else {
            true
        }
    }

}
