/*
 * Lists the main tabs with the string each one reports. mainTab is a var on a constant that exists
 * once per process, so setting it changes the value everywhere, after the setter's PatchProxy
 * check.
 */
package com.talvetra.vchat.bb.common.service

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

enum class MainTabInfo(mainTab: String) {
	FRIEND_TAB("friend"),
	ROOM_TAB("room"),
	MOMENTS_TAB("moments"),
	IM_TAB("im"),
	MY_PROFILE("my"),
	OTHERS_PROFILE("others"),
	;

	companion object {

		@JvmField
		var changeQuickRedirect: ChangeQuickRedirect? = null
	}

	var mainTab: String = mainTab
		set(value) {
			if (PatchProxy.proxy(
					arrayOf<Any?>(value),
					this,
					changeQuickRedirect,
					false,
					18835,
					arrayOf<Class<*>>(String::class.java),
					Void.TYPE).isSupported) {
				return
			}
			field = value
		}

}
