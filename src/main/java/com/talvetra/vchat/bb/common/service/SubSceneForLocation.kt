/*
 * Lists the sub scenes of the match and feed tabs with the string each one reports. value is
 * mutable on constants that exist once per process, so assigning it changes that constant for
 * every user of the enum. The setter runs the PatchProxy check before storing.
 */
package com.talvetra.vchat.bb.common.service

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

enum class SubSceneForLocation(value: String) {
	MATCH_SUB_ONLIE("find"),
	MATCH_SUB_VOICE("soul"),
	MATCH_SUB_DIANDAIN("match"),
	FEED_SUB_FOLLOW("follow"),
	FEED_SUB_RECOMMED("recommend"),
	FEED_SUB_NEW("new"),
	FEED_SUB_SAME_CITY("same_city"),
	FEED_SUB_VOICE("voice"),
	FEED_SUB_VIDEO("video"),
	CLEAR_SUB_TAB("");


	companion object {

		@JvmField
		var changeQuickRedirect: ChangeQuickRedirect? = null
	}

	var value: String = value
		set(value) {
			if (PatchProxy.proxy(
					arrayOf<Any?>(value),
					this,
					changeQuickRedirect,
					false,
					18839,
					arrayOf<Class<*>>(String::class.java),
					Void.TYPE).isSupported) {
				return
			}
			field = value
		}

}
