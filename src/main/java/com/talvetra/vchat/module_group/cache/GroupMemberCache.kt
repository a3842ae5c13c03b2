package com.talvetra.vchat.module_group.cache

import com.talvetra.vchat.module_group.entity.GroupProfileMemberInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * The profile members of each group (avatar, avatar frame, badges), by group id and then by user id, as the
 * group member list last loaded them; chat rows read a sender's avatar and badges from here.
 */
class GroupMemberCache private constructor() {

    /**
     * ConcurrentHashMap lets any thread read or replace a group's entry; the whole inner map is
     * built before it is stored, and this class never changes it afterwards.
     */
    private val groups = ConcurrentHashMap<String, Map<String, GroupProfileMemberInfo>>()

    fun getMembers(groupId: String?): Map<String, GroupProfileMemberInfo>? = groupId?.let { groups[it] }

    /** Replaces the group's members with the given list; members without a user id are left out. */
    fun putMembers(groupId: String?, members: List<GroupProfileMemberInfo>?) {
        // A null list leaves the cached members as they were, while an empty list clears them.
        if (groupId == null || members == null) return
        // LinkedHashMap keeps the list order; a repeated user id keeps its first position but
        // takes the later member.
        val map = LinkedHashMap<String, GroupProfileMemberInfo>()
        for (member in members) {
            member.userId?.let { map[it] = member }
        }
        groups[groupId] = map
    }

    companion object {
        private val instance = GroupMemberCache()

        @JvmStatic
        fun getInstance(): GroupMemberCache = instance
    }
}
