/*
 * Decides whether a chat session shows an online state and whether its user has an avatar label.
 * isOnline applies early false exits on session type, the user's spam flag, message type and
 * content type. Only a session that passes all of them is judged by comparing SessionAdapter.a's
 * text with a fixed label.
 */
package com.talvetra.vchat.module_im.bubble

import com.talvetra.vchat.module_im.entity.VchatNoticeMessageSceneType
import com.talvetra.vchat.module_im.entity.VchatSession
import com.talvetra.vchat.module_im.home.adapter.SessionAdapter

object SessionChecker {

    fun isOnline(session: VchatSession?): Boolean {
        return session?.let {
            if (it.sessionType == -3) {
                return@isOnline false
            }

            if (it.sessionType == 3 ||
                it.sessionType == 4
            ) {
                return@isOnline false
            }

            it.lastMessage?.let { message ->
                // Spam users never show their online state
                if (it.user?.is_spam == 1) {
                    return@isOnline false
                }

                if (message.messageType == 2) {
                    return@isOnline false
                }
                // Content types 6, 60, 48 and 49 always block. Types 8, 9, 10, 14 and 16 allow
                // only when their payload is present or the scene matches, and any other type
                // allows.
                val allowOnline = when (message.contentType) {
                    6,
                    60,
                    48,
                    49 -> false
                    8 -> message.voiceHiMessage != null
                    9,
                    10 -> message.vchatTextHiMessage != null
                    14 -> message.vchatTextHiMessage != null
                    16 -> {
                        VchatNoticeMessageSceneType.P2P_BETURN.type == message.vchatVoiceNoticeMessages?.scene
                    }
                    else -> true
                }

                // A blocked content type ends the check unless the session type is 1 and the
                // content type is 601.
                if (!allowOnline && (it.sessionType != 1 || message.contentType != 601)) {
                    return@isOnline false
                }
            }
            if (it.lastMessage == null && it.sessionType == 5) {
                return@isOnline false
            }

            return@isOnline SessionAdapter.a(it, "")?.toString() == "在线"
        } ?: false
    }

    fun hasAvatarLabel(session: VchatSession?): Boolean {
        return session?.let {
            // Only type-1 sessions can have a label, and a null user, label or text counts as
            // none.
            return if (it.sessionType == 1)
                !it.user?.avatarLabel?.text.isNullOrEmpty()
            else false
        } ?: false
    }
}
