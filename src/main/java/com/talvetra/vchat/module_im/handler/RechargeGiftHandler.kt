/*
 * Queues a received-gift dialog from the gift list embedded in a message, always touching the
 * queue on the main thread, and then reports the packet as consumed. When handle already runs on
 * the main looper, it submits the list directly. Otherwise it posts showGiftDialog through
 * ThreadPool.runOnMainThread, and showGiftDialog reads the same list from the message there.
 * consumePacket runs in both branches, and also when the list is null or empty.
 */
package com.talvetra.vchat.module_im.handler

import android.os.Looper
import com.talvetra.vchat.bb.common.firstrecharge.RechargeGiftDialogQueue
import com.talvetra.vchat.bb.common.firstrecharge.entity.RechargeReceiveGiftDialogData
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.module_im.cosmos.CosmosImCallbackManager
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

/**
 * 收到礼物弹框消息
 */
class RechargeGiftHandler : MessageHandler {

	override fun getType(): Int {
		return 602
	}

	override fun handle(vchatMessage: VchatMessage) {
		if (PatchProxy.proxy(
				arrayOf<Any>(vchatMessage),
				this,
				changeQuickRedirect,
				false,
				37455,
				arrayOf<Class<*>>(VchatMessage::class.java),
				Void.TYPE
			).isSupported
		) return
		val giftList: List<RechargeReceiveGiftDialogData>? =
			vchatMessage.rechargeReceiveGiftDialogMessage.giftAndRecharges
		// A null or empty list means no dialog is submitted, but the packet is still consumed
		// below.
		if (!giftList.isNullOrEmpty()) {
			// Both branches call RechargeGiftDialogQueue only from the main thread.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				RechargeGiftDialogQueue
					.submit(vchatMessage.rechargeReceiveGiftDialogMessage.giftAndRecharges!!)
			} else {
				ThreadPool.runOnMainThread(Runnable { showGiftDialog(vchatMessage) })
			}
		}
		// Off the main thread this runs before the posted dialog code does, so consumption does
		// not wait for the list to be queued.
		CosmosImCallbackManager.consumePacket(vchatMessage.lt, vchatMessage.lv)
	}

	companion object {
		private fun showGiftDialog(vchatMessage: VchatMessage) {
			if (PatchProxy.proxy(
					arrayOf<Any>(vchatMessage),
					null,
					changeQuickRedirect,
					true,
					37456,
					arrayOf<Class<*>>(VchatMessage::class.java),
					Void.TYPE
				).isSupported
			) return
			// Uses submit, whereas RechargeSuccessGiftHandler calls enqueue and also passes
			// rechargeSuccessPop.
			RechargeGiftDialogQueue
				.submit(vchatMessage.rechargeReceiveGiftDialogMessage.giftAndRecharges!!)
		}

		@JvmField
		var changeQuickRedirect: ChangeQuickRedirect? = null

		@JvmStatic
		fun getInstance(): RechargeGiftHandler {
			val proxy: PatchProxyResult = PatchProxy.proxy(
				arrayOf(), null, changeQuickRedirect, true, 37457,
				arrayOf(), RechargeGiftHandler::class.java
			)
			return if (proxy.isSupported) {
				proxy.result as RechargeGiftHandler
			} else create()
		}

		fun create(): RechargeGiftHandler {
			val proxy: PatchProxyResult = PatchProxy.proxy(
				arrayOf(),
				this,
				changeQuickRedirect,
				false,
				37458,
				arrayOf(),
				RechargeGiftHandler::class.java
			)
			return if (proxy.isSupported) {
				proxy.result as RechargeGiftHandler
			} else RechargeGiftHandler()
		}
	}
}
