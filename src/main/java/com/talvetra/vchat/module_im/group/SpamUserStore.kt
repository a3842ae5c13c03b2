/*
 * Keeps an in-memory map from user id to a send time and mirrors it as JSON into preferences,
 * under a key that ends with the logged-in user's id. loadSpamUsers replaces the memory map with
 * the stored one. putSpamUser updates one entry and rewrites the whole map. getSpamUserTime reads
 * memory only, so a load must run before reads reflect stored data, and again after the account
 * changes. Errors while reading or writing are swallowed.
 */
package com.talvetra.vchat.module_im.group

import com.google.gson.reflect.TypeToken
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.PreferenceCache
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meldatra.login.api.AccountHelper

/**
 * 群聊 spam 用户时间戳持久化。
 * 按 vchat.chat.group.spam.user_<userId> 存 HashMap<userId,sendTime> 的 JSON。
 */
object SpamUserStore {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    /**
     * putSpamUser writes this entire map to the current account's key, so it should hold that
     * account's entries, which loadSpamUsers provides.
     */
    private val spamUserTimes: HashMap<String, Long> = HashMap()

    /**
     * A named subclass so that Gson receives the full generic type HashMap<String, Long> and not a
     * raw map.
     */
    class SpamMapTypeToken : TypeToken<HashMap<String, Long>>()

    fun loadSpamUsers() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 35903, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            return
        }
        try {
            // Cleared before reading, so a missing key, an empty value or JSON that fails to parse
            // leaves the map empty and not holding another account's entries.
            spamUserTimes.clear()
            // The key includes the user id so each logged-in account keeps its own spam
            // timestamps.
            val key = ("vchat.chat.group.spam.user_" + AccountHelper.getSelfUserId())
            val box = PreferenceCache.getInstance().get(key, "")
            if (box is String && !box.isNullOrEmpty()) {
                val map = GsonUtils.fromJson<HashMap<String, Long>>(box, SpamMapTypeToken().type)
                if (null != map && map.isNotEmpty()) spamUserTimes.putAll(map)
            }
        } catch (_: Exception) {
        }
    }

    fun putSpamUser(userId: String?, sendTime: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(userId, sendTime), this, changeQuickRedirect, false, 35904, arrayOf<Class<*>?>(String::class.java, Long::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }
        // A null id is ignored and nothing is stored.
        userId ?: return
        try {
            spamUserTimes[userId] = sendTime
            val key = ("vchat.chat.group.spam.user_" + AccountHelper.getSelfUserId())
            PreferenceCache.getInstance().put(key, GsonUtils.toJson(spamUserTimes))
        } catch (_: Exception) {
        }
    }

    fun getSpamUserTime(userId: String?): Long? {
        val result = PatchProxy.proxy(arrayOf<Any?>(userId), this, changeQuickRedirect, false, 35905, arrayOf<Class<*>?>(String::class.java), Long::class.javaObjectType)
        if (result.isSupported) {
            return result.result as Long?
        }
        // Returns null for a null id and for an id that has no stored time.
        return userId?.let { spamUserTimes[it] }
    }
}
