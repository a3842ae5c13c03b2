/*
 * Maps VchatMessageCacheService calls onto VchatMessageCache and ChatAnonymousHelper. Every method
 * except init first passes its arguments to PatchProxy.proxy with the shared changeQuickRedirect.
 * When the result isSupported, it returns the patched value or returns early. The methods hold no
 * state: all data read or changed lives in VchatMessageCache or ChatAnonymousHelper.
 */
package com.talvetra.vchat.service

import android.content.Context
import com.talvetra.vchat.module_group.service.VchatMessageCacheService
import com.talvetra.vchat.module_im.anonymous.ChatAnonymousHelper
import com.talvetra.vchat.module_im.cache.VchatMessageCache
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class VchatMessageCacheServiceImpl : VchatMessageCacheService {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun removeMessage(conversationId: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(conversationId),
                this,
                changeQuickRedirect,
                false,
                62293,
                arrayOf<Class<*>>(String::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // The session is deleted before the unread count is sent, so the count message follows the
        // removal.
        VchatMessageCache.getInstance().deleteSession(conversationId)
        VchatMessageCache.sendUnreadCountMessage()
    }

    override fun setMessageRead(conversationId: String?, isRead: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(conversationId, (if (isRead) 1 else 0).toByte()),
                this,
                changeQuickRedirect,
                false,
                62294,
                arrayOf<Class<*>>(String::class.java, Boolean::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Both arguments go unchanged to updateGroupSessionMute, with isRead as its second
        // argument.
        VchatMessageCache.getInstance().updateGroupSessionMute(conversationId, isRead)
    }

    override fun init(context: Context?) {
    }

    override fun hasMessage(userId: String): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(userId),
            this,
            changeQuickRedirect,
            false,
            62295,
            arrayOf<Class<*>>(String::class.java),
            Boolean::class.javaPrimitiveType
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // The result is exactly ChatAnonymousHelper.isAnonymous(userId).
        return ChatAnonymousHelper.isAnonymous(userId)
    }

    override fun getCacheSize(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls<Any>(0),
            this,
            changeQuickRedirect,
            false,
            62296,
            arrayOfNulls<Class<*>>(0),
            Int::class.javaPrimitiveType
        )
        if (result.isSupported) {
            return result.result as Int
        }
        // Yields the isRead value of the last who-chat-me message, or 0 when
        // getLastWhoChatMeMessage returns null or its isRead is null.
        return VchatMessageCache.getLastWhoChatMeMessage()?.isRead ?: 0
    }

    override fun clearCache() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                62297,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Runs two updates in order, first updateChatMeUnRead and then updateOutVisitorEnterCount;
        // neither takes an argument.
        VchatMessageCache.updateChatMeUnRead()
        VchatMessageCache.updateOutVisitorEnterCount()
    }
}
