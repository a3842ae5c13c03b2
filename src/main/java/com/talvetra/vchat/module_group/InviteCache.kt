/*
 * Keeps an in-memory record of which user ids were invited under which key, normally the current
 * room id from RoomStateManager. The lists are created lazily on the first add and emptied by
 * clear. Lookups scan every pair, so duplicate pairs are kept.
 */
package com.talvetra.vchat.module_group

import android.text.TextUtils
import com.talvetra.vchat.roomlink.room.RoomStateManager

object InviteCache {
    fun clear() {
        if (inviteKeys != null) {
            inviteKeys!!.clear()
        }
        if (inviteUserIdList != null) {
            inviteUserIdList!!.clear()
        }
    }

    /**
     * A null key or id drops the whole pair, so both lists grow together and their indices stay
     * aligned.
     */
    fun add(key: String?, id: String?) {
        if (key == null) return
        if (id == null) return
        if (inviteKeys == null) {
            inviteKeys = ArrayList<String>()
        }
        if (inviteUserIdList == null) {
            inviteUserIdList = ArrayList<String>()
        }
        if (inviteKeys != null) {
            inviteKeys!!.add(key)
        }
        if (inviteUserIdList != null) {
            inviteUserIdList!!.add(id)
        }
    }

    fun addToCurrentRoom(inviteUserId: String?) {
        add(RoomStateManager.getInstance().roomId, inviteUserId)
    }

    /**
     * Null when the key is empty or nothing was added; an empty list when pairs exist but none
     * match, for example keys [r1, r2] searched with r3.
     */
    private fun findInviteUserIds(key: String?): MutableList<String>? {
        if (TextUtils.isEmpty(key)) return null
        if (inviteKeys == null) return null
        if (inviteKeys!!.size <= 0) return null
        if (inviteUserIdList == null) return null
        val ids = ArrayList<String>()
        for (i in inviteKeys!!.indices) {
            if (key.equals(inviteKeys?.get(i), false)) {
                ids.add(inviteUserIdList!!.get(i))
            }
        }
        return ids
    }

    fun getInviteUserIds(): MutableList<String>? {
        return findInviteUserIds(RoomStateManager.getInstance().roomId)
    }

    // A null user id counts as invited
    fun isInvited(userId: String?): Boolean {
        return if (userId != null) getInviteUserIds()?.contains(userId) ?: false else true
    }

    // Keys and invited user ids are kept in parallel lists, matched by index
    private var inviteKeys: ArrayList<String>? = null
    private var inviteUserIdList: ArrayList<String>? = null
}
