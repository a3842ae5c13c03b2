/*
 * Holds a serializable group join notice, caching its session text joined from the titles and
 * checking by user id whether the current account should receive it.
 */
package com.talvetra.vchat.module_im.entity

import com.talvetra.vchat.roomlink.room.entity.RichTextMessage
import com.meldatra.login.api.AccountHelper
import java.io.Serializable

data class VchatGroupNewJoinNoticeRichTextMessage(
        val userIds: List<String>?,
        val groupId: String?,
        val titles: List<RichTextMessage>?,
        val bgboard: String?,
        private var sessionText: String? = null
): Serializable {

    fun getSessionText(): String? {
        // Built on the first call and cached after that; null titles give an empty string, not
        // null.
        if (sessionText == null) {
            val ssb = StringBuilder()
            this.titles?.forEach {
                ssb.append("${it.text}")
            }
            sessionText = ssb.toString()
        }

        return sessionText
    }

    /**
     * userIds 为空或包含当前用户时，当前用户应接收此消息
     */
    fun selfShouldReceive(): Boolean {
        return userIds?.contains(AccountHelper.getSelfUserId()) ?: true
    }
}
