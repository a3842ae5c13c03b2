package com.talvetra.vchat.module_im.entity

import com.talvetra.vchat.roomlink.room.entity.RichTextMessage
import com.meldatra.login.api.AccountHelper
import java.io.Serializable

data class VchatGroupNewNoticeRichTextMessage(
        val userId: String?,
        val otherContent: List<RichTextMessage>?,
        val ownerContent: List<RichTextMessage>?,
        private var sessionText: String? = null
): Serializable {

    fun getSessionText(): String? {
        // The owner-or-other choice is fixed on the first call. A later change in
        // AccountHelper.getSelfUserId() does not rebuild the cached text.
        if (sessionText == null) {
            val ssb = StringBuilder()
            if (AccountHelper.getSelfUserId() == userId) {
                this.ownerContent?.forEach {
                    // A null text is appended as the literal "null".
                    ssb.append("${it.text}")
                }

            } else {
                this.otherContent?.forEach {
                    ssb.append("${it.text}")
                }
            }

            sessionText = ssb.toString()
        }

        return sessionText
    }
}
