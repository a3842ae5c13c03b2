/*
 * Lists the sub tabs with the string each one reports, for example ONE_BY_ONE with "1v1". subTab
 * can be reassigned at runtime, and because each constant exists once per process, a new value is
 * seen everywhere. The setter runs the PatchProxy check before storing.
 */
package com.talvetra.vchat.bb.common.service

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

enum class SubTabInfo(subTab: String) {
	HOMEPAGE("homepage"),
	MATCHING("matching"),
	PHONE("phone"),
	VOICE("voice"),
	ROOM_IN("in"),
	RECOMMEND("recommend"),
	NEW_FEED("new"),
	FOLLOW("follow"),
	SAME_CITY("same_city"),
	VOICE_FEED("voice_feed"),
	VIDEO_FEED("video_feed"),
	ONE_BY_ONE("1v1"),
	SEEN("seen"),
	;

	companion object {

		@JvmField
		var changeQuickRedirect: ChangeQuickRedirect? = null
	}

	var subTab: String = subTab
		set(value) {
			if (PatchProxy.proxy(
					arrayOf<Any?>(value),
					this,
					changeQuickRedirect,
					false,
					18842,
					arrayOf<Class<*>>(String::class.java),
					Void.TYPE).isSupported) {
				return
			}
			field = value
		}

}
