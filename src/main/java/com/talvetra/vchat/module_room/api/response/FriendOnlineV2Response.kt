/*
 * Groups two nullable, reassignable lists of RoomRecommendBean, one under followingRoom and one
 * under followingUser, and compares and hashes them by content.
 */
package com.talvetra.vchat.module_room.api.response

import com.talvetra.vchat.bb.common.entity.RoomRecommendBean

import java.io.Serializable

data class FriendOnlineV2Response(
	var followingRoom: MutableList<RoomRecommendBean>?,
	var followingUser: MutableList<RoomRecommendBean>?
) : Serializable {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is FriendOnlineV2Response) return false

		if (followingRoom != other.followingRoom) return false
		if (followingUser != other.followingUser) return false

		return true
	}

	/**
	 * The hash follows the current list contents, so changing a list after storing this object in
	 * a hash-based collection makes lookups there miss it.
	 */
	override fun hashCode(): Int {
		var result = followingRoom?.hashCode() ?: 0
		result = 31 * result + (followingUser?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "FriendOnlineV2Response(followingRoom=$followingRoom, followingUser=$followingUser)"
	}
}
