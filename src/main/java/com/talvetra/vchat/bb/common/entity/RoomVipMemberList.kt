/*
 * Room VIP member list with a total count, a tip flag and nullable members.
 */
package com.talvetra.vchat.bb.common.entity

data class RoomVipMemberList(
    val total: Int,
    val tip: Boolean,
    val members: List<FollowerEntity>?
)
