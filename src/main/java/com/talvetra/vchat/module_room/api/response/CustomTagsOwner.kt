/*
 * Carries an owner's userid, avatar and follower count as read by Gson, with equality, hashing and
 * the text form built from those three fields.
 */
package com.talvetra.vchat.module_room.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CustomTagsOwner(
	val userid: String?,
	val avatar: String?,
	@SerializedName("follower_count")
	val followerCount: Int
) : Serializable {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is CustomTagsOwner) return false

		if (userid != other.userid) return false
		if (avatar != other.avatar) return false
		if (followerCount != other.followerCount) return false

		return true
	}

	/**
	 * Null fields add 0, so userid null, avatar null and followerCount 5 hash to 31*(31*0+0)+5 =
	 * 5.
	 */
	override fun hashCode(): Int {
		var result = userid?.hashCode() ?: 0
		result = 31 * result + (avatar?.hashCode() ?: 0)
		result = 31 * result + followerCount
		return result
	}

	override fun toString(): String {
		return "CustomTagsOwner(userid=$userid, avatar=$avatar, followerCount=$followerCount)"
	}
}
