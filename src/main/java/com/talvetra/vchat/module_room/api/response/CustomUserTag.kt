/*
 * Pairs a tag name with an id read from the JSON key tagid, and compares and hashes by both.
 */
package com.talvetra.vchat.module_room.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CustomUserTag(
	val name: String?,
	@SerializedName("tagid")
	val tagId: String?
) : Serializable {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is CustomUserTag) return false

		if (name != other.name) return false
		if (tagId != other.tagId) return false

		return true
	}

	/**
	 * With name null and tagId "a", the result is 31*0 + 97 = 97.
	 */
	override fun hashCode(): Int {
		var result = name?.hashCode() ?: 0
		result = 31 * result + (tagId?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "CustomUserTag(name=$name, tagId=$tagId)"
	}
}
