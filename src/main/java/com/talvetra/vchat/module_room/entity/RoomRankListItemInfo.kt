/*
 * Immutable Serializable rank-list entry: rank, mysterious and dataType are non-null Ints,
 * soundValue is a non-null Long, and every string field is nullable.
 */
package com.talvetra.vchat.module_room.entity

import java.io.Serializable

data class RoomRankListItemInfo(
        val honorImg: String?,
        val mysterious: Int,
        val rank: Int,
        val userId: String?,
        val avatar: String?,
        val avatarFrame: String?,
        val name: String?,
        val soundValue: Long,
        val userGoto: String?,
        val dataType: Int,
        val accompanyLevelUrl: String?
) : Serializable
