/*
 * Resolves the sender name and role shown for a group chat message, looking up the message's from
 * id within the group whose id is message.to. The name falls back in order: first the message's
 * own groupName, then the cached group member map, then the local user store, and finally an empty
 * string. The role comes only from the group member cache and is an empty string when the sender
 * is not cached.
 */
package com.talvetra.vchat.module_im.group

import android.text.TextUtils
import com.talvetra.vchat.module_group.cache.GroupCacheManager
import com.talvetra.vchat.module_im.db.VchatUserHelper
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 聊天群:发言人显示名/角色解析。
 */
object GroupNameResolver {
    fun getSenderName(message: VchatMessage): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(message), this, changeQuickRedirect, false, 35901, arrayOf<Class<*>?>(VchatMessage::class.java), String::class.java)
        if (result.isSupported) {
            return result.result as String
        }
        if (!TextUtils.isEmpty(message.groupName)) {
            return message.groupName
        }
        val users = GroupCacheManager.getInstance().getGroupUserMap(message.to)
        // A sender who is missing from this group's cache drops through to the user store lookup
        // below.
        if (users != null && users[message.from] != null) {
            val user = users[message.from]
            if (null != user) return user.name
        }
        val user = VchatUserHelper.getInstance().getUser(message.from)
        return if (null != user) user.name else ""
    }

    fun getSenderRole(message: VchatMessage): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(message), this, changeQuickRedirect, false, 35902, arrayOf<Class<*>?>(VchatMessage::class.java), String::class.java)
        if (result.isSupported) {
            return result.result as String
        }
        val users = GroupCacheManager.getInstance().getGroupUserMap(message.to)
        if (users != null && users[message.from] != null) {
            val user = users[message.from]
            // The role is turned into text with toString.
            if (null != user) return user.role.toString()
        }
        return ""
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
