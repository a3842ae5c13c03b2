/*
 * Forwards a recharge tip to event-bus subscribers as a StringPairEvent built from the message's
 * rechargeTip and remoteId. The handler keeps no state and does no parsing.
 */
package com.talvetra.vchat.module_im.handler

import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.event.StringPairEvent
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class RechargeTipMessageHandler : MessageHandler {
	override fun handle(vchatMessage: VchatMessage) {
		if (PatchProxy.proxy(
				arrayOf<Any>(vchatMessage),
				this,
				changeQuickRedirect,
				false,
				37504,
				arrayOf<Class<*>>(VchatMessage::class.java),
				Void.TYPE
			).isSupported
		) return
		// No null or empty check: whatever rechargeTip and remoteId hold is posted as-is, in that
		// order.
		EventBusUtil.postEvent(StringPairEvent(vchatMessage.rechargeTip, vchatMessage.remoteId))
	}

	/**
	 * Fixed type code, independent of the message.
	 */
	override fun getType(): Int {
		return 305
	}

	companion object {
		/**
		 * Unless redirected, builds a new handler through create on each call rather than reusing
		 * one.
		 */
		@JvmStatic
		fun getInstance(): RechargeTipMessageHandler {
			val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(), null,changeQuickRedirect,true,37505, arrayOf<Class<*>>(), RechargeTipMessageHandler::class.java)
			if (proxy.isSupported) {
				return proxy.result as RechargeTipMessageHandler
			}
			return create()
		}
		

		fun create(): RechargeTipMessageHandler {
			val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(), this,changeQuickRedirect,false,37506, arrayOf<Class<*>>(), RechargeTipMessageHandler::class.java)
			if (proxy.isSupported) {
				return proxy.result as RechargeTipMessageHandler
			}
			return RechargeTipMessageHandler()
		}

		@JvmField
		var changeQuickRedirect: ChangeQuickRedirect? = null
	}


}
