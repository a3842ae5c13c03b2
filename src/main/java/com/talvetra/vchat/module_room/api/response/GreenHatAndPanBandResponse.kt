/*
 * Pairs an int named remain with a nullable list of GreenHatAndPanInfo, and uses both for equality
 * and hashing.
 */
package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

data class GreenHatAndPanBandResponse(
	val remain: Int,
	var lists: MutableList<GreenHatAndPanInfo>?
) : Serializable {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is GreenHatAndPanBandResponse) return false

		if (remain != other.remain) return false
		if (lists != other.lists) return false

		return true
	}

	/**
	 * remain seeds the hash directly, so remain 2 with a null list gives 31*2+0 = 62.
	 */
	override fun hashCode(): Int {
		var result = remain
		result = 31 * result + (lists?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "GreenHatAndPanBandResponse(remain=$remain, lists=$lists)"
	}
}
