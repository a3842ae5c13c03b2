/*
 * Holds one user record that Gson reads from a response, with a nested CustomUserTag, and is
 * Serializable so it can be passed as a whole. Equality, hashing and the text form all cover the
 * same nine fields.
 */
package com.talvetra.vchat.module_room.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only follower_count is renamed, to followerCount; every other field is read from the JSON key of
 * the same name, so renaming a property stops it being filled.
 */
data class CustomTagUser(
	val userid: String?,
	val age: Int,
	val sex: String?,
	val name: String?,
	val avatar: String?,
	val offical: Int,
	val decorators: List<String>?,
	@SerializedName("follower_count")
	val followerCount: Int,
	val tag: CustomUserTag?
) : Serializable {
	/**
	 * Two users are equal only when all nine fields match. decorators is compared element by
	 * element, and tag is compared by CustomUserTag's own field check.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is CustomTagUser) return false

		if (userid != other.userid) return false
		if (age != other.age) return false
		if (sex != other.sex) return false
		if (name != other.name) return false
		if (avatar != other.avatar) return false
		if (offical != other.offical) return false
		if (decorators != other.decorators) return false
		if (followerCount != other.followerCount) return false
		if (tag != other.tag) return false

		return true
	}

	override fun hashCode(): Int {
		var result = userid?.hashCode() ?: 0
		result = 31 * result + age
		result = 31 * result + (sex?.hashCode() ?: 0)
		result = 31 * result + (name?.hashCode() ?: 0)
		result = 31 * result + (avatar?.hashCode() ?: 0)
		result = 31 * result + offical
		result = 31 * result + (decorators?.hashCode() ?: 0)
		result = 31 * result + followerCount
		result = 31 * result + (tag?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "CustomTagUser(userid=$userid, age=$age, sex=$sex, name=$name, avatar=$avatar, offical=$offical, decorators=$decorators, followerCount=$followerCount, tag=$tag)"
	}
}
