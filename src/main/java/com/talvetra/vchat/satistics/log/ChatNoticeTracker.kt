/*
 * Records chat-room notice analytics: each method turns its arguments into a string map and hands
 * it to EventTracker.recordEvent under a fixed event name.
 */
package com.talvetra.vchat.satistics.log

import android.text.TextUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 聊天室--通知分析打点
 *
 */
object ChatNoticeTracker {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * 通知显示
     */
    fun showNotice(roomType: String?, isOwner: Boolean) {
        // When PatchProxy reports the call as supported, a handler reached through
        // changeQuickRedirect has run instead, and the body is skipped.
        if (PatchProxy.proxy(arrayOf(roomType, isOwner), this, changeQuickRedirect, false, 61197, arrayOf<Class<*>>(String::class.java, Boolean::class.java), Void.TYPE).isSupported) {
            return
        }
        // A null room type drops the event entirely; isOwner is sent as "1" or "0".
        if (roomType == null) {
            return
        }
        val map = HashMap<String, String>()
        map["room_type"] = roomType
        map["is_owner"] = if (isOwner) "1" else "0"
        EventTracker.recordEvent("showNotice", map)
    }

    /**
     * 回复消息
     */
    fun trackReply(roomType: String?) {
        if (PatchProxy.proxy(arrayOf(roomType), this, changeQuickRedirect, false, 61199, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        val map = HashMap<String, String>()
        // TextUtils.isEmpty is true for both null and "", so either becomes ""; the !! branch only
        // runs on a non-empty string.
        map["room_type"] = if (TextUtils.isEmpty(roomType)) "" else roomType!!
        EventTracker.recordEvent("replyMsg", map)
    }


}
