/*
 * Serializable holder pairing a package name with its gift list; both default to null, and
 * data-class equality compares just those two fields.
 */
package com.talvetra.vchat.module_room.gift.v2

import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelPackage
import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

data class RoomPkgInfoV2(

	var name: String? = null,
	var gifts: List<GiftPanelPackage>? = null

) : Serializable{
	companion object {
		@JvmField
		var changeQuickRedirect: ChangeQuickRedirect? = null
	}
}
