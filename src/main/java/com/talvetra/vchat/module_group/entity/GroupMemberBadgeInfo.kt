/*
 * Holds one badge's nullable display strings; it is Serializable so member records that contain it
 * can be Java-serialized.
 */
package com.talvetra.vchat.module_group.entity

import java.io.Serializable

data class GroupMemberBadgeInfo(
        val name: String?,
        val icon: String?,
        val subName: String?,
        val subIcon: String?,
        val goto: String?
): Serializable
