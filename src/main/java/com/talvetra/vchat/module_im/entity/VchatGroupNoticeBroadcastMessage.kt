package com.talvetra.vchat.module_im.entity

import com.talvetra.vchat.roomlink.room.entity.RichTextMessage
import com.meldatra.login.api.AccountHelper
import java.io.Serializable

data class VchatGroupNoticeBroadcastMessage(
        /**
         * 如果存在则只要是指定这个用户Id才能显示这条消息
         */
        val userIds: List<String>?,
        /**
         * 覆盖[text]在消息列表中的展示
         */
        val titles: List<RichTextMessage>?,
        val text: String?,
        /**
         * 缓存拼好的消息
         */
        var realSessionText: String? = null
) : Serializable {

    /**
     * 当前用户是否应收到此消息
     */
    fun selfShouldReceive(): Boolean {
        // A null list means everyone receives it, but an empty list means no one does. The check
        // compares the list against the value returned by AccountHelper.getSelfUserId().
        return userIds == null || userIds.contains(AccountHelper.getSelfUserId())
    }

    /**
     * 会话中显示的文字
     */
    val sessionText: String?
        get() {
            // The result is cached in realSessionText, so later edits to titles or text are not
            // seen. A null result is rebuilt on every read.
            if (realSessionText == null) {
                // An empty titles list falls back to text, the same as a null one. Titles are
                // joined with no separator.
                realSessionText = if (titles != null && titles.isNotEmpty()) {
                    StringBuilder().apply {
                        titles.forEach { append(it.text) }
                    }.toString()
                } else {
                    text
                }
            }
            return realSessionText
        }

}
