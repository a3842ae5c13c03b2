/*
 * Handles a recharge gift dialog message. When the embedded gift list is non-empty, it enqueues
 * the list together with the message's rechargeSuccessPop value on the main thread, and then it
 * consumes the packet. The flow matches RechargeGiftHandler, except that it calls
 * RechargeGiftDialogQueue.enqueue rather than submit and passes the extra rechargeSuccessPop
 * argument. getInstance and create build a fresh handler unless redirected.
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
 * 充值成功后收到的礼物弹框消息
 */
class RechargeSuccessGiftHandler : MessageHandler {

	override fun getType(): Int {
		return 47
	}

	override fun handle(vchatMessage: VchatMessage) {
		if (PatchProxy.proxy(
				arrayOf<Any>(vchatMessage),
				this,
				changeQuickRedirect,
				false,
				37507,
				arrayOf<Class<*>>(VchatMessage::class.java),
				Void.TYPE
			).isSupported
		) return
		// A null or empty list skips the dialog entirely, but the packet is still consumed.
		val giftList: List<RechargeReceiveGiftDialogData>? =
			vchatMessage.rechargeReceiveGiftDialogMessage.giftAndRecharges
		if (!giftList.isNullOrEmpty()) {
			// On the main looper the queue is fed directly; from any other thread the work goes to
			// the main thread through showGiftDialog.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				RechargeGiftDialogQueue.enqueue(
					vchatMessage.rechargeReceiveGiftDialogMessage.giftAndRecharges!!,
					vchatMessage.rechargeReceiveGiftDialogMessage.rechargeSuccessPop
				)
			} else {
				ThreadPool.runOnMainThread(Runnable { showGiftDialog(vchatMessage) })
			}
		}
		// Runs in every branch; off the main thread it runs before the posted enqueue has
		// happened.
		CosmosImCallbackManager.consumePacket(vchatMessage.lt, vchatMessage.lv)
	}


	companion object {
		private fun showGiftDialog(vchatMessage: VchatMessage) {
			if (PatchProxy.proxy(
					arrayOf<Any>(vchatMessage),
					null,
					changeQuickRedirect,
					true,
					37508,
					arrayOf<Class<*>>(VchatMessage::class.java),
					Void.TYPE
				).isSupported
			) return
			// The gift list and rechargeSuccessPop are read here on the main thread, not at the
			// moment handle ran.
			RechargeGiftDialogQueue.enqueue(
				vchatMessage.rechargeReceiveGiftDialogMessage.giftAndRecharges!!,
				vchatMessage.rechargeReceiveGiftDialogMessage.rechargeSuccessPop
			)
		}

		@JvmField
		var changeQuickRedirect: ChangeQuickRedirect? = null

		@JvmStatic
		fun getInstance(): RechargeSuccessGiftHandler {
			val proxy: PatchProxyResult = PatchProxy.proxy(
				arrayOf(), null, changeQuickRedirect, true, 37509,
				arrayOf(),
				RechargeSuccessGiftHandler::class.java
			)
			return if (proxy.isSupported) {
				proxy.result as RechargeSuccessGiftHandler
			} else create()
		}

		fun create(): RechargeSuccessGiftHandler {
			val proxy: PatchProxyResult = PatchProxy.proxy(
				arrayOf(),
				this,
				changeQuickRedirect,
				false,
				37510,
				arrayOf(),
				RechargeSuccessGiftHandler::class.java
			)
			return if (proxy.isSupported) {
				proxy.result as RechargeSuccessGiftHandler
			} else RechargeSuccessGiftHandler()
		}
	}
}
