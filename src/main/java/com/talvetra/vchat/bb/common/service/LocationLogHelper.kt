/*
 * Holds the current main tab and sub tab as process-wide values in a singleton, for use as the
 * site of tracking events. Every read and every write of either property first goes through the
 * PatchProxy check. It then writes an error-level VLog line with the value before returning or
 * storing it.
 */
package com.talvetra.vchat.bb.common.service

import com.talvetra.vchat.framework.log.VLog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

// 埋点site,作用于全局
object LocationLogHelper {

	@JvmField
	var changeQuickRedirect: ChangeQuickRedirect? = null

	var mainTab:String? = null
		set(value) {
			if (PatchProxy.proxy(arrayOf<Any?>(value),
					this,
					changeQuickRedirect,
					false,
					18832,
					arrayOf<Class<*>>(String::class.java),
					Void.TYPE).isSupported) {
				return
			}
			VLog.error("LocationLogHelper", "set_mainTab_" + value)
			field = value
		}

	get() {
		// When a patch supports this getter, its result is returned as a nullable String, and the
		// stored field is neither read nor logged.
		val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(),
			this,
			changeQuickRedirect,
			false,
			18831,
			arrayOf<Class<*>>(),
			String::class.java)
		if (result.isSupported) {
			return result.result as String?
		}
		VLog.error("LocationLogHelper", "get_mainTab_$field")
		return field
	}

	var subTab:String? = null
		set(value) {
			if (PatchProxy.proxy(arrayOf<Any?>(value),
					this,
					changeQuickRedirect,
					false,
					18834,
					arrayOf<Class<*>>(String::class.java),
					Void.TYPE).isSupported) {
				return
			}
			VLog.error("LocationLogHelper", "subTab_" + value)
			field = value
		}
	get() {
		val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(),
				this,
				changeQuickRedirect,
				false,
				18833,
				arrayOf<Class<*>>(),
				String::class.java)
		if (result.isSupported) {
			return result.result as String?
		}
		VLog.error("LocationLogHelper", "get_subTab_$field")
		return field
	}


}
