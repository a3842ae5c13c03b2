/*
 * Handles the reply to a combo gift sent to a single recipient, with the same branching as
 * ComboBalanceResponseHandler but building the event in named steps. A failed outer response with
 * code 508, or a successful inner one carrying 508, shows a low-balance toast and opens the cash
 * desk. Otherwise the inner data's balance, display text and full payload are posted as a
 * RechargeSuccessEvent.
 */
package com.talvetra.vchat.module_room.gift.v2

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.activity.CashDeskActivity
import com.talvetra.vchat.module.payment.model.RechargeSuccessEvent
import com.talvetra.vchat.module_room.diamondgift.bean.DiamondGiftSendResponse
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class ComboBalanceResponseHandlerSingle(private val view: GiftSendComboMenuView) : (VchatResponse<VchatResponse<DiamondGiftSendResponse>>)->Unit {
    override fun invoke(p1: VchatResponse<VchatResponse<DiamondGiftSendResponse>>) {
        // A supported patch result replaces this entire body.
        if (!PatchProxy.proxy(arrayOf(p1), this, changeQuickRedirect, false, 48530, arrayOf(VchatResponse::class.java), Void.TYPE).isSupported) {
            if (p1.isOk) {
                // The inner isOk must be true before any toast or event happens; an inner failure
                // without an outer failure does nothing.
                p1.ddata?.let {
                    if (it.isOk) {
                        if (it.ec == 508) {
                            ToastUtil.showToast("啊哦~你的余额不足了")
                            CashDeskActivity.launch(view.context)
                        } else {
                            // -1 is used when data or its balance is null; a reply with no data
                            // posts balance -1 with null display text and null payload.
                            val balance = p1.ddata.data?.balance ?: -1
                            val balanceShow = p1.ddata.data?.balanceShow
                            val diamondGiftSendResponse = p1.ddata.data
                            val rechargeSuccessEvent = RechargeSuccessEvent(balance, balanceShow, diamondGiftSendResponse)
                            EventBusUtil.postEvent(rechargeSuccessEvent)
                        }
                    }
                }
            } else if (p1.ec == 508) {
                ToastUtil.showToast("啊哦~你的余额不足了")
                CashDeskActivity.launch(view.context)
            }
        }
    }

    companion object {
        // Robust hotfix redirect hook
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
